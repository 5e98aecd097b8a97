/*
 * Loads one page of the feed through ApiRequests.fetchPage and ZenmeNixJsonParser, using the page
 * number as type. The cache in AppPrefs sits under the "CX TECH" key, together with a refresh time
 * in seconds, and only page 1 writes or reads it.
 */
package com.weldavik.api;

import android.text.TextUtils;
import android.util.Log;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.network.info.WireFeedInfo;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.util.AppPrefs;

/*
    加载信息列表；第一页获取成功时缓存结果，失败时回退到缓存。
 */
public class InfoService {


    /**
     * For pages other than 1, the result is either the parsed reply or the transport's code and
     * message, with no cache involved.
     */
    public static WireFeedInfo loadInfo(int type, boolean refresh) {

        AppPrefs prefs = AppPrefs.getInstance();

        WireFeedInfo info = new WireFeedInfo();

        HttpResult httpResult = ApiRequests.fetchPage(type);

        if (httpResult.success) {

            info = ZenmeNixJsonParser.parseWireFeedList(httpResult.body);

            // 如果本次获取失败
            if (info == null || info.code != 0) {
                if (type == 1) {
                    String url = prefs.getFirstPageUrl("CX TECH");
                    // 如果原来有缓存
                    if (!TextUtils.isEmpty(url)) {
                        // The stored value is a whole response body rather than a URL, so it is
                        // parsed like a fresh one.
                        return ZenmeNixJsonParser.parseWireFeedList(url);
                    }
                }
            } else {
                if (type == 1) {// 是第一页
                    prefs.saveFirstPageUrl("CX TECH", httpResult.body);
                    // The time is stored in whole seconds; for example, 1500123 ms saves 1500.
                    prefs.saveLastRefreshTime("CX TECH", System.currentTimeMillis() / 1000);
                    Log.e("check_CX_FLASH", "__save__" + System.currentTimeMillis() / 1000);
                }
            }

        } else {

            if (type == 1) {// 是第一页
                String url = prefs.getFirstPageUrl("CX TECH");
                // 如果原来有缓存
                if (!TextUtils.isEmpty(url)) {
                    return ZenmeNixJsonParser.parseWireFeedList(url);
                }
                info.code = httpResult.code;
                info.msg = httpResult.msg;
            } else {
                info.code = httpResult.code;
                info.msg = httpResult.msg;
            }
        }

        return info;
    }
}
