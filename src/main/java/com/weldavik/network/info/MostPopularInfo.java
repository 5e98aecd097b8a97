/*
 * Response for a page of most-popular items plus a title text; the list starts empty.
 */
package com.weldavik.network.info;

import com.weldavik.db.bean.MostPopularBean;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class MostPopularInfo extends ApiResult2 {
    public List<MostPopularBean> popularItems = new ArrayList<>();
    public String title = "";  // 下一页地址
}
