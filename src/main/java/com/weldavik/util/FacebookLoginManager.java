/*
 * Runs Facebook sign-in and reports the user id, email, name and token through one app callback. A
 * screen calls registerCallback first, forwards its activity results to the returned
 * CallbackManager, then calls login. The SDK hands the login result to that manager's callback. On
 * success, an asynchronous Graph request reads the profile, and only its response runs the app
 * callback.
 */
package com.weldavik.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Wraps Facebook Login in one process-wide instance. Each screen registers its callback and forwards
 * its activity results to the CallbackManager it gets back.
 */
public class FacebookLoginManager {

    public interface LoginCallback {
        void onLoginSuccess(String thid, String email, String phone, String nickname, String token);
    }

    /**
     * Built eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final FacebookLoginManager instance = new FacebookLoginManager();

    private FacebookLoginManager() {
    }

    public static FacebookLoginManager getInstance() {
        return instance;
    }

    /**
     * The callback runs once the profile (id, name, email) is read with the new token. Cancel and
     * errors are only logged.
     */
    public CallbackManager registerCallback(final LoginCallback callback) {
        // A new manager for each registration, so each screen forwards results to its own.
        CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                // The response arrives later. A missing object gives empty email and name, and
                // phone is always passed as empty text.
                GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
                    String email = object != null ? object.optString("email") : "";
                    String name = object != null ? object.optString("name") : "";
                    callback.onLoginSuccess(accessToken.getUserId(), email, "", name, accessToken.getToken());
                });
                Bundle parameters = new Bundle();
                // Limits the profile to id, name and email, matching the permissions that login
                // requests.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e("tags", "facebook login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("tags", "facebook login failed: " + error);
            }
        });
        return callbackManager;
    }

    public void login(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }
}
