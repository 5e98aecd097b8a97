/*
 * Manages saved articles in the local database, each row matched by its uid and id columns, and
 * mirrors the server's list into it. syncAllSavedArticles replaces the current user's rows with
 * the server's list and returns them as read back from the database. The other methods read or
 * change rows for one user, and every method opens a new GenericDao per call.
 */
package com.weldavik.api;

import com.zenmenix.lib.api.account.AccountApi;
import com.weldavik.database.GenericDao;
import com.weldavik.db.bean.SavedArticleBean;
import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.SavedArticlesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavedArticleDao {
    //在本地数据库存里新的收藏
    public static void saveArticle(SavedArticleBean savedArticle) {
        GenericDao<SavedArticleBean> dao = new GenericDao<>(SavedArticleBean.class);
        dao.save(savedArticle);
    }

    //从本地数据库删除某个收藏
    public static int deleteSavedArticle(String id, String link) {
        GenericDao<SavedArticleBean> dao = new GenericDao<>(SavedArticleBean.class);
        Map<String, Object> whereArgs = new HashMap<String, Object>();
        whereArgs.put("uid", id);
        whereArgs.put("id", link);
        if (dao.exists(whereArgs)) {
            return dao.deleteWhere(whereArgs);
        } else
            return 0;
    }


    //获取当前用户的全部的收藏
    public static List<SavedArticleBean> listSavedArticles(String id) {
        GenericDao<SavedArticleBean> dao = new GenericDao<>(SavedArticleBean.class);
        Map<String, Object> whereArgs = new HashMap<String, Object>();
        whereArgs.put("uid", id);
        List<SavedArticleBean> lists = new ArrayList<>();
        if (dao.exists(whereArgs)) {
            lists = dao.queryPaged(0, 0, whereArgs, "addtime", false);
        }
        return lists;
    }

    public static SavedArticlesInfo syncAllSavedArticles() {
        SavedArticlesInfo info = new SavedArticlesInfo();
        HttpResult rr = ApiRequests.listSavedArticles();
        // 处理结果
        if (rr.success) {
            info = ZenmeNixJsonParser.parseSavedArticles(rr.body, AccountApi.getUid());
            // Local rows change only for a non-null result with code 0. The user's rows are
            // deleted first, so rows the server no longer lists disappear. The parsed list is then
            // written and read back, so the caller gets the stored rows.
            if (info != null && info.code == 0) {
                GenericDao<SavedArticleBean> dao = new GenericDao<>(SavedArticleBean.class);
                dao.deleteWhereEq("uid", AccountApi.getUid());
                dao.saveAll(info.savedArticles);
                info.savedArticles = listSavedArticles(AccountApi.getUid());
            }
            return info;
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
            return info;
        }
    }

    //判断当前文章是否被收藏过
    public static boolean isArticleSaved(String id, String link) {
        GenericDao<SavedArticleBean> dao = new GenericDao<>(SavedArticleBean.class);
        Map<String, Object> whereArgs = new HashMap<String, Object>();
        whereArgs.put("uid", id);
        whereArgs.put("id", link);
        if (dao.exists(whereArgs)) {
            List<SavedArticleBean> lists = dao.queryPaged(0, 0, whereArgs, null, false);
            return lists != null && lists.size() > 0;
        } else
            return false;
    }
}
