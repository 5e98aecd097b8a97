/*
 * Asks the server to resend the education code for the given email. A successful response is
 * parsed with parseActionResult; a failed one yields an ApiResult2 with just the HTTP code and
 * message.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.ApiResult2;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;

public class DetailByIdFetcher {
    public static ApiResult2 resendEduCode(String email) {
        ApiResult2 result = new ApiResult2();
        // 发请求
        HttpResult rr = ApiRequests.resendEduCode(email);
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseActionResult(rr.body);
        } else {
            result.code = rr.code;
            result.msg = rr.msg;
        }
        return result;
    }
}
