/*
 * Loads top news page by page. Page 1 requests the given url; later pages request the next-page
 * value stored after the previous good page, or an empty string when checkForceRefresh is set.
 * Good results update AppPrefs under "TOP NEWS": page 1 saves its raw body and refresh time, and
 * every good page saves parsed.title as the next-page value.
 */
package com.weldavik.api;

import android.text.TextUtils;
import android.util.Log;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.TopNewsInfo;
import com.weldavik.util.AppPrefs;

//获取最新消息接口
public class TopNewsFetcher {

    public static TopNewsInfo fetchTopNews(final String url, final int page,
                                           final boolean checkForceRefresh) {
        final AppPrefs prefs = AppPrefs.getInstance();
        final TopNewsInfo info = new TopNewsInfo();
        String urlCopy = url;
        // If no next-page value is stored, the empty info is returned without a request.
        if (page != 1) {
            if (!checkForceRefresh) {
                urlCopy = prefs.getNextPageUrl("TOP NEWS");
                if (TextUtils.isEmpty(urlCopy))
                    return info;
            } else {
                urlCopy = "";
            }
        }
        // 发请求
        HttpResult rr = ApiRequests.fetchContent(urlCopy);
        final String cached;
        // 处理结果
        if (rr.success) {
            // 成功，首先上次成功时间，如果下次该项页数请求失败就可以请求上次保存的成功数据
            final TopNewsInfo parsed = ZenmeNixJsonParser.parseTopNewsList(rr.body);

            // A non-null result with code 0 is the only case that writes to AppPrefs.
            if (parsed != null && parsed.code == 0) {
                if (page == 1) {
                    prefs.saveFirstPageUrl("TOP NEWS", rr.body);
                    prefs.saveLastRefreshTime("TOP NEWS",
                                              System.currentTimeMillis() / 1000);
                    Log.e("checkForceRefresh", "__save__" + System.currentTimeMillis() / 1000);
                }
                prefs.saveNextPageUrl("TOP NEWS", parsed.title);
                return parsed;
            } else if (page != 1) {
                return parsed;
            } else {
                cached = prefs.getFirstPageUrl("TOP NEWS");
                if (TextUtils.isEmpty(cached)) {
                    return parsed;
                }
            }
        } else {
            // Example: if page 1 fails and a stored body exists, control falls through and returns
            // that body parsed. If page 2 fails, the HTTP code and message are returned.
            if (page != 1) {
                info.code = rr.code;
                info.msg = rr.msg;
                return info;
            } else {
                cached = prefs.getFirstPageUrl("TOP NEWS");
                if (TextUtils.isEmpty(cached)) {
                    info.code = rr.code;
                    info.msg = rr.msg;
                    return info;
                }
            }
        }

        // 第一页请求不成功时使用缓存的数据
        final TopNewsInfo parsed = ZenmeNixJsonParser.parseTopNewsList(cached);
        // The fallback also refreshes the next-page value from the stored page, so paging
        // continues from it.
        prefs.saveNextPageUrl("TOP NEWS", parsed.title);
        return parsed;
    }
}
