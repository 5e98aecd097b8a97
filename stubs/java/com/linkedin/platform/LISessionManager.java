// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform; shipped as a zip, not served by Maven Central).
// Sign-in goes through the LinkedIn app, which is never installed here: init reports
// LINKEDIN_APP_NOT_FOUND to the listener, as the SDK does without the app, and the session stays invalid.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {
    private static LISessionManager instance;
    private final LISession session = new LISession();

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    public void init(Activity activity, Scope scope, AuthListener callback, boolean showGoToAppStoreDialog) {
        callback.onAuthError(new LIAuthError("LINKEDIN_APP_NOT_FOUND", "LinkedIn app needs to be installed"));
    }

    public LISession getSession() {
        return session;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void clearSession() {
        session.accessToken = null;
    }
}
