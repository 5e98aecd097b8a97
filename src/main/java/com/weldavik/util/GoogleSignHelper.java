/*
 * Drives Google sign-in through one shared instance. signIn builds a GoogleSignInClient from the
 * options below, caches it, and starts its sign-in intent under REQUEST_SIGN_IN. The hosting
 * activity must forward its result to onActivityResult, which turns the intent into an account
 * task. handleSignInResult then hands the account's id, email, display name and ID token to the
 * callback registered with setCallback. Failures are only logged, so the callback hears of
 * successes alone.
 */
package com.weldavik.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignHelper {
    public static final int REQUEST_SIGN_IN = 1331;
    private SignInCallback callback;

    public interface SignInCallback {
        void onSignInSuccess(String id, String email, String name, String token);
    }

    public final String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Asks for an ID token issued for serverClientId, plus email, account id and profile, which
     * are the fields handleSignInResult reads. serverClientId is a constant, so it is set before
     * this initializer runs.
     */
    private GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(serverClientId)
            .requestEmail()
            .requestId()
            .requestProfile()
            .build();

    private GoogleSignInClient signInClient = null;

    private static class SingletonHolder {
        private static GoogleSignHelper instance = new GoogleSignHelper();
    }

    private GoogleSignHelper() {
    }

    public static GoogleSignHelper getInstance() {
        return SingletonHolder.instance;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount acct = completedTask.getResult(ApiException.class);
            if (acct != null) {
                String personName = acct.getDisplayName();
                String personEmail = acct.getEmail();
                String personId = acct.getId();
                Uri personPhoto = acct.getPhotoUrl();
                // 所需的数据
                String idToken = acct.getIdToken();
                Log.e("tags", "personName=" + personName + "            \n" + "  personEmail=" + personEmail + "            \n"
                        + "  personId=" + personId + "            \n" + "  personPhoto=" + personPhoto);
                // A null callback drops the result without notice, so setCallback must run before
                // the sign-in result arrives.
                if (callback != null) {
                    callback.onSignInSuccess(personId, personEmail, personName, idToken);
                }
            }
        } catch (ApiException e) {
            Log.e("tags", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * No result code is passed in, so success or failure is read only from the task built from the
     * intent.
     */
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SIGN_IN:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
                break;
            default:
                break;
        }
    }

    /**
     * The client is built from the first activity passed in and is reused on later calls, even
     * from other activities.
     */
    public GoogleSignInClient getSignInClient(Activity activity) {
        if (signInClient != null) {
            return signInClient;
        }
        signInClient = GoogleSignIn.getClient(activity, signInOptions);
        return signInClient;
    }

    public void signIn(Activity activity) {
        GoogleSignInClient signInClient = getSignInClient(activity);
        Intent signInIntent = signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, REQUEST_SIGN_IN);
    }

    public void setCallback(SignInCallback callback) {
        this.callback = callback;
    }
}
