/*
 * Holds one gallery entry from a list response: ids and names, author, times, text, link, flags,
 * an optional video, an audio marker and its pictures. Strings start empty and numbers at zero,
 * while video and pictures start null.
 */
package com.weldavik.db.bean;

import java.util.List;

// 图集列表中的一项
public class GalleryBean {
	public String id = "";
	public String topic_id = "";
	public String topic_name = "";
	public String author_head = "";
	public String author_name = "";
	public long free = 0;
	public long time = 0;
	public String title = "";
	public String leadin = "";
	public String link = "";
	public int attr = 0;
	public int type = 0;
	public String video;
	public boolean isAudio;
	public List<PicturesBean> pictures; //图片集合

	/**
	 * A picture's caption and image link; the detail response's PicturesBean extends it without
	 * adding anything.
	 */
	public static class PicturesBean {
		private String desc;
		private String link;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}
	}
}
