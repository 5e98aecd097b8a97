package com.weldavik.db.bean;

/**
 * ts is the numeric timestamp. date and time hold separate string forms.
 */
public class WireFeedBean {
	public int comment_num = 0;		//评论数
	public String source_id = "";	//来源id
	public int app_id = 0;
	public String id = ""; 			// 文章id
	public String title = "";		// 标题
	public String text = "";			// 摘要
	public long ts = 0;			// 时间戳
	public String date = "";		// 日期
	public String time = "";		// 时间
	public int type = 0;
	public String url = "";			// 网址
	public String urlTitle = "";		// 链接的标题		
	public String img = "";			// 图片
	public String imgDesc	= "";	// 图片描述	
	public int attr = 0;

	/**
	 * Starts false.
	 */
	public boolean isExpand = false;
}
