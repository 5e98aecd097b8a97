/*
 * Stores app settings in two places. Paging URLs, refresh times, the environment value and the
 * "SettingData" flag go to the private "config" SharedPreferences file. Everything else goes to a
 * SettingsStore built over the SysConfigBean DAO. getInstance must run before any instance method,
 * because it lazily fills the static prefs and store fields that every method uses. Per-user flags
 * are kept under keys ending in the account uid, and are mirrored into static fields of
 * ZenmeNixApplication.
 */
package com.weldavik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenmenix.lib.api.account.AccountApi;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.database.NewsDbHelper;
import com.weldavik.database.SysConfigBean;
import com.weldavik.db.bean.SyncPaymentStatusBean;
import com.weldavik.network.info.PagingInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

// SharedPreferences: 存取分页、环境等设置;
// KeyValue: 其它；
public class AppPrefs {

    private static AppPrefs instance;
    private static Context context;
    /**
     * Guards the double-checked creation of prefs and instance, so each is created once even when
     * getInstance is called from several threads.
     */
    private static Object lock = new Object();
    private static SharedPreferences prefs;
    private static NewsDbHelper databaseHelper;
    /**
     * Stays null if getDao throws, and then so do both stores below.
     */
    private static Dao<SysConfigBean, String> dao;
    private static SettingsStore mainKeyValueStore;
    private static SettingsStore keyValueStore;
    /**
     * Filled by loadReadList from the pipe-joined string stored under keyReadList.
     */
    public static ArrayList<String> readList = new ArrayList<>();

    private final String keyReadList = "read_list";
    private final String keyFontSize = "font_size_v5";
    private final String keyScreenWidth = "screen_with";
    private final String keyScreenHeight = "screen_height";

    /**
     * These are prefixes, not whole keys: the current uid is appended, so "User_power" with uid
     * "42" becomes "User_power42", and each account keeps its own flags.
     */
    private final String keyUserPower = "User_power";
    private final String keyUserPowerSubTo = "User_power_subto";
    private final String keyUserPowerCanIv = "User_power_caniv";
    private final String keyUserPowerCanRd = "User_power_canrd";
    private final String keyUserPowerEndTime = "User_power_end_time";

    /**
     * Also a prefix joined with a uid, so only one unsynced payment is held per uid and a later
     * save replaces the earlier one.
     */
    private final String keyPaymentNotSynced = "Payment_not_synced_";
    private final String keyFlashAttr = "flash_attr";


    private AppPrefs() {
    }


