/*
 * Wraps ORMLite create, read, update and delete calls for one entity class, using the shared
 * NewsDbHelper singleton. Each Dao-based method first calls ensureOpen, then takes the cached Dao
 * for entityClass and builds a statement. Map filters go through applyFilter, which joins one
 * equality test per key with AND. Most methods catch SQLException, log it and return a fallback
 * value: -1 for rows changed, 0 for count, false for exists, or an empty list for queries.
 * clearAllTables works on the raw SQLiteDatabase instead of a Dao.
 */
package com.weldavik.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldavik.util.LogUtil;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances keep no connection of their own; the helper they point at can be swapped by ensureOpen
 * between calls.
 */
public class GenericDao<T> {
	// 操作的实体的类
	private Class<T> entityClass;

	/**
	 * Log tag passed to every LogUtil error call in this class.
	 */
	private static final String TAG = "DbHelper";

	/**
	 * Set from the singleton at construction and replaced by ensureOpen when closed, so the Dao is
	 * looked up again on each call rather than kept.
	 */
	private NewsDbHelper dbHelper;

	public GenericDao(Class<T> entityClass) {
		this.entityClass = entityClass;
		dbHelper = NewsDbHelper.getInstance();
	}

	/**
	 * Re-fetches the singleton when the held helper is null or closed; getInstance builds a new
	 * helper in that case, so calls made after close() still reach an open database.
	 */
	private void ensureOpen() {
		if (dbHelper == null || !dbHelper.isOpen())
			dbHelper = NewsDbHelper.getInstance();
	}

