/*
 * Syncs all saved articles in the background after ContextTask's network check. The returned info
 * is not used, since onPostExecute only calls the base method.
 */
package com.weldavik.task;

import android.content.Context;

import com.weldavik.api.SavedArticleDao;
import com.weldavik.network.info.SavedArticlesInfo;

public class InfoLoadTask extends ContextTask<Void, Void, SavedArticlesInfo> {

    public InfoLoadTask(Context context) {
        super(context);
    }

    @Override
    protected SavedArticlesInfo doInBackground(Void... params) {
        return SavedArticleDao.syncAllSavedArticles();
    }

    @Override
    protected void onPostExecute(SavedArticlesInfo savedArticlesInfo) {
        super.onPostExecute(savedArticlesInfo);
    }
}
