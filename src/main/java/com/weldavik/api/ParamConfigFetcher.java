/*
 * Fetches the market index data from Constants.MARKET_URL through ApiRequests.postUrl and parses
 * it into a MarketIndexInfo. A failed request returns an empty one with the HTTP code and message.
 */
package com.weldavik.api;

import com.weldavik.config.Constants;
import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.MarketIndexInfo;

public class ParamConfigFetcher {
    //marketindex
    public static MarketIndexInfo fetchParamConfig() {
        final MarketIndexInfo info = new MarketIndexInfo();
        // 发请求
        HttpResult rr = ApiRequests.postUrl(Constants.MARKET_URL);
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseMarketIndexes(rr.body);
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }
}
