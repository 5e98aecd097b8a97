// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform; shipped as a zip, not served by Maven Central).
// Sign-in goes through the LinkedIn app (package com.linkedin.android), as with the SDK: without the app, init reports
// LINKEDIN_APP_NOT_FOUND; with it, init opens the app's authorization screen for a result, and the host activity's
// onActivityResult hands that result here: RESULT_OK with the app's access token makes the session valid and reports
// success, anything else reports the error (USER_CANCELLED when the user backed out).
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {
    /** The LinkedIn app, its authorization screen, and the extras of its answer. */
    public static final String LINKEDIN_PACKAGE = "com.linkedin.android";
    public static final String AUTHORIZE_ACTION = "com.linkedin.android.auth.AUTHORIZE_APP";
    public static final String EXTRA_SCOPE = "com.linkedin.thirdpartysdk.SCOPE_DATA";
    public static final String EXTRA_TOKEN = "token";
    public static final int LI_SDK_AUTH_REQUEST_CODE = 3672;

    private static LISessionManager instance;
    private final LISession session = new LISession();
    private AuthListener pending;

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    public void init(Activity activity, Scope scope, AuthListener callback, boolean showGoToAppStoreDialog) {
        try {
            activity.getPackageManager().getPackageInfo(LINKEDIN_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onAuthError(new LIAuthError("LINKEDIN_APP_NOT_FOUND", "LinkedIn app needs to be installed"));
            return;
        }
        pending = callback;
        Intent authorize = new Intent(AUTHORIZE_ACTION).setPackage(LINKEDIN_PACKAGE).putExtra(EXTRA_SCOPE, scope.toString());
        activity.startActivityForResult(authorize, LI_SDK_AUTH_REQUEST_CODE);
    }

    public LISession getSession() {
        return session;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != LI_SDK_AUTH_REQUEST_CODE || pending == null) {
            return;
        }
        AuthListener callback = pending;
        pending = null;
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null && !token.isEmpty()) {
            session.accessToken = token;
            callback.onAuthSuccess();
        } else {
            callback.onAuthError(new LIAuthError(resultCode == Activity.RESULT_CANCELED ? "USER_CANCELLED" : "UNKNOWN_ERROR",
                    "authorization failed"));
        }
    }

    public void clearSession() {
        session.accessToken = null;
    }
}
