/*
 * Response for a page of galleries plus a title text; photos starts empty.
 */
package com.weldavik.network.info;

import com.weldavik.db.bean.GalleryBean;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class GalleryListInfo extends ApiResult2 {
    public List<GalleryBean> photos = new ArrayList<>();
    public String title = "";  // 下一页地址
}
