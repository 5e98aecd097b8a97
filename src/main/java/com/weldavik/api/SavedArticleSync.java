/*
 * Sends a save (action 1) or a removal (action 2) of an article to the server. Only when the
 * parsed result has code 0 is the same change applied to the local database through
 * SavedArticleDao.
 */
package com.weldavik.api;

import com.zenmenix.lib.api.account.AccountApi;
import com.weldavik.db.bean.SavedArticleBean;
import com.weldavik.http.ApiRequests;
import com.weldavik.http.ApiResult2;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;

public class SavedArticleSync {

    public static ApiResult2 syncSavedArticle(SavedArticleBean savedArticle, int action,
                                              String lastPathSegment) {
        ApiResult2 ar = new ApiResult2();
        HttpResult rr = null;
        // 1 为收藏，2 为取消收藏
        if (action == 1) {
            rr = ApiRequests.submitArticleLink(savedArticle.id, lastPathSegment);
        } else if (action == 2) {
            // Removal sends only the article id, while saving also sends lastPathSegment.
            rr = ApiRequests.dropSavedArticle(savedArticle.id);
        }

        if (rr != null && rr.success) {
            ar = ZenmeNixJsonParser.parseBaseResult(rr.body);
            // A nonzero code leaves the local database untouched, so local state follows the
            // server's answer.
            if (ar.code == 0) {
                if (action == 1) {
                    savedArticle.uid = AccountApi.getUid();
                    // addtime is in milliseconds and is set just before the local save.
                    savedArticle.addtime = System.currentTimeMillis();
                    SavedArticleDao.saveArticle(savedArticle);
                } else if (action == 2) {
                    // The returned count is ignored.
                    SavedArticleDao.deleteSavedArticle(AccountApi.getUid(), savedArticle.id);
                }
            }
        } else {
            ar.code = rr.code;
            ar.msg = rr.msg;
        }
        return ar;
    }
}