	/**
	 * Turns a column-to-value map into one WHERE clause of equality tests joined by AND, in the
	 * map's iteration order; {status: 1, uid: "a"} gives status = 1 AND uid = 'a'. An empty map
	 * sets no clause, so the statement hits every row, and the map itself must not be null.
	 */
	private void applyFilter(StatementBuilder<T, Integer> builder,
			Map<String, Object> filter) throws SQLException {
		if (!filter.isEmpty()) {
			Where<T, Integer> where = builder.where();
			Set<String> keys = filter.keySet();
			// Keys are copied to a list so the index can tell the first test, which takes no
			// and(), from the ones after it.
			ArrayList<String> list = new ArrayList<String>();
			list.addAll(keys);
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					where.eq(list.get(i), filter.get(list.get(i)));
				} else {
					where.and().eq(list.get(i), filter.get(list.get(i)));
				}
			}
			builder.setWhere(where);
		}
	}

	/**
	 * Deletes every row of the named table with raw SQL run through this entity's Dao; the name is
	 * pasted into the statement as given, so it must match a table exactly and need not be this
	 * entity's table.
	 */
	public void deleteFromTable(String table) {
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);
			dao.executeRaw("delete from " + table);
		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "queryForAll", ex);
		}
	}

	/**
	 * 增加或更新
	 */
	public void save(T entity) {
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);
			// Inserts when the entity's id is not found and updates that row when it is; errors
			// are only logged, so the caller gets no sign of failure.
			dao.createOrUpdate(entity);
		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "createOrUpdate", ex);
		}
	}

	/**
	 * Writes the whole list in one transaction on a new connection over the writable database:
	 * autocommit is turned off, a savepoint is set, each item is created or updated, then the Dao
	 * and the savepoint are committed. Any exception rolls back to the savepoint, so the list is
	 * stored all or nothing. A null or empty list does nothing.
	 */
	public void saveAll(List<T> entityList) {
		Dao<T, Integer> dao = null;
		try {
			ensureOpen();
			dao = dbHelper.getDao(entityClass);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		String savePoint = String.valueOf(System.currentTimeMillis());
		Savepoint savepoint = null;
		if (entityList != null && entityList.size() > 0) {
			AndroidDatabaseConnection conn = new AndroidDatabaseConnection(
					dbHelper.getWritableDatabase(), true);
			try {
				// set auto commit off
				dao.setAutoCommit(conn, false);
				savepoint = conn.setSavePoint(savePoint);
				// updates
				for (T item : entityList) {
					dao.createOrUpdate(item);
				}
				dao.commit(conn);
				conn.commit(savepoint);
			} catch (Exception e) {
				try {
					// Errors from the rollback are printed and swallowed, and the first exception
					// is still printed after them.
					conn.rollback(savepoint);
					dao.rollBack(conn);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除
	 */
	public int delete2(T entity) {
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);
			// Deletes by the entity's id and returns the rows removed, 0 when none matched; -1
			// marks a SQL error.
			int removeCount = dao.delete(entity);
			return removeCount;
		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "remove", ex);
			return -1;
		}
	}

	/**
	 * 状态值一致的时候
	 * 
	 * @param key
	 * @param value
	 */
	public int deleteWhereEq(String key, Object value) {
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);

			DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
			// One equality test on one column; key "uid" with value 42 deletes rows where uid = 42
			// and returns how many went.
			builder.where().eq(key, value);
			return builder.delete();
		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "remove", ex);
		}
		return -1;
	}

	/**
	 * 删除 符合条件的
	 * 
	 * @param where
	 */
	public int deleteWhere(Map<String, Object> where) {
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);
			DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
			// With a null or empty map no where clause is set, so builder.delete() removes every
			// row of the table.
			if (where == null || where.isEmpty()) {
			} else {
				applyFilter(builder, where);
			}
			return builder.delete();
		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "remove", ex);
		}
		return -1;
	}

	/**
	 * Empties every table listed in sqlite_master, in name order, keeping the table structures; it
	 * uses dbHelper as held, without calling ensureOpen first.
	 */
	public void clearAllTables() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select name from sqlite_master where type='table' order by name",
						null);
		while (cursor.moveToNext()) {
			// 获得表名
			String tableName = cursor.getString(0);
			db.delete(tableName, null, null);
		}
		cursor.close();
	}

	public boolean exists(Map<String, Object> fieldValues) {
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);
			// Matches rows where every map entry is equal; any row found gives true, and a SQL
			// error gives false just like no match.
			List<T> itemList = dao.queryForFieldValues(fieldValues);
			return itemList.size() > 0 ? true : false;
		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "exists", ex);
		}
		return false;
	}

	/**
	 * 总共的条数
	 * 
	 * @param where
	 */
	public long count(Map<String, Object> where) {
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);

			QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();

			// A null or empty filter counts all rows of the table.
			if (where == null || where.isEmpty()) {
			} else {
				applyFilter(queryBuilder, where);
			}
			long countOf = queryBuilder.countOf();
			return countOf;
		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "queryForLimit", ex);
		}
		// Returned on error, which the caller cannot tell apart from an empty table.
		return 0;
	}

	/**
	 * 查询所有
	 */
	public List<T> queryAll() {
		// Stays the result when the query throws, so a failed read gives an empty list, not null.
		List<T> list = new ArrayList<T>();
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);
			list = dao.queryForAll();
		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "queryForAll", ex);
		}
		return list;
	}

	/**
	 * 单条字段的筛选
	 * 
	 * @param start
	 * @param limit
	 * @param key
	 * @param value
	 */
	public List<T> queryByEqualityPaged(int start, int limit, String key,
			Object value, String orderBy, boolean orderByAcsending) {
		List<T> list = new ArrayList<T>();
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);
			QueryBuilder<T, Integer> builder = dao.queryBuilder();
			// A limit of 0 means no limit and a start of 0 means no offset; start 20, limit 10
			// returns rows 21 to 30, the third page of ten.
			if (limit != 0) {
				builder.limit((long) limit);
			}
			if (start != 0) {
				builder.offset((long) start);
			}
			// orderByAcsending true sorts ascending; it has no effect when orderBy is null.
			if (orderBy != null) {
				builder.orderBy(orderBy, orderByAcsending);
			}
			// The filter applies only when both key and value are non-null; a null value gives
			// unfiltered rows, not an IS NULL test.
			if (key != null && value != null) {
				Where<T, Integer> where = builder.where();
				where.eq(key, value);
				builder.setWhere(where);
			}
			PreparedQuery<T> preparedQuery = builder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "queryForEq", ex);
		}
		return list;
	}

	/**
	 * Same paging and ordering as queryByEqualityPaged, but filters by a map of equality tests
	 * joined by AND through applyFilter.
	 */
	public List<T> queryPaged(int start, int limit,
			Map<String, Object> where, String orderBy, boolean orderByAcsending) {
		List<T> list = new ArrayList<T>();
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);

			QueryBuilder<T, Integer> builder = dao.queryBuilder();

			if (limit != 0) {
				builder.limit((long) limit);
			}
			if (start != 0) {
				builder.offset((long) start);
			}
			if (orderBy != null) {
				builder.orderBy(orderBy, orderByAcsending);
			}
			if (where == null || where.isEmpty()) {
			} else {
				applyFilter(builder, where);
			}
			list = builder.query();
		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "queryForLimit", ex);
		}
		return list;
	}

	/**
	 * orderBy and orderByAcsending are read in pairs, so orderBy[i] sorts in direction
	 * orderByAcsending[i]; the first column added is the main sort key.
	 */
	public List<T> queryPagedOrdered(int start, int limit,
			Map<String, Object> where, ArrayList<String> orderBy,
			ArrayList<Boolean> orderByAcsending) {
		List<T> list = new ArrayList<T>();
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);

			QueryBuilder<T, Integer> builder = dao.queryBuilder();

			if (limit != 0) {
				builder.limit((long) limit);
			}
			if (start != 0) {
				builder.offset((long) start);
			}
			// If either list is null, no ordering is applied at all.
			if (orderBy != null && orderByAcsending != null) {
				if (orderBy.size() != orderByAcsending.size()) {
					// Lists of different sizes give null rather than an empty list, so callers
					// must check for null.
					return null;
				}
				for (int i = 0; i < orderBy.size(); i++) {
					builder = builder.orderBy(orderBy.get(i),
							orderByAcsending.get(i));
				}
			}
			if (where == null || where.isEmpty()) {
			} else {
				applyFilter(builder, where);
			}
			list = builder.query();
		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "queryForLimit", ex);
		}
		return list;
	}

	/**
	 * Updates the row whose id matches the entity, writing all its mapped columns; returns rows
	 * changed, or -1 on error.
	 */
	public int update2(T entity) {
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);
			return dao.update(entity);

		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "update", ex);
		}
		return -1;
	}

	/**
	 * 更新 单个字段 筛选
	 * 
	 * @param entity
	 * @param key
	 * @param value
	 */
	public int updateWhereEq(Map<String, Object> entity, String key,
			Object value) {

		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);

			UpdateBuilder<T, Integer> builder = dao.updateBuilder();
			builder.where().eq(key, value);

			// Each map entry becomes SET column = value; {status: 2} with key "uid" and value 5
			// runs UPDATE ... SET status = 2 WHERE uid = 5.
			Set<String> keys = entity.keySet();
			for (String k : keys) {
				builder.updateColumnValue(k, entity.get(k));
			}
			return builder.update();

		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "update", ex);
		}
		return -1;
	}

	/**
	 * Sets each entity-map column on every row that matches all where entries; where is passed to
	 * applyFilter without a null check, and an empty where map updates every row.
	 */
	public int updateWhere(Map<String, Object> entity,
			Map<String, Object> where) {
		try {
			ensureOpen();
			Dao<T, Integer> dao = dbHelper.getDao(entityClass);

			UpdateBuilder<T, Integer> builder = dao.updateBuilder();
			applyFilter(builder, where);

			Set<String> keys = entity.keySet();
			for (String k : keys) {
				builder.updateColumnValue(k, entity.get(k));
			}
			return builder.update();

		} catch (SQLException ex) {
			LogUtil.errorTaggedThrowable(TAG, "update", ex);
		}
		return -1;
	}

}
