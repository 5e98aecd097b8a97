/*
 * Response for search results with the keyword, page number, page size and total; the results list
 * starts empty.
 */
package com.weldavik.network.info;

import com.weldavik.db.bean.SearchResultBean;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class SearchResultInfo extends ApiResult2 {
    public List<SearchResultBean> results = new ArrayList<>();
    public String keyword = "";
    public int pageNo = 0;
    public int pageSize = 0;
    public int total = 0;
}
