/*
 * ORMLite row in table SeachHistoryBean holding one search keyword under a generated _id; both
 * onCreate and onUpgrade create this table.
 */
package com.weldavik.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "SeachHistoryBean")
public class SeachHistoryBean implements Serializable {	
	
	private static final long serialVersionUID = 407774681842454487L;

	@DatabaseField(generatedId = true)
	public int _id;

	@DatabaseField
	public String keyWord = "";

}
