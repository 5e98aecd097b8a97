/*
 * Response holding two ad lists, banners and side ads, each starting empty.
 */
package com.weldavik.network.info;

import com.weldavik.db.bean.AdBean;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class AdListInfo extends ApiResult2 {
    public List<AdBean> banners = new ArrayList<>();  // 列表广告
    public List<AdBean> sideAds = new ArrayList<>();  // 文章广告
}
