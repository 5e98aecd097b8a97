/*
 * Starts sharing a ShareInfo through several channels: the system chooser, a Facebook helper, a
 * LinkedIn post made after SDK sign-in, the Twitter app, and two AuthHelper calls. Each public
 * method stands alone. Results come back as toasts, as Facebook or LinkedIn callbacks, or through
 * onActivityResult with REQUEST_CODE_TWITTER.
 */
package com.weldavik.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.weldavik.R;
import com.weldavik.network.info.ShareInfo;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.growingio.android.sdk.autoburry.VdsAgent;

import org.json.JSONObject;

import analytics.AuthHelper;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.io.File;

/**
 * 分享
 */

public class ShareUtils {
    /**
     * 0xB is 11. The caller's onActivityResult compares against this value to recognise the
     * Twitter share.
     */
    public static final int REQUEST_CODE_TWITTER = 0xB;

    private static final String LINKEDIN_HOST = "api.linkedin.com";
    private static final String LINKEDIN_PROFILE_URL = "https://api.linkedin.com/v1/people/~:(first-name,last-name,public-profile-url)";
    private static final String LINKEDIN_SHARES_URL = "https://api.linkedin.com/v1/people/~/shares";

    private static Scope linkedInScope() {
        // Asks for basic profile read and share write, so the post in postLinkedInShare can be
        // made once sign-in succeeds.
        return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
    }

    /**
     * String.valueOf turns a null field into the text "null" before quoting, so a missing title is
     * posted as the string "null" and not as JSON null.
     */
    private static void postLinkedInShare(final Activity activity, final ShareInfo info) {
        // 字段值经过 JSON 转义，避免引号等字符破坏请求体
        String content = "{ \n" +
                "   \"comment\":\"" + "" + "\",   \"visibility\":{       \"code\":\"anyone\"   },   \"content\":{       \"title\":" + JSONObject.quote(String.valueOf(info.title)) + ",      " +
                "\"description\":" + JSONObject.quote(String.valueOf(info.description)) + ",      \"submitted-url\":" + JSONObject.quote(String.valueOf(info.url)) + ",      " +
                "\"submitted-image-url\":" + JSONObject.quote(String.valueOf(info.imageUrl)) + "   }" +
                "}";

        // The request is asynchronous, and both outcomes are reported only by a toast.
        APIHelper.getInstance(activity.getApplicationContext()).postRequest(activity, LINKEDIN_SHARES_URL, content, new ApiListener() {
            @Override
            public void onApiError(LIApiError error) {
                ToastUtils.show(activity, "Error");
            }

            @Override
            public void onApiSuccess(ApiResponse result) {
                ToastUtils.show(activity, "Success");
            }
        });
    }

    //系统默认的分享
    public static void shareText(Activity activity, final ShareInfo info) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String title = info.title;
        // Concatenation turns a null description or url into "null" in the shared text.
        String content = info.description + "\n" + info.url;
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // 传内容
        intent.putExtra(Intent.EXTRA_TEXT, content);

        activity.startActivity(Intent.createChooser(intent, "Select a program"));
    }

    public static void shareFacebook(final Activity activity, final ShareInfo info) {
        // A new CallbackManager is made on every call and handed to the helper together with a
        // callback that only shows toasts.
        final CallbackManager callbackManager = CallbackManager.Factory.create();

        FacebookShareHelper helper = new FacebookShareHelper(activity, callbackManager, new FacebookCallback(){

            @Override
            public void onError(FacebookException error) {
                //分享错误
                ToastUtils.show(activity, "Error");
            }

            @Override
            public void onCancel() {
                //取消分享
                ToastUtils.show(activity, "Cancel");
            }

            @Override
            public void onSuccess(Object obj) {
                //分享成功
                ToastUtils.show(activity, "Success");
            }
        });

        // The helper takes its arguments in the order title, imageUrl, description, url.
        helper.share(info.title,
                info.imageUrl,
                info.description,
                info.url);
    }

    public static void shareLinkedIn(final Activity activity, final ShareInfo info) {
        // The share is posted only from onAuthSuccess, so nothing is sent if sign-in fails.
        LISessionManager.getInstance(activity.getApplicationContext()).init(activity, linkedInScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                Log.e("linked_in", "getToken_success");

                Log.e("linked_in", "session isValid: " + LISessionManager.getInstance(activity.getApplicationContext()).getSession().isValid());

                postLinkedInShare(activity, info);
            }

            @Override
            public void onAuthError(LIAuthError error) {
                Log.e("linked_in", "getToken_failed");
                // Shows the error text from the SDK, and VdsAgent records that the toast was
                // shown.
                Toast toast = Toast.makeText(activity.getApplicationContext(), "failed " + error.toString(),
                        Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }, true);
    }

    public static void shareTwitter(final Activity activity, final ShareInfo info) {
        Uri resUri = null;
        // An image is attached only when imagePath is non-empty. From Android N on, a content URI
        // from the FileProvider authority "<package>.fileprovider" is used, and a file URI below
        // that.
        if (!TextUtils.isEmpty(info.imagePath)) {
            File resFile = new File(info.imagePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", resFile);
            } else {
                resUri = Uri.fromFile(resFile);
            }
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, info.title + " " + info.url);
        intent.setType("text/plain");
        if (resUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, resUri);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Limits the intent to that one app, so no chooser appears. If the app is not installed,
        // startActivityForResult throws ActivityNotFoundException.
        intent.setPackage("com.twitter.android");
        activity.startActivityForResult(intent, REQUEST_CODE_TWITTER);
    }

    /**
     * Ignores the response, so the outcome of both AuthHelper shares is discarded.
     */
    private static AuthHelper.AuthCallback EMPTY_CALLBACK = new AuthHelper.AuthCallback() {

        @Override
        public void onResult(@androidx.annotation.NonNull AuthHelper.AuthResponse response) {

        }
    };

    public static void shareViaLibrary(ShareInfo info) {
        // Passes the local imagePath, not imageUrl.
        AuthHelper.shareWxLinkSession(EMPTY_CALLBACK, info.title, info.description, info.imagePath, info.url);
    }

    public static void shareViaLibraryAlt(ShareInfo info) {
        AuthHelper.shareWxLinkTimeline(EMPTY_CALLBACK, info.title, info.description, info.imagePath, info.url);
    }

    public static void shareTextWithChooser(Activity activity, ShareInfo info) {
        // A null info does nothing.
        if (info != null) {
            // 共享的内容
            String content = info.title + "\r\n" + info.url;

            // 文本型
            Intent shareIntent = new Intent();
            // 动作
            shareIntent.setAction(Intent.ACTION_SEND);

            //传递内容
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            //设置分享的主题
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, info.title);
            // Sends title and url joined by "\r\n", while shareText sends description and url
            // joined by "\n".
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string
                    .text_share_to_platform)));
        }

    }

    /**
     * Shares any text with no subject extra, under the same chooser title as shareTextWithChooser.
     */
    public static void shareStringWithChooser(Activity activity, String content) {
        Intent shareIntent = new Intent();
        // 动作
        shareIntent.setAction(Intent.ACTION_SEND);
        //传递内容
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string
                .text_share_to_platform)));

    }
}
