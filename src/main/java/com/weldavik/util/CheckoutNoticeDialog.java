/*
 * Shows a notice dialog pinned near the top of the given activity's screen, in which both the
 * checkout view and the cancel view only close it. Each call to show builds a new Dialog from the
 * layout, wires both click handlers to dismissDialog, then sets the window's gravity, offset, size
 * and animation before showing it.
 */
package com.weldavik.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.weldavik.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * @describe : 结账提示弹窗
 */
public class CheckoutNoticeDialog {
    private Activity activity;

    //构造方法
    public CheckoutNoticeDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing for a null or already hidden dialog, so a second tap after closing is harmless.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        dialog.cancel();
    }

    public void show() {

        final Dialog dialog = new Dialog(activity, R.style.paylayout_dialog_WindowStyle);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_checkout_notice_dialog, null);
        //UI组件
        TextView tvCheckout = layout.findViewById(R.id.tv_checkout);
        View tvCancel = layout.findViewById(R.id.tv_cancel);
        tvCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before closing the dialog.
                VdsAgent.onClick(this, v);
                dismissDialog(dialog);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissDialog(dialog);
            }
        });

        //定义Dialog布局和参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Match-parent width lets the content span the window, which is also set to full width
        // below.
        dialog.setContentView(layout, params);
        //设置Window属性
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.paylayout_dialog_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        // Vertical offset from the top edge, scaled through AutoSizeUtils for the screen.
        lp.y = AutoSizeUtils.scale(122); // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialog.onWindowAttributesChanged(lp);
        // Touches outside leave it open; the two views or the back key close it.
        dialog.setCanceledOnTouchOutside(false);//外部点击不取消
        dialog.show();
        // Reports the shown dialog to the GrowingIO agent after show.
        VdsAgent.showDialog(dialog);
    }
}
