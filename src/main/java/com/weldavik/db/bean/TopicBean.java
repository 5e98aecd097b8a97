/*
 * Plain record of a topic's id, name and picture with one article's id, time, count, link and
 * description.
 */
package com.weldavik.db.bean;

public class TopicBean {
    public String topicId = "";
	public String articleId = "";
	public long articleTime;
	public int articleCount = 0;
    public String articleLink = "";
    public String articleDesc = "";
    public String topicName = "";
    public String picture = "";
}
