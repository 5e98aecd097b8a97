/*
 * Plain in-memory record for one article entry with topic, picture and author fields alongside id,
 * title, leadin, link, time, attr, type and furl.
 */
package com.weldavik.db.bean;

public class OpinionBean {
	public String id = "";
	public String topic_id = "";
	public String topic_name = "";
	public String picture_desc = "";
	public String picture_link = "";
	public String author_name = "";
	public String author_head = "";
	public long free  = 0; 			//是否免费
	public long time  = 0; 
	public String title = "";
	public String leadin = "";
	public String link = "";
	public int attr = 0;	
	public int type = 0;
	public String furl = "";
}
