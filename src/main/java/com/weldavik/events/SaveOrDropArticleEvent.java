/*
 * Save or drop event for an article id; both fields start empty rather than null.
 */
package com.weldavik.events;

public class SaveOrDropArticleEvent {
    public final static String SAVE_ARTICLE_SUCCESS = "收藏文章成功";
    public final static String DROP_ARTICLE_SUCCESS = "取消收藏文章成功";
    public String id = "";
    public String action = "";
}
