// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served by Maven Central): the public entry
// point. The action and extra names are the SDK's own, so the app's receivers read what the SDK would
// send them; messages arrive through JPushDelivery (the stand-in's side of the push server).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String PREFS = "jpush_standin";
    static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();
    static final List<String> openedReports = new ArrayList<>();
    static boolean debugMode;
    static boolean initialized;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /** Starts the SDK: the registration id is made on the first start and kept. */
    public static void init(Context context) {
        initialized = true;
        getRegistrationID(context);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        synchronized (openedReports) {
            openedReports.add(msgId);
        }
    }

    /** Message ids reported opened, in order. */
    public static List<String> getOpenedReports() {
        synchronized (openedReports) {
            return new ArrayList<>(openedReports);
        }
    }

    public static void setPushNotificationBuilder(Integer builderId, CustomPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
    }
}
