/*
 * Fetches the subscription and parses it as a TimestampInfo. For a non-null result with code 0,
 * its lastModified value is stored through saveUserPowerEndTime before it is returned. On failure
 * a fresh TimestampInfo carries only the HTTP code and message.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.TimestampInfo;
import com.weldavik.util.AppPrefs;

public class UserInfoFetcher {
    public static TimestampInfo fetchUserInfo() {
        final TimestampInfo info = new TimestampInfo();
        // 发请求
        HttpResult rr = ApiRequests.fetchSubscription();
        // 处理结果
        if (rr.success) {
            final TimestampInfo parsed = ZenmeNixJsonParser.parseEndTimeInfo(rr.body);
            if (parsed != null && parsed.code == 0) {
                final long time = parsed.lastModified;
                AppPrefs.getInstance().saveUserPowerEndTime(time);
            }
            return parsed;
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }
}
