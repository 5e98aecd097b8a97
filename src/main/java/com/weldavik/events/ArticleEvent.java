/*
 * Article event with an action constant, a URL and an untyped obj payload for extra data.
 */
package com.weldavik.events;

public class ArticleEvent {
    public final static String ACTION_SINGLE_TAP_IMAGE = "单击图片";
    public final static String ACTION_EXCHANGE_FONT_SIZE = "切换上下图集文章";
    public final static String ACTION_LINK_ONELINE = "打开一线相关文章";
    public String action;
    public String url;
    public Object obj;
}
