/*
 * Requests the user's info and, on success, parses it and stores the parsed PagingInfo through
 * AppPrefs.saveUserPower before returning it. On failure it returns a fresh PagingInfo carrying
 * only the HTTP code and message.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.PagingInfo;
import com.weldavik.util.AppPrefs;

public class CachingFetcher {


    public static PagingInfo fetchAndCache() {
        final PagingInfo info = new PagingInfo();
        // 发请求
        HttpResult rr = ApiRequests.fetchUserInfo();
        // 处理结果
        if (rr.success) {
            final PagingInfo parsed = ZenmeNixJsonParser.parseRightsInfo(rr.body);
            // Stored before returning, so the saved copy is the same object the caller receives; a
            // failed request leaves the stored value as it was.
            AppPrefs.getInstance().saveUserPower(parsed);
            return parsed;
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;

    }
}
