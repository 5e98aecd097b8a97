/*
 * Wraps MobclickAgent event, page and error reporting in static helpers. Calls with an empty event
 * id, page name or message are dropped. Each track* method builds an ordered key/value map,
 * usually adding the current uid from AccountApi and a time from TimeUtils, and sends it through
 * onEventWithMap under a fixed event id. Page timing takes the same name in onPageStart and
 * onPageEnd, as BaseDialogFragment passes its pageName to both. The static fields are shared by
 * the whole process.
 */
package analytics;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.utils.AppHelper;
import com.zenmenix.lib.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 友盟
 * Umeng Open SDK
 */
public class Analytics {
    public static String trackingEnabled = "1";
    /**
     * Overwritten with the position of each trackSignInClick, so it holds the latest sign-in entry
     * point; it is "1" until the first click.
     */
    public static String signInPosition = "1";

    /**
     * The mutable fields start empty and are not written in this class; the final ones are fixed
     * numeric strings.
     */
    public static class ChannelIds {
        public static String userToken = "";
        public static String userId = "";
        public static String deviceId = "";

        public static final String channelIdA = "1014";
        public static final String channelIdB = "1012";
        public static final String pageSize = "100";
    }

    /**
     * Same split as ChannelIds: two mutable strings that start empty and five fixed numeric
     * strings.
     */
    public static class ActionTypes {
        public static String accountKey = "";
        public static String accountSecret = "";
        public static final String typeTwo = "2";
        public static final String typeThree = "3";
        public static final String typeFour = "4";
        public static final String typeFive = "5";
        public static final String typeSix = "6";
    }

    public static void trackSearchClick() {
        // LinkedHashMap keeps keys in insertion order. uid is read at call time, so it reflects
        // the account signed in when the click happens.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", AccountApi.getUid());
        Analytics.onEventWithMap("clickSearch", params);
    }

    public static void trackSearchResultClick(String content, String pageId, String pageTitle) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("searchContent", content);
        params.put("articleID", pageId);
        params.put("articleTitle", pageTitle);
        params.put("uid", AccountApi.getUid());
        onEventWithMap("clickSearchResults", params);
    }

    /**
     * @param position 登录位置
     */
    public static void trackSignInClick(String position) {
        // Stored before the event is sent, so other code reading signInPosition sees where the
        // latest sign-in started.
        Analytics.signInPosition = position;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("position", position);
        onEventWithMap("clickSignIn", params);
    }

    public static void trackSignUpClick(String position) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("position", position);
        // The time is whatever TimeUtils.getCurrentTime returns at the click. Unlike the subscribe
        // events, this event carries no uid.
        params.put("time", TimeUtils.getCurrentTime());
        Analytics.onEventWithMap("clickSignUp", params);
    }

    // 点击订阅
    public static void trackSubscribeClick(String position) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("position", position);
        params.put("time", TimeUtils.getCurrentTime());
        params.put("uid", AccountApi.getUid());
        Analytics.onEventWithMap("clickSubscribe", params);
    }

    /**
     * 使用登录注册
     *
     * @param position 登录注册类型
     */
    public static void trackUseSignUp(String position) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The argument is sent under the key "type", not "position".
        params.put("type", position);
        params.put("time", TimeUtils.getCurrentTime());
        onEventWithMap("useSignUp", params);
    }

    // 用户完成注册
    public static void trackCompleteSignUp(String position) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", position);
        params.put("time", TimeUtils.getCurrentTime());
        params.put("uid", AccountApi.getUid());
        Analytics.onEventWithMap("completeSignUp", params);
    }

    // 用户完成订阅
    public static void trackCompleteSubscription(String productId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // productId goes into the map as given; a null or empty value is still sent under its key.
        params.put("productId", productId);
        params.put("time", TimeUtils.getCurrentTime());
        params.put("uid", AccountApi.getUid());
        Analytics.onEventWithMap("completeSubscription", params);
    }


    /***
     * 带标签的自定义事件统计
     *
     * @param event 事件Id，为空时不统计
     * @param label 标签   分类标签
     */
    public static void onEventLabel(String event, String label) {
        // TextUtils.isEmpty is true for both null and "", so either kind of event id sends
        // nothing.
        if (!TextUtils.isEmpty(event))
            MobclickAgent.onEvent(AppHelper.getContext(), event, label);
    }

    /**
     * 带<键,值>对属性的自定义事件统计
     *
     * @param eventID 事件Id，为空时不统计
     * @param map     属性  map中put进去的是<键,值>对，即<属性，值>
     */
    public static void onEventWithMap(String eventID, Map<String, String> map) {
        // Every track* helper above routes through here with a fixed non-empty id, so this guard
        // only stops outside callers. The map is handed on as given.
        if (!TextUtils.isEmpty(eventID))
            MobclickAgent.onEvent(AppHelper.getContext(), eventID, map);
    }

    /**
     * 携带属性及数值的自定义事件统计
     *
     * @param eventID 事件Id，为空时不统计
     * @param map     属性  map中put进去的是<键,值>对，即<属性，值>
     * @param number  数值
     */
    public static void onEventWithValue(String eventID, Map<String, String> map, int number) {
        if (!TextUtils.isEmpty(eventID)) {
            // number is reported as the event's numeric value alongside the map attributes.
            MobclickAgent.onEventValue(AppHelper.getContext(), eventID, map, number);
        }
    }

    /**
     * 自定义事件统计
     */
    public static void onEvent(String eventId) {
        if (!TextUtils.isEmpty(eventId))
            MobclickAgent.onEvent(AppHelper.getContext(), eventId);
    }

    /**
     * 进程退出时通知统计
     */
    public static void onAppKill() {
        // Unlike the other helpers, this has no guard and always calls through to MobclickAgent.
        MobclickAgent.onKillProcess(AppHelper.getContext());
    }

    /**
     * 页面结束计时器
     */
    public static void onPageEnd(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Needs the same name that was given to onPageStart to close that page's timing. Null
            // or empty names are ignored, matching onPageStart.
            MobclickAgent.onPageEnd(name);
        }

    }

    /**
     * 页面开始时间
     */
    public static void onPageStart(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Logs each page start at error level under the tag "tag" before reporting it.
            Log.e("tag", "onPageStart 页面名称 : ====  " + name);
            MobclickAgent.onPageStart(name);
        }

    }

    /**
     * 暂停当前activity
     */
    public static void pauseActivity(Activity activity) {
        if (activity != null) {
            // Null activities are skipped, so a possibly null reference may be passed.
            MobclickAgent.onPause(activity);
        }

    }

    /**
     * 恢复当前activity
     *
     */
    public static void resumeActivity(Activity activity) {
        if (activity != null) {
            // Null activities are skipped, matching pauseActivity.
            MobclickAgent.onResume(activity);
        }
    }

    /**
     * 上报错误信息
     */
    public static void reportCrash(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Null or empty messages are dropped rather than reported.
            MobclickAgent.reportError(AppHelper.getContext(), msg);
        }
    }

    /** 统计搜索关键词
     * @param keyword 搜索内容*/
    public static void trackSearch(String keyword) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Uses the same searchContent key as trackSearchResultClick but a different event id,
        // searchResults.
        params.put("searchContent",keyword);
        params.put("uid",AccountApi.getUid());
        onEventWithMap("searchResults", params);
    }
}
