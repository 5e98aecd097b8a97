/*
 * Saves or drops an article on the server behind a loading dialog, then either posts a
 * SaveOrDropArticleEvent with the article id or toasts the server's message. The operation number
 * picks the action; 1 and 2 are the only values given their own action string.
 */
package com.weldavik.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.weldavik.api.SavedArticleSync;
import com.weldavik.db.bean.SavedArticleBean;
import com.weldavik.events.SaveOrDropArticleEvent;
import com.weldavik.http.ApiResult2;
import com.weldavik.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SaveArticleTask extends DialogTask<Void, Void, ApiResult2> {

    int operation = 0;
    Activity activity2;
    SavedArticleBean article;
    String articleId = "";
    String language = "";

    public SaveArticleTask(Activity activity, int operation, SavedArticleBean article, String language) {
        // The empty cancel listener plus cancelTask false means closing the dialog leaves the sync
        // running.
        super(activity, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        }, false, false, true, "Loading...");
        this.activity2 = activity;
        this.operation = operation;
        // article is read here, so it must be non-null when the task is built.
        this.articleId = article.id;
        this.language = language;
        this.article = article;
    }

    @Override
    protected ApiResult2 doInBackground(Void... params) {
        return SavedArticleSync.syncSavedArticle(article, operation, language);
    }

    @Override
    protected void onPostExecute(ApiResult2 result) {
        super.onPostExecute(result);

        if (result.code == 0) {
            SaveOrDropArticleEvent event = new SaveOrDropArticleEvent();
            // For any other operation value the event is still posted, with action and id as the
            // event class sets them.
            if (operation == 1) {
                event.action = "收藏文章成功";
                event.id = articleId;
            } else if (operation == 2) {
                event.action = "取消收藏文章成功";
                event.id = articleId;
            }
            EventBus.getDefault().post(event);
        } else {
            if (!TextUtils.isEmpty(result.msg)) {
                ToastUtils.showToast(activity2, result.msg);
            }
        }
    }
}
