/*
 * Requests the raw content for a key through getRaw and parses it as an ad list. On failure it
 * returns an empty AdListInfo carrying only the HTTP code and message.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.AdListInfo;

public class KeyFetcher {
    public static AdListInfo fetchByKey(String key) {
        final AdListInfo info = new AdListInfo();
        // 发请求
        HttpResult rr = ApiRequests.getRaw(key);
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseAdList(rr.body);
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }

}
