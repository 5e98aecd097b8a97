/*
 * Share event holding plateform, uuid, type, a red-packet flag, the calling Activity and a
 * WireFeedBean that starts non-null.
 */
package com.weldavik.events;

import android.app.Activity;

import com.weldavik.db.bean.WireFeedBean;

public class ShareEvent {
    public final static String ACTION_SHARE_ARTICLE = "文章分享";
    public String plateform;
    public String uuid;
    public String action;
    public int type;
    public boolean isRedpacket = false;
    public Activity activity;
    public WireFeedBean wireFeedBean = new WireFeedBean();
}
