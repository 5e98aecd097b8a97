package com.weldavik.config;

/**
 * Addresses of the JSON lists read by the fetchers.
 */
public class Constants {
    public static final String TOPICS_JSON_URL = ApiUrls.JSON_ROOT + "topics.json";
    public static final String LIVE_INVEST_JSON_URL = ApiUrls.JSON_ROOT + "liveinvest.json";
    public static final String APP_3L_URL = ApiUrls.JSON_ROOT + "app3l.json";
    public static final String MARKET_URL = ApiUrls.JSON_ROOT + "marketindex.json";
}
