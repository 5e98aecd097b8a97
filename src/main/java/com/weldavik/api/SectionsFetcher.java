/*
 * Loads the sections list and caches three things in AppPrefs under "SECTIONS": the raw first
 * page, its refresh time in seconds and the parsed title used as the next page's URL. Page 1
 * always requests Constants.TOPICS_JSON_URL. The stored first page serves as a fallback only for
 * page 1 without checkForceRefresh.
 */
package com.weldavik.api;

import android.text.TextUtils;
import android.util.Log;

import com.weldavik.config.Constants;
import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.TopicListInfo;
import com.weldavik.util.AppPrefs;

public class SectionsFetcher {
    public static TopicListInfo fetchSections(final int page, final boolean checkForceRefresh) {
        final AppPrefs prefs = AppPrefs.getInstance();
        final TopicListInfo info = new TopicListInfo();
        String urlCopy;
        if (page == 1) {
            urlCopy = Constants.TOPICS_JSON_URL;
        } else if (checkForceRefresh) {
            urlCopy = "";
        } else {
            urlCopy = prefs.getNextPageUrl("SECTIONS");
            if (TextUtils.isEmpty(urlCopy))
                return info;
        }
        // 发请求
        HttpResult rr = ApiRequests.fetchContent(urlCopy);
        final String cached;
        // 处理结果
        if (rr.success) {
            final TopicListInfo parsed = ZenmeNixJsonParser.parseTopicList(rr.body);

            if (parsed != null && parsed.code == 0) {
                if (page == 1) {
                    prefs.saveFirstPageUrl("SECTIONS", rr.body);
                    prefs.saveLastRefreshTime("SECTIONS",
                                              System.currentTimeMillis() / 1000);
                    Log.e("check_" + "TOPICS", "__save__" + System.currentTimeMillis() / 1000);
                }
                prefs.saveNextPageUrl("SECTIONS", parsed.title);
                return parsed;
            } else if (checkForceRefresh || page != 1) {
                return parsed;
            } else {
                cached = prefs.getFirstPageUrl("SECTIONS");
                if (TextUtils.isEmpty(cached)) {
                    return parsed;
                }
            }
        } else {
            // Failures under force refresh, or past page 1, report the HTTP code and message
            // without consulting the stored body.
            if (checkForceRefresh || page != 1) {
                info.code = rr.code;
                info.msg = rr.msg;
                return info;
            } else {
                cached = prefs.getFirstPageUrl("SECTIONS");
                if (TextUtils.isEmpty(cached)) {
                    info.code = rr.code;
                    info.msg = rr.msg;
                    return info;
                }
            }
        }

        // 第一页请求不成功时使用缓存的数据
        final TopicListInfo parsed = ZenmeNixJsonParser.parseTopicList(cached);
        prefs.saveNextPageUrl("SECTIONS", parsed.title);
        return parsed;
    }
}
