// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by Maven Central): the services
// the host app supplies to the engine (cookies, account, user agent, cache dirs, log, threads).
package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getCookie(String url);

    public abstract boolean setCookie(String url, List<String> cookies);

    public abstract String getCurrentUserAccount();

    public abstract void showToast(CharSequence text, int duration);

    public abstract void log(String tag, int level, String message);

    public abstract void postTaskToThread(Runnable task, long delayMillis);

    public abstract String getUserAgent();

    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers);

    public abstract File getSonicCacheDir();

    public abstract File getSonicResourceCacheDir();

    public abstract boolean isSonicUrl(String url);

    public abstract boolean isNetworkValid();

    public abstract void notifyError(SonicSessionClient client, String url, int errorCode);
}
