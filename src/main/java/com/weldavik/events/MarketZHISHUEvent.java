/*
 * Event pairing the MARKET_ZHISHU_UPDATED action with a MarketIndexInfo payload.
 */
package com.weldavik.events;

import com.weldavik.network.info.MarketIndexInfo;

public class MarketZHISHUEvent {
    public static final String MARKET_ZHISHU_UPDATED = "指数更新";
    public String action;
    public MarketIndexInfo info;
}
