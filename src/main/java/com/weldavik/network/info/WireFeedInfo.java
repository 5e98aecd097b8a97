/*
 * Response with a list of wire feed items and share data, which is null unless set.
 */
package com.weldavik.network.info;

import com.weldavik.db.bean.ShareBean;
import com.weldavik.db.bean.WireFeedBean;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class WireFeedInfo extends ApiResult2 {
    public List<WireFeedBean> feeds = new ArrayList<>();
    public ShareBean share;
}
