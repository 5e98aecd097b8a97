// Stand-in for the GrowingIO SDK (not served by Maven Central): the auto-tracking agent whose hooks
// the instrumented code calls right after each real UI call. Nothing is collected, so every hook is a no-op.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public class VdsAgent {
    public static void onClick(Object listener, View view) {}
    public static void onClick(Object listener, DialogInterface dialog, int which) {}
    public static void lambdaOnClick(View view) {}
    public static void onSetViewVisibility(View view, int visibility) {}
    public static void showDialog(Dialog dialog) {}
    public static void showAlertDialogBuilder(Object builder, Object dialog) {}
    public static void showDialogFragment(Object dialogFragment, Object fragmentManager, String tag) {}
    public static void showToast(Toast toast) {}
    public static void loadUrl(View webView, String url) {}
    public static void loadDataWithBaseURL(View webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {}
    public static void setWebChromeClient(View webView, Object chromeClient) {}
    public static void onProgressChangedStart(View webView, int progress) {}
    public static void onProgressChangedEnd(View webView, int progress) {}
    public static void onStopTrackingTouch(Object listener, View seekBar) {}
    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {}
    public static void onFragmentResume(Object fragment) {}
    public static void onFragmentPause(Object fragment) {}
    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {}
    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {}
    public static void onFragmentTransactionReplace(Object transaction, int containerViewId, Object fragment, String tag, Object result) {}
}
