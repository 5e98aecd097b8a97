/*
 * Loads the global config JSON from a fixed address and parses its menus into a MenuInfo. Unlike a
 * plain fetch, the HTTP code and message are copied on success too, and menus stays unset when the
 * request fails.
 */
package com.weldavik.api;

import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.network.info.MenuInfo;

public class GlobalConfigFetcher {

    public static MenuInfo fetchGlobalConfig() {
        final MenuInfo info = new MenuInfo();
        // 发请求
        HttpResult rr = ApiRequests.getPage("https://www.newsportal.example/jsons/globalconfig-2008.json");
        // 处理结果
        if (rr.success) {
            info.menus = ZenmeNixJsonParser.parseMenus(rr.body);
        }
        info.code = rr.code;
        info.msg = rr.msg;

        return info;
    }
}
