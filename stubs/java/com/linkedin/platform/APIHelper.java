// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform; shipped as a zip, not served by Maven Central).
// Requests need a valid session, which the stand-in never has: they end in onApiError.
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;

public class APIHelper {
    private static APIHelper instance;

    public static synchronized APIHelper getInstance(Context context) {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    public void postRequest(Context context, String url, String body, ApiListener listener) {
        listener.onApiError(new LIApiError("access token is not set", null));
    }
}
