/*
 * In-memory record for one news-list item: article text, topic and author details, picture links,
 * ad slot values, video, share button, audio flag and a picture gallery. equals compares the bean
 * field by field, so two beans built from the same data count as equal.
 */
package com.weldavik.db.bean;

import java.util.List;

public class TopNewsBean {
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
	
	public int attr  = 0;
	public int type = 0;
	public String furl = ""; 
	public int mode = 0;
	public int ad_type;
	public int ad_position;
	/**
	 * Starts at 2 and is not part of equals.
	 */
	public int playState = 2;   //视频播放状态

	public List<GalleryBean.PicturesBean> pictures;//图片集合
	public String video;//视频
	public String urlButton;//转发
	public boolean isAudio; //是否是音频播客
	
	/**
	 * Compares the string fields with equals and the numeric ones with ==; apart from video and
	 * urlButton, the string fields start as "" and are expected to stay non-null. pictures,
	 * isAudio and playState are left out, so two items that differ only in those are equal.
	 */
	@Override
	public boolean equals(Object object) {
		boolean b = false;
		if(object instanceof TopNewsBean){
			b = id.equals(((TopNewsBean)object).id)
				&& topic_id.equals(((TopNewsBean)object).topic_id)
				&& topic_name.equals(((TopNewsBean)object).topic_name)
				&& picture_desc.equals(((TopNewsBean)object).picture_desc)
				&& picture_link.equals(((TopNewsBean)object).picture_link)
				&& author_name.equals(((TopNewsBean)object).author_name)
				&& author_head.equals(((TopNewsBean)object).author_head)
				&& free == ((TopNewsBean)object).free
				&& time == ((TopNewsBean)object).time
				&& title.equals(((TopNewsBean)object).title)
				&& leadin.equals(((TopNewsBean)object).leadin)
				&& link.equals(((TopNewsBean)object).link)
				&& attr == ((TopNewsBean)object).attr
				&& type == ((TopNewsBean)object).type
				&& furl.equals(((TopNewsBean)object).furl)
				&& mode == ((TopNewsBean)object).mode
				&& ad_type == ((TopNewsBean)object).ad_type
				&& ad_position == ((TopNewsBean)object).ad_position
				// video and urlButton have no default and may be null
				&& (video == null ? ((TopNewsBean)object).video == null : video.equals(((TopNewsBean)object).video))
				&& (urlButton == null ? ((TopNewsBean)object).urlButton == null : urlButton.equals(((TopNewsBean)object).urlButton));
		}
		return b;
	}
}
