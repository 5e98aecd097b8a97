package com.weldavik.db.bean;

/**
 * All fields start as empty strings rather than null.
 */
public class ShareBean {
	public String summary = ""; 		// 摘要
	public String logo = "";			// 图片
	public String title = "";			// 标题 
	public String web_url = "";			// 网页链接
	public String summaryLink = "";		// 摘要链接
}
