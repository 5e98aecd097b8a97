/*
 * Runs an article search one page at a time, always asking for PAGE_SIZE results. The page and key
 * go through unchanged, and a failure returns a SearchResultInfo with only the HTTP code and
 * message.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.SearchResultInfo;

public class PagedFetcher {
    public static final int PAGE_SIZE = 10;

    public static SearchResultInfo fetchPage(int page, String key) {
        final SearchResultInfo info = new SearchResultInfo();
        // 发请求
        HttpResult rr = ApiRequests.searchArticles(page, PAGE_SIZE, key);
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseSearchResults(rr.body);
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }
}
