/*
 * Persists string key-value settings as SysConfigBean rows through an ORMLite Dao. Typed putters
 * turn values into text and share putString, which updates the existing row for the key or creates
 * one. Typed getters look up the first row whose key matches and parse its value, returning the
 * default when no row exists or a SQLException occurs.
 */
package com.weldavik.util;

import com.weldavik.database.SysConfigBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 配置文件操作类
 *
 */

class SettingsStore
{
    private Dao<SysConfigBean, String> dao;

    public SettingsStore(Dao<SysConfigBean, String> dao)
    {
        this.dao = dao;
    }

    /**
     * 根据key查找
     */
    private SysConfigBean findByKey(String key)
    {
        // Builds a WHERE key = ? query; any exception, not only SQLException, yields null, which
        // putString treats as no row.
        QueryBuilder<SysConfigBean, String> queryBuilder = dao.queryBuilder();
        SysConfigBean result = null;
        try
        {
            queryBuilder.where().eq("key", key);
            PreparedQuery<SysConfigBean> preparedQuery = queryBuilder.prepare();
            List<SysConfigBean> list = dao.query(preparedQuery);
            if (list.size() > 0)
            {
                result = list.get(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 清除所有
     */
    public void clearAll()
    {

        try
        {
            // Loads every row and deletes them as one list; a failure is printed and nothing is
            // thrown.
            List<SysConfigBean> list = dao.queryForAll();
            dao.delete(list);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parsing gives true only for the text true in any letter case; any other stored text gives
     * false, not the default, so a stored yes returns false.
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        SysConfigBean bean = new SysConfigBean();
        bean.key = key;
        try
        {
            // The probe bean carries only the key to match on.
            List<SysConfigBean> list = dao.queryForMatching(bean);
            if (list.size() > 0)
            {
                return Boolean.parseBoolean(list.get(0).value);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * A stored value that is not a decimal int throws NumberFormatException to the caller, since
     * only SQLException is caught.
     */
    public int getInt(String key, int defaultValue)
    {
        SysConfigBean bean = new SysConfigBean();
        bean.key = key;
        try
        {
            List<SysConfigBean> list = dao.queryForMatching(bean);
            if (list.size() > 0)
            {
                return Integer.parseInt(list.get(0).value);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue)
    {
        SysConfigBean bean = new SysConfigBean();
        bean.key = key;
        try
        {
            List<SysConfigBean> list = dao.queryForMatching(bean);
            if (list.size() > 0)
            {
                return Long.parseLong(list.get(0).value);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue)
    {
        SysConfigBean bean = new SysConfigBean();
        bean.key = key;
        try
        {
            List<SysConfigBean> list = dao.queryForMatching(bean);
            if (list.size() > 0)
            {
                return list.get(0).value;
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Stores the text form: putLong(key, 42) stores 42 and putBoolean(key, true) stores true,
     * which the matching getter parses back.
     */
    public void putBoolean(String key, boolean val)
    {
        putString(key, val + "");
    }

    public void putInt(String key, int val)
    {
        putString(key, val + "");
    }

    public void putLong(String key, long val)
    {
        putString(key, val + "");
    }

    /**
     * Reusing the bean found by findByKey lets createOrUpdate update that row rather than add a
     * second one for the same key.
     */
    public void putString(String key, String val)
    {
        SysConfigBean bean = findByKey(key);
        if (bean == null)
        {
            bean = new SysConfigBean();
        }
        bean.key = key;
        bean.value = val;
        try
        {
            dao.createOrUpdate(bean);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the first row matching the key; a missing key does nothing.
     */
    public void remove(String key)
    {
        SysConfigBean bean = new SysConfigBean();
        bean.key = key;
        try
        {
            List<SysConfigBean> list = dao.queryForMatching(bean);
            if (list.size() > 0)
            {
                SysConfigBean mBean = list.get(0);
                if (mBean != null)
                {
                    dao.delete(mBean);
                }
            }

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }


}
