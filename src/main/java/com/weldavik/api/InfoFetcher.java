/*
 * Checks whether an email exists on the server. On success the parsed CountInfo replaces the local
 * one; otherwise the local one gets the HTTP code and message.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.CountInfo;

public class InfoFetcher {
    public static CountInfo checkEmailExists(String email) {
        CountInfo info = new CountInfo();
        // 发请求
        HttpResult rr = ApiRequests.checkEmailExists(email);
        if (rr.success) {
            info = ZenmeNixJsonParser.parseExistsInfo(rr.body);
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }
}
