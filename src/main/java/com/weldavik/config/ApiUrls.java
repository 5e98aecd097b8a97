package com.weldavik.config;

import com.zenmenix.lib.api.Api;

/**
 * Server addresses. The account and collection endpoints sit under the API host of the current
 * environment (Api.setEnvironment runs at start-up, before this class is first read); the channel
 * lists are JSON files on the site.
 */
public class ApiUrls {
    /** The site's own host: requests to it go without the device parameters. */
    public static final String SITE_ROOT = "www.newsportal.example";
    public static final String JSON_ROOT = "https://" + SITE_ROOT + "/jsons/";

    // channel lists
    public static final String TOP_NEWS_JSON_URL = JSON_ROOT + "topnews.json";
    public static final String OPINION_JSON_URL = JSON_ROOT + "opinion.json";
    public static final String PV_RANK_JSON_URL = "https://www.globalnews.example/jsons/pvrank.json";
    public static final String AD_LIST_URL = JSON_ROOT + "adlist.json";
    /** Followed by the topic id and ".json". */
    public static final String TOPIC_URL = JSON_ROOT + "topic/";

    // account, subscription and collections
    public static final String CHECK_EMAIL_URL = Api.URL_MAPI_PREFIX + "/api/checkEmail.jsp";
    public static final String RESEND_ACTIVATION_URL = Api.URL_MAPI_PREFIX + "/api/resendActivation.jsp";
    public static final String RESEND_EDU_CODE_URL = Api.URL_MAPI_PREFIX + "/api/resendEduCode.jsp";
    public static final String RESET_PASSWORD_URL = Api.URL_MAPI_PREFIX + "/api/resetPassword.jsp";
    public static final String GET_POWER_STATUS_URL = Api.URL_MAPI_PREFIX + "/api/getPowerStatus.jsp";
    public static final String GET_POWER_END_TIME_URL = Api.URL_MAPI_PREFIX + "/api/getPowerEndTime.jsp";
    public static final String GET_POWER_LIST_URL = Api.URL_MAPI_PREFIX + "/api/getPowerList.jsp";
    public static final String GET_INVITE_CODE_URL = Api.URL_MAPI_PREFIX + "/api/getInviteCode.jsp";
    public static final String GET_SHARE_INFO_URL = Api.URL_MAPI_PREFIX + "/api/getShareInfo.jsp";
    public static final String SAVE_COLLECTION_URL = Api.URL_MAPI_PREFIX + "/api/saveCollection.jsp";
    public static final String DROP_COLLECTION_URL = Api.URL_MAPI_PREFIX + "/api/dropCollection.jsp";
    public static final String LIST_COLLECTION_URL = Api.URL_MAPI_PREFIX + "/api/listCollection.jsp";
    public static final String SEARCH_URL = Api.URL_MAPI_PREFIX + "/api/search.jsp";
    public static final String APP_LIST_URL = Api.URL_MAPI_PREFIX + "/api/appList.jsp";
    /** The Google Play products on sale. */
    public static final String GG_PAY_INNERS_URL = Api.URL_MAPI_PREFIX + "/api/ggPayInners.jsp";

    // web pages
    public static final String PAY_ROOT = Api.PAYMENT_PAGE;
    public static final String REGISTER_URL = Api.RegisterPage;
    public static final String CONTACT_PAGE_URL = Api.URL_PREFIX + "/htmls/contact.html";
    public static final String ABOUT_PAGE_URL = Api.URL_PREFIX + "/htmls/about.html";
    public static final String PRIVACY_PAGE_URL = Api.URL_PREFIX + "/htmls/privacy.html";
    public static final String TERMS_PAGE_URL = Api.URL_PREFIX + "/htmls/terms.html";
}