    public static AppPrefs getInstance() {
        // Reassigned to the application object on every call, not only the first.
        context = ZenmeNixApplication.getInstance();

        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                }
            }
        }

        // This block is not under the lock. If getDao throws, databaseHelper is already set, so
        // the block is not run again and both stores stay null.
        if (databaseHelper == null) {
            databaseHelper = NewsDbHelper.getInstance();
            try {
                dao = databaseHelper.getDao(SysConfigBean.class);
                mainKeyValueStore = keyValueStore = new SettingsStore(dao);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }

    public void loadReadList() {
        if (readList == null) {
            readList = new ArrayList<>();
        }
        // Ids are stored as one string joined by "|", e.g. "a|b|c", and saveReadList appends to
        // its end, so the newest ids come last.
        String data = mainKeyValueStore.getString(keyReadList, "");
        if (!"".equals(data)) {
            // The regex escape is needed because a bare "|" in a regex is alternation and would
            // split between every character.
            String[] l = data.split("\\|");
            int len = l.length;
            if (len > 0) {
                // Only the last 800 ids, the newest ones, are kept. With 1000 stored, 800 are
                // loaded and the stored string is rewritten to those 800; at 800 or fewer nothing
                // is rewritten.
                len = len > 800 ? 800 : len;
                // The first index that is kept: with 1000 ids, len is 800 and start is 200.
                int start = l.length - len;

                StringBuilder sb = new StringBuilder();
                for (int i = start; i < l.length; i++) {
                    readList.add(l[i]);
                    // The rewrite string is only built when the list was over 800, and no
                    // separator follows the last id.
                    if (l.length > 800) {
                        sb.append(l[i]);
                        if (i < l.length - 1) {
                            sb.append("|");
                        }
                    }
                }
                if (l.length > 800) {
                    keyValueStore.putString(keyReadList, sb.toString());
                }
            }
        }

        // Permission flags are refreshed whenever the read list is loaded.
        loadUserPower();
    }

    public void loadUserPower() {
        String uid = AccountApi.getUid();
        // Resetting all three first means a logged-out user (empty uid) always ends with no
        // powers, whatever was stored before.
        ZenmeNixApplication.hasUserPower = false;
        ZenmeNixApplication.canIv = false;
        ZenmeNixApplication.canRd = false;
        if (!TextUtils.isEmpty(uid)) {
            ZenmeNixApplication.hasUserPower = keyValueStore.getBoolean(keyUserPower + uid, false);
            ZenmeNixApplication.canIv = keyValueStore.getBoolean(keyUserPowerCanIv + uid, false);
            ZenmeNixApplication.canRd = keyValueStore.getBoolean(keyUserPowerCanRd + uid, false);

        }
    }

    //保存分页的下一页url
    public void saveNextPageUrl(String pageSign, String url) {
        // commit writes synchronously before returning, while saveEnvironment uses apply, which
        // returns before the write reaches disk.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("next_page_url_" + pageSign, url);
        editor.commit();
    }

    //保存页面的上次刷新时间
    public void saveLastRefreshTime(String pageSign, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_refresh_time_" + pageSign, value);
        editor.commit();
    }

    public void saveEnvironment(int environment) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Environment", environment);
        editor.apply();
    }

    public int getEnvironment() {
        // Returns 0 when no environment has been saved.
        return prefs.getInt("Environment", 0);
    }

    public void saveFlashAttr(int flashAttr) {
        // Updates the in-memory copy as well as the store, so readers of
        // ZenmeNixApplication.flashAttr see the value without calling getFlashAttr.
        ZenmeNixApplication.flashAttr = flashAttr;
        keyValueStore.putInt(keyFlashAttr, flashAttr);
    }

    public int getFlashAttr() {
        return keyValueStore.getInt(keyFlashAttr, 0);
    }

    //全局配置开关
    public void saveNeedShowLoadingAd(boolean isNeedShowLoadingAd) {
        keyValueStore.putBoolean("isNeedShowLoadingAd", isNeedShowLoadingAd);
    }

    public boolean isNeedShowLoadingAd() {
        return mainKeyValueStore.getBoolean("isNeedShowLoadingAd", false);
    }

    public void saveNeedShowGuide(boolean isNeedShowGuide) {
        // The getter below defaults to true, so the guide counts as needed until false is saved
        // under this same key.
        keyValueStore.putBoolean("isNeedshowGuide1.1.1", isNeedShowGuide);
    }

    public boolean isNeedShowGuide() {
        return mainKeyValueStore.getBoolean("isNeedshowGuide1.1.1", true);
    }

    public void saveUserPower(PagingInfo pagingInfo) {
        String uid = AccountApi.getUid();
        // Returns early only when there is no uid and allAccess is not 1. With allAccess 1 and no
        // uid, the flags are written under the bare prefixes, e.g. "User_power".
        if (TextUtils.isEmpty(uid) && pagingInfo.allAccess != 1) {
            return;// not login
        }

        // Either condition grants power: subscribed 0 with allAccess 1 gives hasUserPower true.
        if (pagingInfo.subscribed == 1 || pagingInfo.allAccess == 1) {
            ZenmeNixApplication.hasUserPower = true;
            keyValueStore.putBoolean(keyUserPower + uid, true);
        } else {
            ZenmeNixApplication.hasUserPower = false;
            keyValueStore.putBoolean(keyUserPower + uid, false);
        }

        // Each flag is compared with exactly 1, so any other value, such as 0 or 2, stores false.
        if (pagingInfo.canIv == 1) {
            ZenmeNixApplication.canIv = true;
            keyValueStore.putBoolean(keyUserPowerCanIv + uid, true);
        } else {
            ZenmeNixApplication.canIv = false;
            keyValueStore.putBoolean(keyUserPowerCanIv + uid, false);
        }

        if (pagingInfo.canRd == 1) {
            ZenmeNixApplication.canRd = true;
            keyValueStore.putBoolean(keyUserPowerCanRd + uid, true);
        } else {
            ZenmeNixApplication.canRd = false;
            keyValueStore.putBoolean(keyUserPowerCanRd + uid, false);
        }
    }

    public void saveUserPowerEndTime(long time) {
        String uid = AccountApi.getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        keyValueStore.putLong(keyUserPowerEndTime + uid, time);
    }

    /**
     * Returns the saved end time only while it is still in the future. A past time, a missing
     * value or an empty uid all give 0.
     */
    public long getUserPowerEndTime() {
        String uid = AccountApi.getUid();
        if (TextUtils.isEmpty(uid)) {
            return 0;
        }

        long time = keyValueStore.getLong(keyUserPowerEndTime + uid, 0);
        if (time > System.currentTimeMillis()) {
            return time;
        }

        return 0;
    }

    /**
     * Appends with no duplicate check and no length limit: "a|b" plus "c" becomes "a|b|c".
     * Trimming to 800 happens only in loadReadList.
     */
    public void saveReadList(String id) {
        String data = mainKeyValueStore.getString(keyReadList, "");
        if (!"".equals(data)) {
            id = data + "|" + id;
        }

        keyValueStore.putString(keyReadList, id);
        LogUtil.infoTagged("readflag", "saveReadList>>" + id);
    }

    public void saveFirstPageUrl(String pageSign, String url) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("firstpage_" + pageSign, url);
        editor.commit();
    }

    public String getFirstPageUrl(String pageSign) {
        return prefs.getString("firstpage_" + pageSign, "");
    }

    public String getNextPageUrl(String pageSign) {
        return prefs.getString("next_page_url_" + pageSign, "");
    }

    public long getLastRefreshTime(String pageSign) {
        return prefs.getLong("last_refresh_time_" + pageSign, 0);
    }


    public void saveScreenHeight(int height) {
        keyValueStore.putInt(keyScreenHeight, height);
    }

    public int getScreenHeight() {

        return mainKeyValueStore.getInt(keyScreenHeight, 0);
    }

    public void saveScreenWidth(int width) {
        keyValueStore.putInt(keyScreenWidth, width);
    }

    public int getScreenWidth() {
        return mainKeyValueStore.getInt(keyScreenWidth, 0);
    }

    public void saveSettingData(boolean needLoad) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SettingData", needLoad);
        editor.commit();
    }

    public Boolean getSettingData() {
        // Defaults to true when the flag was never saved, and returns a boxed Boolean.
        return prefs.getBoolean("SettingData", true);
    }

    public void saveAppInfo(boolean isSend) {
        keyValueStore.putBoolean("app_info", isSend);
    }

    public boolean isAppInfo() {
        return mainKeyValueStore.getBoolean("app_info", false);
    }


    /**
     * 缓存未成功同步到服务器的付款信息
     *
     * @param bean 付款log
     */
    public void savePaymentNotSynced(SyncPaymentStatusBean bean) {
        // A null bean or an empty transactionId is ignored. The stored value is the bean's JSON
        // text, keyed by bean.uid.
        if (null != bean && !TextUtils.isEmpty(bean.transactionId)) {
            String value = bean.toJSONObject().toString();
            keyValueStore.putString(keyPaymentNotSynced + bean.uid, value);
        }
    }

    /**
     * 取得没有同步到服务器的付款信息
     *
     * @return 要同步的付款log
     */
    public String getPaymentNotSynced(String uid) {
        // An empty uid gives "" without reading the store.
        if(TextUtils.isEmpty(uid)){
            return "";
        }
        return keyValueStore.getString(keyPaymentNotSynced + uid, "");
    }

    /**
     * 清空已经同步成功的付款信息
     *
     * @param bean 付款log
     */
    public void clearPaymentNotSynced(SyncPaymentStatusBean bean) {
        if (null != bean && !TextUtils.isEmpty(bean.transactionId)) {
            // Writes "" instead of removing the key, which getPaymentNotSynced returns just as it
            // does for a key that was never set.
            keyValueStore.putString(keyPaymentNotSynced + bean.uid, "");
        }

    }


    public void saveAndroidId(String id) {
        keyValueStore.putString("android_id", id);
    }

    public String getAndroidId() {
        return mainKeyValueStore.getString("android_id", "");
    }

    public void saveDevice(String text) {
        keyValueStore.putString("device", text);
    }

    public String getDevice() {
        return mainKeyValueStore.getString("device", "");
    }

    public int getFontSize() {
        // Defaults to 0 when no size was saved.
        int fontlv = mainKeyValueStore.getInt(keyFontSize, 0);

        return fontlv;
    }

    public void saveFontSize(int size) {
        keyValueStore.putInt(keyFontSize, size);
    }

    public void saveImei(String imei) {
        keyValueStore.putString("imei", imei);
    }

    public String getImei() {
        return mainKeyValueStore.getString("imei", "");
    }

    public void saveImsi(String imsi) {
        keyValueStore.putString("imsi", imsi);
    }

    public String getImsi() {
        return mainKeyValueStore.getString("imsi", "");
    }

    public void saveDeviceId(String deviceId) {
        keyValueStore.putString("device_id", deviceId);
    }

    public String getDeviceId() {
        return mainKeyValueStore.getString("device_id", "");
    }

    public String getVersionName() {
        return mainKeyValueStore.getString("version_name", "");
    }

    public void saveVersionName(String version) {
        keyValueStore.putString("version_name", version);
    }

    /**
     * 清空所有配置
     */
    public void clear() {
        // Clears only the SettingsStore, not the "config" SharedPreferences. The null check covers
        // the case where the store was never created.
        if (keyValueStore != null) {
            keyValueStore.clearAll();
        }
    }


}
