/*
 * Asks the server to resend activation for the given id. Success returns the result of
 * parseStatusResult; failure returns a fresh ApiResult2 holding only the HTTP code and message.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.ApiResult2;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;

public class DetailFetcher {

    public static ApiResult2 resendActivation(String id) {
        ApiResult2 result = new ApiResult2();
        // 发请求
        HttpResult rr = ApiRequests.resendActivation(id);
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseStatusResult(rr.body);
        } else {
            result.code = rr.code;
            result.msg = rr.msg;
        }
        return result;
    }
}
