package com.weldavik.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.weldavik.view.LoadingDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Wraps LoadingDialog so show does nothing while the activity is finishing; dismiss still closes a showing dialog.
 */
public class LoadingDialogHelper {
    private LoadingDialog dialog;
    private Activity activity;

    public LoadingDialogHelper(Activity activity) {
        // No message is set, so the dialog keeps its default text.
        this(activity, null);
        this.activity = activity;
    }

    public LoadingDialogHelper(Activity activity, String msg) {
        this.activity = activity;
        dialog = LoadingDialog.createLoading(activity);
        if (!TextUtils.isEmpty(msg))
            dialog.setMessage(msg);
    }

    public void dismiss() {
        // A finishing activity still has its showing dialog closed so the window does not leak.
        if (activity.isFinishing() && !dialog.isShowing())
            return;

        if (dialog.isShowing()) {
            try {
                // cancel() also fires the OnCancelListener, so a DialogTask cancel listener runs
                // on normal completion as well.
                dialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMessage(String msg) {
        if (!TextUtils.isEmpty(msg))
            dialog.setMessage(msg);
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void show() {
        // Guards against showing the dialog twice or attaching it to a finishing activity.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
            // VdsAgent is notified only after the dialog is actually shown.
            VdsAgent.showDialog(dialog);
        }
    }
}
