/*
 * Response with a list of saved articles and an integer total; the list starts empty.
 */
package com.weldavik.network.info;

import com.weldavik.db.bean.SavedArticleBean;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class SavedArticlesInfo extends ApiResult2 {
    public List<SavedArticleBean> savedArticles = new ArrayList<>();
    public int total = 0;
}
