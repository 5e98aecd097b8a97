/*
 * Holds share text, type (1 means redpacket) and feed bean.
 */
package com.weldavik.util;

import com.weldavik.db.bean.WireFeedBean;

public class ShareParams {
    public String text;
    public int type;
    public WireFeedBean wireFeed = new WireFeedBean();
}
