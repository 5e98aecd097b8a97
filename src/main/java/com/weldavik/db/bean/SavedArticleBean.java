/*
 * ORMLite row in table savedarticlebean for one stored article: id, type, link, title, leadin,
 * time, free flag, add time, uid and furl; NewsDbHelper creates this table.
 */
package com.weldavik.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "savedarticlebean")
public class SavedArticleBean implements Serializable {

	private static final long serialVersionUID = 407774681842454487L;

	/**
	 * Generated primary key; the article's own id is a separate column with no unique constraint.
	 */
	@DatabaseField(generatedId = true)
	public int _id;

	@DatabaseField
	public String id = "";
	
	@DatabaseField
	public int type = 0;
	
	@DatabaseField
	public int attr  = 0;
	
	@DatabaseField
	public String link = "";

	@DatabaseField
	public String title = "";

	@DatabaseField
	public String leadin = "";

	@DatabaseField
	public long time  = 0;

	@DatabaseField
	public long free  = 0;  //是否免费

	@DatabaseField
	public long addtime  = 0;

	@DatabaseField
	public String uid  = "";
	
	@DatabaseField
	public String furl = "";  

}
