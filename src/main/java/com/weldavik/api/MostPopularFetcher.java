/*
 * Loads the most-popular list, with a first-page fallback kept in AppPrefs under "MOST POPULAR". A
 * good first page saves its raw body and the refresh time. Every good page saves parsed.title as
 * the next-page value, which the next call with page above 1 reads back as its URL. When page 1
 * fails, or parses with a nonzero code, the saved body is parsed instead.
 */
package com.weldavik.api;

import android.text.TextUtils;
import android.util.Log;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.MostPopularInfo;
import com.weldavik.util.AppPrefs;

// 最受欢迎
public class MostPopularFetcher {
    public static MostPopularInfo fetchMostPopular(final String url, final int page,
                                                   final boolean checkForceRefresh) {
        final AppPrefs prefs = AppPrefs.getInstance();
        final MostPopularInfo info = new MostPopularInfo();
        String urlCopy = url;
        // Later pages need the stored next-page value. If none is stored, the empty info is
        // returned and no request is made.
        if (page != 1) {
            if (!checkForceRefresh) {
                urlCopy = prefs.getNextPageUrl("MOST POPULAR");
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
            final MostPopularInfo parsed = ZenmeNixJsonParser.parseMostPopularList(rr.body);

            if (parsed != null && parsed.code == 0) {
                if (page == 1) {
                    prefs.saveFirstPageUrl("MOST POPULAR", rr.body);
                    prefs.saveLastRefreshTime("MOST POPULAR",
                                              System.currentTimeMillis() / 1000);
                    Log.e("check_MOST_POPULAR", "__save__" + System.currentTimeMillis() / 1000);
                }
                prefs.saveNextPageUrl("MOST POPULAR", parsed.title);
                return parsed;
            } else if (page != 1) {
                return parsed;
            } else {
                cached = prefs.getFirstPageUrl("MOST POPULAR");
                if (TextUtils.isEmpty(cached)) {
                    return parsed;
                }
            }
        } else {
            // Example: page 1 offline with a saved body returns that body parsed, while page 2
            // offline returns the HTTP code and message.
            if (page != 1) {
                info.code = rr.code;
                info.msg = rr.msg;
                return info;
            } else {
                cached = prefs.getFirstPageUrl("MOST POPULAR");
                if (TextUtils.isEmpty(cached)) {
                    info.code = rr.code;
                    info.msg = rr.msg;
                    return info;
                }
            }
        }

        // 第一页请求不成功时使用缓存的数据
        final MostPopularInfo parsed = ZenmeNixJsonParser.parseMostPopularList(cached);
        // Saving the title again keeps the next-page value in step with the list that is actually
        // returned.
        prefs.saveNextPageUrl("MOST POPULAR", parsed.title);
        return parsed;
    }

}
