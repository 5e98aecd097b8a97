/*
 * Plain in-memory record for one search hit: article fields such as id, title, leadin, link and
 * picture, topic and subject ids, names and links, and highlighted title and content strings.
 */
package com.weldavik.db.bean;

public class SearchResultBean {
	
	public int attr = 0;
	public String author = "";	
	public long free  = 0; 			//是否免费
	public long time  = 0; 
	public String id = "";
	public String topic = "";
	public String topicurl;
	public int type = 0;
	public String title = "";
	public String leadin = "";
	public String link = "";
	public String picdesc = "";
	public String piclink = "";
	public String furl = "";
	
	
	public int topicid;  
	public String style;   
	public String hlTitle;    //带style 的title, 需处理
	public String hlContent;   //带style 的 leadin, 需处理
	public String content;   //leadin
	public int subjectid;  
	public String subject;   //订阅栏目的名称
	public String subjecturl;   //订阅栏目的link 
	
	
}
