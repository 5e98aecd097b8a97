/*
 * Fetches paged lists without any caching. Page 1 requests the given url; later pages request the
 * caller-supplied follow-up url, or an empty string when checkForceRefresh is set. fetchDetailList
 * parses into a GalleryListInfo and fetchSubList into a TopicDetailInfo; on failure both return an
 * empty info with the HTTP code and message.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.GalleryListInfo;
import com.weldavik.network.info.TopicDetailInfo;

//获取资源列表
public class ListFetcher {
    public static GalleryListInfo fetchDetailList(final String url, final int page,
                                                  final boolean checkForceRefresh,
                                                  final String top20Url) {
        final GalleryListInfo info = new GalleryListInfo();
        String urlCopy = url;

        // Example: page 3 with checkForceRefresh false requests top20Url, while page 1 requests
        // url whatever the flag says.
        if (page != 1) {
            if (checkForceRefresh)
                urlCopy = "";
            else
                urlCopy = top20Url;
        }
        // 发请求
        HttpResult rr = ApiRequests.fetchContent(urlCopy);
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseGalleryList(rr.body);
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }

    public static TopicDetailInfo fetchSubList(final String url, final int page,
                                               final boolean checkForceRefresh,
                                               final String next) {
        final TopicDetailInfo info = new TopicDetailInfo();
        String urlCopy = url;
        // Uses the same URL choice as fetchDetailList, with next as the follow-up url.
        if (page != 1) {
            if (checkForceRefresh)
                urlCopy = "";
            else
                urlCopy = next;
        }
        // 发请求
        HttpResult rr = ApiRequests.fetchContent(urlCopy);
        // 处理结果
        if (rr.success) {
            return ZenmeNixJsonParser.parseTopNewsPage(rr.body);
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }

}
