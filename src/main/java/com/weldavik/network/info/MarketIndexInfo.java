/*
 * Response holding a list of market indexes, which starts empty.
 */
package com.weldavik.network.info;

import com.weldavik.db.bean.MarketZHISHU;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class MarketIndexInfo extends ApiResult2 {
    public List<MarketZHISHU> indexes = new ArrayList<>();
}
