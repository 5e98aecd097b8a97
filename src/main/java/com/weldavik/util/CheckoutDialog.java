/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a checkout button and a
 * cancel button, and reports the tap to the CheckoutListener given in the constructor. Each show
 * call builds a new Dialog, and each button cancels it before calling the listener.
 */
package com.weldavik.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldavik.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CheckoutDialog {
    private Activity activity;
    private CheckoutListener listener;

    public CheckoutDialog(Activity activity, CheckoutListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private void dismissDialog(Dialog shareDialog) {
        // Cancels only a dialog that is still showing. The listener call after it runs either way.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.cancel();
        }
    }

    public void show() {
        final Dialog dialog = new Dialog(activity, R.style.share_ad_dialog_WindowStyle);
        View view = activity.getLayoutInflater().inflate(R.layout.layout_checkout_notice_dialog, null);
        TextView textCheckout = view.findViewById(R.id.tv_checkout);
        View textCancel = view.findViewById(R.id.tv_cancel);

        textCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics agent before the dialog is closed.
                VdsAgent.onClick(this, v);
                dismissDialog(dialog);
                listener.onCheckout();
            }
        });

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissDialog(dialog);
                listener.onCancel();
            }
        });

        // These params size only the content view; the window itself is made full width by the
        // attribute changes below.
        dialog.setContentView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_ad_dialog_animstyle);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(layoutParams);
        // Touching outside cancels the dialog without calling either listener method.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public interface CheckoutListener{
        public void onCheckout();
        public void onCancel();
    }
}
