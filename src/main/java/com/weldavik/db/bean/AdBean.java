/*
 * In-memory ad record with ad, category, channel and topic ids, display flags and an image ratio,
 * plus a tag slot for any object.
 */
package com.weldavik.db.bean;

public class AdBean {
	
	public String ad_id = "";//广告ID
	public String category_id = "";//栏目ID
	public String channel_id = "";//频道ID
	public String topic_id = "";//主题ID
	public int is_articlead = 0;//是否插入文章类广告
	public int status = 0;
	public double proportion;// 图片比例
	public int ad_position;
	public int ad_type;
	
	
	public Object tag;
	
	public Object getTag() {
		return tag;
	}
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
}
