/*
 * Requests the invite code and returns the parser's InviteInfo on success. On failure it returns a
 * fresh InviteInfo carrying only the HTTP code and message, so callers read code and msg in both
 * cases.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.InviteInfo;

public class ConfigFetcher {
    public static InviteInfo fetchInviteCode() {
        final InviteInfo info = new InviteInfo();
        // 发请求
        HttpResult rr = ApiRequests.fetchInviteCode();
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseInviteInfo(rr.body);
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }
}
