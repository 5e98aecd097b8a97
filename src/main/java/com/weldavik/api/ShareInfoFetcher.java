package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.ShareInfo;

//获取分享地址
public class ShareInfoFetcher {
    /**
     * Arguments go to ApiRequests.fetchShareInfo unchanged; on failure the returned ShareInfo holds
     * only the HTTP code and message.
     */
    public static ShareInfo fetchShareInfo(String content, String url, int articleType) {
        final ShareInfo info = new ShareInfo();
        HttpResult rr = ApiRequests.fetchShareInfo(content, url, articleType);
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseShareInfo(rr.body);
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }
}
