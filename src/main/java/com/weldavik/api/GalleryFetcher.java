/*
 * Fetches a link with ApiRequests.getUrl and parses the response in one of two ways: fetchGallery
 * into an AuthorDetailInfo, fetchGalleryDetail into a GalleryDetailBean. Both return the parser's
 * object on success and, on failure, a fresh object with just the HTTP code and message.
 */
package com.weldavik.api;

import com.weldavik.db.bean.GalleryDetailBean;
import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.AuthorDetailInfo;

// 获取图库详情
public class GalleryFetcher {
    public static AuthorDetailInfo fetchGallery(String link) {
        final AuthorDetailInfo info = new AuthorDetailInfo();
        // 发请求
        HttpResult rr = ApiRequests.getUrl(link);
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseArticleDetail(rr.body);
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }

    /**
     * Sends the same request as fetchGallery; only the parser and the result type differ.
     */
    public static GalleryDetailBean fetchGalleryDetail(String link) {
        final GalleryDetailBean info = new GalleryDetailBean();
        // 发请求
        HttpResult rr = ApiRequests.getUrl(link);
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseGalleryDetail(rr.body);
        }else {
            info.code = rr.code;
            info.msg = rr.msg;
        }

        return info;
    }
}
