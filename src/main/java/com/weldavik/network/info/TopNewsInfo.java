/*
 * Response for a page of top news items plus a title text; the list starts empty.
 */
package com.weldavik.network.info;

import com.weldavik.db.bean.TopNewsBean;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class TopNewsInfo extends ApiResult2 {
    public List<TopNewsBean> news = new ArrayList<>();
    public String title = "";  // 下一页地址
}
