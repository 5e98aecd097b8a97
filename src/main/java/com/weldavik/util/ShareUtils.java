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

import analytics.a;
import f.h.b.e_2;
import f.h.b.f.d_2;
import f.h.b.h.b;
import f.h.b.h.c_2;

import java.io.File;

/**
 * 分享
 */

public class ShareUtils {
    /**
     * Request code for the Twitter send in shareTwitter; the calling activity's onActivityResult
     * receives it with this code.
     */
    public static final int REQUEST_CODE_TWITTER = 0xB;

    private static final String LINKEDIN_HOST = "api.linkedin.com";
    private static final String LINKEDIN_PROFILE_URL = "https://api.linkedin.com/v1/people/~:(first-name,last-name,public-profile-url)";
    private static final String LINKEDIN_SHARES_URL = "https://api.linkedin.com/v1/people/~/shares";

    private static f.h.b.i.a linkedInScope() {
        return f.h.b.i.a.a(f.h.b.i.a.b, f.h.b.i.a.g);
    }

    /**
     * The comment field is always empty. String.valueOf turns a null field into the text "null",
     * and quote then sends it as the string "null", not JSON null.
     */
    private static void postLinkedInShare(final Activity activity, final ShareInfo info) {
        // 字段值经过 JSON 转义，避免引号等字符破坏请求体
        String content = "{ \n" +
                "   \"comment\":\"" + "" + "\",   \"visibility\":{       \"code\":\"anyone\"   },   \"content\":{       \"title\":" + JSONObject.quote(String.valueOf(info.title)) + ",      " +
                "\"description\":" + JSONObject.quote(String.valueOf(info.description)) + ",      \"submitted-url\":" + JSONObject.quote(String.valueOf(info.url)) + ",      " +
                "\"submitted-image-url\":" + JSONObject.quote(String.valueOf(info.imageUrl)) + "   }" +
                "}";

        // Runs only from the token-success callback in shareLinkedIn; either outcome just shows a
        // toast on the activity.
        f.h.b.a.e(activity.getApplicationContext()).h(activity, LINKEDIN_SHARES_URL, content, new f.h.b.h.a() {
            @Override
            public void b(f.h.b.f.b error) {
                ToastUtils.show(activity, "Error");
            }

            @Override
            public void a(b result) {
                ToastUtils.show(activity, "Success");
            }
        });
    }

    //系统默认的分享
    public static void shareText(Activity activity, final ShareInfo info) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");

        String title = info.title;
        // A null description or url becomes the literal text "null" in the message, e.g. "null\n"
        // followed by the url.
        String content = info.description + "\n" + info.url;
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // 传内容
        intent.putExtra(Intent.EXTRA_TEXT, content);

        activity.startActivity(Intent.createChooser(intent, "Select a program"));
    }

    public static void shareFacebook(final Activity activity, final ShareInfo info) {
        // A new CallbackManager for each share; it goes only to the helper and is not kept here.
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

        helper.share(info.title,
                info.imageUrl,
                info.description,
                info.url);
    }

    public static void shareLinkedIn(final Activity activity, final ShareInfo info) {
        // The share is posted only after a token is obtained; on failure nothing is posted and the
        // error text is shown instead.
        e_2.e(activity.getApplicationContext()).g(activity, linkedInScope(), new c_2() {
            @Override
            public void a() {
                Log.e("linked_in", "getToken_success");

                Log.e("linked_in", "session isValid: " + e_2.e(activity.getApplicationContext()).f().a());

                postLinkedInShare(activity, info);
            }

            @Override
            public void b(d_2 error) {
                Log.e("linked_in", "getToken_failed");
                Toast toast = Toast.makeText(activity.getApplicationContext(), "failed " + error.toString(),
                        Toast.LENGTH_LONG);
                toast.show();
                // The toast is shown first, then reported to the GrowingIO agent, as with the
                // other instrumented UI calls.
                VdsAgent.showToast(toast);
            }
        }, true);
    }

    public static void shareTwitter(final Activity activity, final ShareInfo info) {
        Uri resUri = null;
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
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, info.title + " " + info.url);
        intent.setType("text/plain");
        // Limits the intent to the Twitter app; if it is not installed, startActivityForResult
        // throws ActivityNotFoundException.
        intent.setPackage("com.twitter.android");
        activity.startActivityForResult(intent, REQUEST_CODE_TWITTER);
    }

    /**
     * Shared by both library share calls; the response is ignored, so their outcome never reaches
     * the caller.
     */
    private static a.v EMPTY_CALLBACK = new a.v() {

        @Override
        public void a(@androidx.annotation.m0 a.w response) {

        }
    };

    public static void shareViaLibrary(ShareInfo info) {
        a.u(EMPTY_CALLBACK, info.title, info.description, info.imagePath, info.url);
    }

    public static void shareViaLibraryAlt(ShareInfo info) {
        a.v(EMPTY_CALLBACK, info.title, info.description, info.imagePath, info.url);
    }

    public static void shareTextWithChooser(Activity activity, ShareInfo info) {
        // A null info does nothing; the title and url are joined with CRLF.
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
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string
                    .text_share_to_platform)));
        }

    }

    /**
     * Unlike shareTextWithChooser, no subject is set and content is sent as given.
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
