/*
 * Response for a page of opinion pieces plus a title text; the list starts empty.
 */
package com.weldavik.network.info;

import com.weldavik.db.bean.OpinionBean;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class OpinionListInfo extends ApiResult2 {
    public List<OpinionBean> opinions = new ArrayList<>();
    public String title = "";  // 下一页地址
}
