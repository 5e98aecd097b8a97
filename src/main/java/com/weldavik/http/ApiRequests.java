/*
 * Static helpers that each build a parameter map and send it through HttpClient.get or
 * HttpClient.post, returning the raw HttpResult for service classes to parse. Account-bound calls
 * read uid and loginCode from AccountApi at call time, so they send whatever session is current.
 * Numbers become strings through + "". Nothing here catches errors or checks inputs, because
 * HttpClient reports every failure in the result.
 */
package com.weldavik.http;

import com.zenmenix.lib.api.account.AccountApi;
import com.weldavik.config.ApiUrls;
import com.weldavik.db.bean.SyncPaymentStatusBean;
import com.weldavik.util.Base64Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method builds the parameters for one endpoint and returns HttpClient's result. The names of
 * the three power requests and their endpoint constants do not line up (fetchUserInfo gets
 * GET_POWER_STATUS_URL), so trace those by their constant.
 */
public class ApiRequests {

    /**
     * This is a form POST; HttpClient adds deviceid and unit when the URL lacks ApiUrls.SITE_ROOT.
     */
    public static HttpResult checkEmailExists(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return HttpClient.post(ApiUrls.CHECK_EMAIL_URL, params);
    }

    public static HttpResult fetchUserInfo() {
        Map<String, String> params = new HashMap<>();

        // The same uid and loginCode pair is attached by every account-bound request in this
        // class.
        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());
        return HttpClient.post(ApiUrls.GET_POWER_STATUS_URL, params);
    }

    /**
     * Removes one saved article, identified by artid, for the current user.
     */
    public static HttpResult dropSavedArticle(String artid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());
        params.put("artid", artid);
        return HttpClient.post(ApiUrls.DROP_COLLECTION_URL, params);
    }

    /**
     * getUrl, getRaw, getPage and fetchContent are the same plain GET; passing null lets
     * HttpClient start an empty map before it adds the device fields.
     */
    public static HttpResult getUrl(String url) {
        return HttpClient.get(url, null);
    }

    /**
     * Unlike most account calls here, this one uses GET, so uid and loginCode travel URL-encoded
     * in the query string.
     */
    public static HttpResult fetchInviteCode() {
        Map<String, String> params = new HashMap<>();

        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());
        return HttpClient.get(ApiUrls.GET_INVITE_CODE_URL, params);
    }

    public static HttpResult getRaw(String url) {
        return HttpClient.get(url, null);
    }

    public static HttpResult getPage(String url) {
        return HttpClient.get(url, null);
    }

    /**
     * This is also a GET, with the session pair in the query string of GET_POWER_END_TIME_URL.
     */
    public static HttpResult fetchSubscription() {
        Map<String, String> params = new HashMap<>();

        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());
        return HttpClient.get(ApiUrls.GET_POWER_END_TIME_URL, params);
    }

    public static HttpResult fetchPaymentInfo() {
        Map<String, String> params = new HashMap<>();

        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());

        return HttpClient.get(ApiUrls.GET_POWER_LIST_URL, params);
    }

    /**
     * Uses a literal address rather than an ApiUrls constant, and sends type as its decimal
     * string, so 2 becomes "2".
     */
    public static HttpResult submitPayment(String product, int type, String currency) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());
        params.put("product", product);
        params.put("type", type + "");
        params.put("currency", currency);
        return HttpClient.get("https://u.newsapp.example/api/appPay.jsp", params);
    }

    /**
     * Lists the user's saved articles with a POST that carries only the session pair.
     */
    public static HttpResult listSavedArticles() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());
        return HttpClient.post(ApiUrls.LIST_COLLECTION_URL, params);
    }

    /**
     * Needs no session: the article is packed as "type|content|encoded url", and the whole string
     * is encoded again with Base64Utils.
     */
    public static HttpResult fetchShareInfo(String content, String url, int articleType) {
        Map<String, String> params = new HashMap<>();

        // Because url.trim() is called, a null url throws; for example, type 3, content "t" and
        // url " u " give "3|t|" followed by the encoded "u".
        String article = articleType + "|" + content + "|" + Base64Utils.encodeBase64(url.trim());
        params.put("article", Base64Utils.encodeBase64(article));

        return HttpClient.post(ApiUrls.GET_SHARE_INFO_URL, params);
    }

    /**
     * Posts to a literal address; any of the three strings may be null, and HttpClient.post then
     * sends it as the text "null".
     */
    public static HttpResult shareContent(String contentId, String contentUrl, String shareFrom) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());
        params.put("contentId", contentId);
        params.put("contentUrl", contentUrl);
        params.put("shareFrom", shareFrom);
        return HttpClient.post("https://gw.newsapp.example/redpacket/shareContent", params);
    }

    public static HttpResult fetchContent(String url) {
        return HttpClient.get(url, null );
    }

    /**
     * The page number goes out as the query parameter p; InfoService passes its type here, with 1
     * meaning the first page.
     */
    public static HttpResult fetchPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("p", page + "");
        return HttpClient.get(ApiUrls.APP_LIST_URL, params);
    }

    /**
     * A form POST whose body holds only deviceid and unit, and is empty when the URL contains
     * SITE_ROOT.
     */
    public static HttpResult postUrl(String url) {
        return HttpClient.post(url, null);
    }

    /**
     * This and resendEduCode take just the email, like checkEmailExists and requestPasswordReset.
     */
    public static HttpResult resendActivation(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return HttpClient.post(ApiUrls.RESEND_ACTIVATION_URL, params);
    }

    public static HttpResult submitArticleLink(String artid, String link) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());
        params.put("artid", artid);
        params.put("link", link);
        return HttpClient.post(ApiUrls.SAVE_COLLECTION_URL, params);
    }

    /**
     * page and size are turned into strings as given; no bounds are checked here.
     */
    public static HttpResult searchArticles(int page, int size, String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("keyword", keyword);
        return HttpClient.post(ApiUrls.SEARCH_URL, params);
    }

    public static HttpResult resendEduCode(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return HttpClient.post(ApiUrls.RESEND_EDU_CODE_URL, params);
    }

    /**
     * Copies a SyncPaymentStatusBean field by field, so info and its amount must be non-null.
     */
    public static HttpResult syncPaymentStatus(SyncPaymentStatusBean info) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());
        params.put("paymentChannel", info.paymentChannel + "");
        params.put("transactionId", info.transactionId);
        params.put("sign", info.sign);
        params.put("amount", info.amount.toPlainString());
        // Each time is multiplied by 1000L so the product is computed as a long; a value of 1500
        // is sent as "1500000", and int-range inputs cannot overflow.
        params.put("transactionBeginTime", (1000L * info.transactionBeginTime) + "");
        params.put("transactionEndTime", (1000L * info.transactionEndTime) + "");
        params.put("maturityTime", (1000L * info.maturityTime) + "");
        params.put("status", info.status + "");
        return HttpClient.post("https://mapi.newsapp.example/api/subscribeSync.jsp", params);
    }

    /**
     * Form POST of the email to RESET_PASSWORD_URL; EmailService parses the reply.
     */
    public static HttpResult requestPasswordReset(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return HttpClient.post(ApiUrls.RESET_PASSWORD_URL, params);
    }
}
