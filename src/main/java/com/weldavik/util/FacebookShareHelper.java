package com.weldavik.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares a link on Facebook through the Facebook SDK's share dialog; the outcome goes to the
 * callback.
 */
public class FacebookShareHelper {
    private final ShareDialog dialog;

    @SuppressWarnings("unchecked")
    public FacebookShareHelper(Activity activity, CallbackManager callbackManager, FacebookCallback callback) {
        dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, (FacebookCallback<Sharer.Result>) callback);
    }

    /** The link with the title and description as its quote; the image comes from the page itself. */
    public void share(String title, String imageUrl, String description, String url) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (!TextUtils.isEmpty(url)) {
            builder.setContentUrl(Uri.parse(url));
        }
        String quote = TextUtils.isEmpty(description) ? title : title + "\n" + description;
        builder.setQuote(quote);
        dialog.show(builder.build());
    }
}
