/*
 * Adapts the Sonic SDK runtime to the Android platform. Cookies go through the shared WebView
 * CookieManager, logging goes through android.util.Log, and the user agent is the WebView default
 * plus an app marker and device id. Each background task gets a new thread. Both cache directories
 * resolve to one "sonic" folder under the external cache, and every URL and network state is
 * reported as usable.
 */
package com.weldavik.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.utils.AppHelper;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.config.DeviceInfo;

import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SonicRuntimeImpl extends SonicRuntime {
    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // For an empty URL, or a null or empty list, returns false without touching the cookie
        // store. Otherwise it sets each string for the URL in order, so a list of two cookies
        // makes two setCookie calls, and then returns true without checking them.
        if (TextUtils.isEmpty(url) || cookies == null || cookies.size() <= 0)
            return false;
        CookieManager mCookieManager = CookieManager.getInstance();
        for (String cookie : cookies) {
            mCookieManager.setCookie(url, cookie);
        }
        return true;
    }

    @Override
    public String getCurrentUserAccount() {
        return AccountApi.getUid();
    }

    @Override
    public void showToast(CharSequence msg, int duration) {

    }

    @Override
    public void log(String tag, int level, String msg) {
        // Only INFO and ERROR keep their level; every other level, for example Log.WARN, is
        // written with Log.d.
        switch (level) {
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            default:
                Log.d(tag, msg);
                break;
        }
    }

    // Runs the task at once on a new thread; the delay is not used.
    @Override
    public void postTaskToThread(Runnable task, long delay) {
        new Thread(task, "SonicThread").start();
    }

    @Override
    public String getUserAgent() {
        String ua = WebSettings.getDefaultUserAgent(AppHelper.getContext());
        // Logs the default agent at error level on every call, before the suffix is added.
        UtilsLog.error("ua: "+ua);
        // The marker and device id go after the WebView default agent, e.g. "<default
        // agent>;ANDROID_ZENMENIX_EN /v<unique id>".
        ua += ";ANDROID_ZENMENIX_EN /v" + DeviceInfo.getUniqueId();
        return ua;
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        return null;
    }

    @Override
    public File getSonicCacheDir() {
        // getSonicCacheDir and getSonicResourceCacheDir build the same path, the external cache dir plus "sonic/". mkdir creates only
        // this last level.
        String path = ZenmeNixApplication.getInstance().getExternalCacheDir().getAbsolutePath() + File.separator + "sonic/";
        File dir = new File(path.trim());
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    @Override
    public File getSonicResourceCacheDir() {
        // Same path as getSonicCacheDir, so the session and resource caches share one directory.
        String path = ZenmeNixApplication.getInstance().getExternalCacheDir().getAbsolutePath() + File.separator + "sonic/";
        File dir = new File(path.trim());
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    @Override
    public boolean isSonicUrl(String url) {
        // True whatever the URL, so Sonic handles every page it is given.
        return true;
    }

    @Override
    public boolean isNetworkValid() {
        return true;
    }

    @Override
    public void notifyError(SonicSessionClient caller, String url, int status) {

    }
}
