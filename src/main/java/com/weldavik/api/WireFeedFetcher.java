/*
 * Provides two wire feeds from fixed URLs, each read cache-first: with checkForceRefresh false and
 * page 1, a body saved in AppPrefs is parsed and returned without any request. Otherwise the feed
 * is fetched, and a page-1 result that is non-null with code 0 has its raw body saved for next
 * time. getCachedTopWireFeed reads only the saved top feed and makes no request.
 */
package com.weldavik.api;

import android.text.TextUtils;

import com.weldavik.config.Constants;
import com.weldavik.db.bean.WireFeedBean;
import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.WireFeedInfo;
import com.weldavik.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

// 获取Wirefeed
public class WireFeedFetcher {
    public static WireFeedInfo fetchLiveWireFeed(final int page,
                                                 final boolean checkForceRefresh) {
        AppPrefs prefs = AppPrefs.getInstance();
        WireFeedInfo info = new WireFeedInfo();
        // Example: page 1 without force refresh and with a saved body returns at once. With force
        // refresh the network is used, and a good page-1 result replaces the saved body.
        if (!checkForceRefresh && page == 1) {
            final String cached = prefs.getFirstPageUrl("CX_LIVE_WIREFEED");
            if (!TextUtils.isEmpty(cached)) {
                return ZenmeNixJsonParser.parseShortWireFeedList(cached);
            }
        }
        // 发请求
        HttpResult rr = ApiRequests.getPage(Constants.LIVE_INVEST_JSON_URL);
        // 处理结果
        if (rr.success) {
            // 成功，首先上次成功时间，如果下次该项页数请求失败就可以请求上次保存的成功数据
            final WireFeedInfo parsed = ZenmeNixJsonParser.parseShortWireFeedList(rr.body);

            if (parsed != null && parsed.code == 0) {
                if (page == 1) {
                    prefs.saveFirstPageUrl("CX_LIVE_WIREFEED", rr.body);
                }
            }
            return parsed;
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }

    public static WireFeedInfo fetchTopWireFeed(final int page,
                                                final boolean checkForceRefresh) {
        AppPrefs prefs = AppPrefs.getInstance();
        WireFeedInfo info = new WireFeedInfo();
        // Follows the same cache-first rule as fetchLiveWireFeed, under the key "TOP_WIREFEED" and
        // with the full list parser.
        if (!checkForceRefresh && page == 1) {
            final String cached = prefs.getFirstPageUrl("TOP_WIREFEED");
            if (!TextUtils.isEmpty(cached)) {
                return ZenmeNixJsonParser.parseWireFeedList(cached);
            }
        }
        // 发请求
        HttpResult rr = ApiRequests.getPage(Constants.APP_3L_URL);
        // 处理结果
        if (rr.success) {
            // 成功，首先上次成功时间，如果下次该项页数请求失败就可以请求上次保存的成功数据
            final WireFeedInfo parsed = ZenmeNixJsonParser.parseWireFeedList(rr.body);

            if (parsed != null && parsed.code == 0) {
                if (page == 1) {
                    prefs.saveFirstPageUrl("TOP_WIREFEED", rr.body);
                }
            }
            return parsed;
        } else {
            info.code = rr.code;
            info.msg = rr.msg;
        }
        return info;
    }

    /**
     * Returns the feeds of the saved top feed, or an empty list when nothing is saved.
     */
    public static List<WireFeedBean> getCachedTopWireFeed() {
        AppPrefs prefs = AppPrefs.getInstance();
        List<WireFeedBean> lists = new ArrayList<>();
        WireFeedInfo info = new WireFeedInfo();
        final String cached = prefs.getFirstPageUrl("TOP_WIREFEED");
        if (!TextUtils.isEmpty(cached)) {
            return ZenmeNixJsonParser.parseWireFeedList(cached).feeds;
        }

        return lists;
    }

}
