/*
 * Asks the server to reset the password for an email and turns the HTTP outcome into an
 * ApiResult2.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.ApiResult2;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;

public class EmailService {

    public static ApiResult2 requestPasswordReset(String email) {

        ApiResult2 apiResult = new ApiResult2();

        HttpResult httpResult = ApiRequests.requestPasswordReset(email);

        // Only a successful response is parsed; on failure the transport's code and message are
        // copied over instead.
        if (httpResult.success) {
            apiResult = ZenmeNixJsonParser.parseStatusResult(httpResult.body);
        } else {
            apiResult.code = httpResult.code;
            apiResult.msg = httpResult.msg;
        }

        return apiResult;
    }

}
