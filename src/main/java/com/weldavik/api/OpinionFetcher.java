/*
 * Loads the opinion list page by page, keeping three things in AppPrefs under "OPINION": the raw
 * first page, its refresh time in seconds and a next-page value. Later pages are requested from
 * the stored next-page value. A first page that fails, or parses with a nonzero code, falls back
 * to the stored body when there is one.
 */
package com.weldavik.api;

import android.text.TextUtils;
import android.util.Log;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.OpinionListInfo;
import com.weldavik.util.AppPrefs;

public class OpinionFetcher {
    public static OpinionListInfo fetchOpinions(final String url, final int page,
                                                final boolean checkForceRefresh) {
        final AppPrefs prefs = AppPrefs.getInstance();
        final OpinionListInfo info = new OpinionListInfo();
        String urlCopy = url;
        if (page != 1) {
            if (!checkForceRefresh && page != 1) {
                urlCopy = prefs.getNextPageUrl("OPINION");
                // With no stored next-page value there is no request; the empty info is returned
                // at once.
                if (TextUtils.isEmpty(urlCopy))
                    return info;
            } else
                urlCopy = "";
        }
        // 发请求
        HttpResult rr = ApiRequests.fetchContent(urlCopy);
        final String cached;
        // 处理结果
        if (rr.success) {
            final OpinionListInfo parsed = ZenmeNixJsonParser.parseOpinionList(rr.body);

            // Only a non-null result with code 0 updates the stored state. That is what lets a
            // later page continue from parsed.title.
            if (parsed != null && parsed.code == 0) {
                if (page == 1) {
                    prefs.saveFirstPageUrl("OPINION", rr.body);
                    prefs.saveLastRefreshTime("OPINION",
                                              System.currentTimeMillis() / 1000);
                    Log.e("check_" + "OPINIONS", "__save__" + System.currentTimeMillis() / 1000);
                }
                prefs.saveNextPageUrl("OPINION", parsed.title);
                return parsed;
            } else if (page != 1) {
                return parsed;
            } else {
                cached = prefs.getFirstPageUrl("OPINION");
                if (TextUtils.isEmpty(cached)) {
                    return parsed;
                }
            }
        } else {
            // Failures past page 1 never read or touch the stored first page.
            if (page != 1) {
                info.code = rr.code;
                info.msg = rr.msg;
                return info;
            } else {
                cached = prefs.getFirstPageUrl("OPINION");
                if (TextUtils.isEmpty(cached)) {
                    info.code = rr.code;
                    info.msg = rr.msg;
                    return info;
                }
            }
        }

        // 第一页请求不成功时使用缓存的数据
        final OpinionListInfo parsed = ZenmeNixJsonParser.parseOpinionList(cached);
        prefs.saveNextPageUrl("OPINION", parsed.title);
        return parsed;
    }
}
