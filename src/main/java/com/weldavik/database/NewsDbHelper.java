/*
 * Opens and versions the app's SQLite database through ORMLite and hands out one shared helper to
 * GenericDao. getInstance builds a new helper when none exists or the current one is closed.
 * getDao caches each Dao by the entity's simple class name until close clears the cache. onCreate
 * builds the three tables on first install; onUpgrade creates the search-history table when moving
 * to any version above 1.
 */
package com.weldavik.database;

import android.database.sqlite.SQLiteDatabase;

import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.db.bean.SavedArticleBean;
import com.weldavik.db.bean.SeachHistoryBean;
import com.weldavik.util.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class NewsDbHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "caixinnews.db";

	public static final int DATABASE_VERSION = 2;

	/**
	 * Public and reassigned by getInstance, so a reference held across close() still points at the
	 * closed helper.
	 */
	public static NewsDbHelper instance;

	/**
	 * Keyed by getSimpleName(), so entity classes need distinct simple names to get distinct Daos.
	 */
	private Map<String, Dao> daoCache;

	public static synchronized NewsDbHelper getInstance() {
		if (instance == null || !instance.isOpen()) {
			synchronized (NewsDbHelper.class) {
				if (instance == null) {
					instance = new NewsDbHelper();
				} else {
					if (!instance.isOpen()) {
						instance = null;
						instance = new NewsDbHelper();
					}
				}
			}
		}
		return instance;
	}

	private NewsDbHelper() {
		super(ZenmeNixApplication.getInstance(), DATABASE_NAME, null,
				DATABASE_VERSION);
		daoCache = new HashMap<String, Dao>();
	}

	@Override
	public void close() {
		super.close();

		for (String key : daoCache.keySet()) {
			Dao dao = daoCache.get(key);
			dao = null;
		}
		daoCache.clear();
	}

	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		String className = clazz.getSimpleName();

		if (daoCache.containsKey(className)) {
			dao = daoCache.get(className);
		}
		if (dao == null) {
			dao = super.getDao(clazz);
			daoCache.put(className, dao);
		}
		return dao;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		try {
			LogUtil.debugTagged(NewsDbHelper.class.getName(), "开始创建数据库");
			TableUtils.createTable(connectionSource, SysConfigBean.class);
			TableUtils.createTable(connectionSource, SavedArticleBean.class);
			TableUtils.createTable(connectionSource, SeachHistoryBean.class);
			LogUtil.debugTagged(NewsDbHelper.class.getName(), "创建数据库成功");
		} catch (Exception e) {
			LogUtil.errorTaggedThrowable(NewsDbHelper.class.getName(),
					"创建数据库失败", e);
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// newVersion is tested, not oldVersion, so this runs on every upgrade to version 2 or
		// later; a failure in createTable is only logged.
		if (newVersion > 1) {
			try {
				TableUtils.createTable(connectionSource, SeachHistoryBean.class);
			} catch (Exception e) {
				UtilsLog.errorWithTag(NewsDbHelper.class.getName(), "更新数据库失败" + e.toString());
				e.printStackTrace();
			}
		}
	}
}
