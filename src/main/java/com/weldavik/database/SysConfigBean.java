/*
 * ORMLite row for one setting in table sysconfig; key is required, indexed and unique, so each
 * setting name appears once.
 */
package com.weldavik.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 系统设置的持久类
 */
@DatabaseTable(tableName = "sysconfig")
public class SysConfigBean implements Serializable {
	private static final long serialVersionUID = 0L;

	@DatabaseField(generatedId = true)
	public int id;

	@DatabaseField(canBeNull = false, index = true, unique = true)
	public String key;

	@DatabaseField
	public String value;
}
