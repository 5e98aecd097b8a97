/*
 * Fetches the payment info and parses it as a PowerInfo. When the result is non-null with code 0,
 * its endTime is stored through saveUserPowerEndTime before it is returned. A failure returns a
 * PowerInfo with only the HTTP code and message.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.PowerInfo;
import com.weldavik.util.AppPrefs;

public class ProfileFetcher {
    public static PowerInfo fetchProfile() {
        final PowerInfo info = new PowerInfo();
        // 发请求
        HttpResult rr = ApiRequests.fetchPaymentInfo();
        // 处理结果
        if (rr.success) {
            final PowerInfo parsed = ZenmeNixJsonParser.parsePowerList(rr.body);
            if (parsed != null && parsed.code == 0) {
                final long time = parsed.endTime;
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
