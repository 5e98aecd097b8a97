package com.weldavik.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.weldavik.R;
import com.weldavik.activity.LoginActivity;
import com.weldavik.activity.ResetPassWordByEmailActivity;
import com.weldavik.activity.ResetPasswordByPhoneActivity;
import com.weldavik.activity.SetNewPasswordActivity;
import com.weldavik.activity.SetPasswordActivity;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.zenmenix.lib.api.account.AccountApi;

/**
 * Screen routes shared by several screens.
 */
public class Navigator {
    /** The signed-in user's orders page (also Settings' "Access" row). */
    static final String ORDERS_URL = "https://u.northwind-intl.example/htm/myorder.html?simply=1";

    private static final Navigator INSTANCE = new Navigator();

    public static Navigator getInstance() {
        return INSTANCE;
    }

    /**
     * Password recovery by a code: from the sign-in screen by the tab it shows, from a signed-in screen by the phone
     * stored, else by e-mail.
     */
    public void toForgotPassword(Activity activity) {
        boolean byPhone = activity instanceof LoginActivity ? !((LoginActivity) activity).isEmailLogin()
                : !TextUtils.isEmpty(AccountApi.getPhone());
        activity.startActivity(new Intent(activity, byPhone ? ResetPasswordByPhoneActivity.class : ResetPassWordByEmailActivity.class));
    }

    /** Setting a first password: by SMS code to the stored phone, else directly. */
    public void toSetPassword(Activity activity) {
        Class<?> target = TextUtils.isEmpty(AccountApi.getPhone()) ? SetNewPasswordActivity.class : SetPasswordActivity.class;
        activity.startActivity(new Intent(activity, target));
    }

    /** Asks the user to turn notifications on; "Settings" opens the app's notification settings. */
    public void showNotificationGuide(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notification_guide_title)
                .setMessage(R.string.notification_guide_message)
                .setPositiveButton(R.string.notification_guide_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openNotificationSettings(activity);
                    }
                })
                .setNegativeButton(R.string.notification_guide_later, null)
                .show();
    }

    /** After a payment whose result is still unknown: the orders page, where its state shows. */
    public void open(Activity activity) {
        Intent intent = new Intent(activity, ZenmenixLinkActivity.class);
        intent.putExtra("url", ORDERS_URL);
        intent.putExtra("hideMoreActionBtn", true);
        activity.startActivity(intent);
    }

    /** A finished payment page that gave no order number: the order cannot be shown. */
    public void handleMissingOrder(Activity activity) {
        ToastUtils.showToast(activity, activity.getString(R.string.msg_error));
        open(activity);
    }
}
