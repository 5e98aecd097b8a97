/*
 * Sends the name, email and code through ApiRequests.shareContent and returns the parsed
 * RedPacShareInfo. If the request fails, it returns a fresh one carrying the HTTP code and
 * message.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.RedPacShareInfo;

public class RedPacShareFetcher {
    public static RedPacShareInfo fetchRedPacShare(String name, String email, String code) {
        final RedPacShareInfo info = new RedPacShareInfo();
        HttpResult rr = ApiRequests.shareContent(name, email, code);
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseRedPacShareInfo(rr.body);
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }
}
