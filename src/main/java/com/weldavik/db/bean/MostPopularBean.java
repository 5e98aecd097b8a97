/*
 * Plain in-memory record for one listed article: id, picture link, title, leadin, link, times and
 * type values.
 */
package com.weldavik.db.bean;

public class MostPopularBean {
	public String id = "";
	public int attr ;
	public String picture="";			//图片链接
	public long free  = 0; 			//是否免费
	public long time  = 0; 
	public String title = "";
	public String leadin = "";
	public String link = "";
	public int type = 0;
	public String furl = "";
}
