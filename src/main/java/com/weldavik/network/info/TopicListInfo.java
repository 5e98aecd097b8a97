/*
 * Response for a page of topics plus a title text; the list starts empty.
 */
package com.weldavik.network.info;

import com.weldavik.db.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class TopicListInfo extends ApiResult2 {
    public List<TopicBean> topics = new ArrayList<>();
    public String title = "";  // 下一页地址
}
