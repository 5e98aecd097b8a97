/*
 * Static helpers that build and show CustomDialog prompts asking the user to sign in, or to sign
 * in or register. Each uses the title "Notice" and a Sign In button that opens
 * ChooseLoginActivity. The second button either just closes the dialog or opens a registration
 * screen. CustomDialog's buttons only forward clicks, so every listener here calls dismiss()
 * itself. The dialog is shown as soon as it is built.
 */
package com.weldavik.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.RegistActivity;
import com.weldavik.activity.RegistStuActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 *
 * 登录/注册提示对话框
 */
@SuppressWarnings("ConstantConditions")
public class LoginDialogs {

    /**
     * 显示需要先登录才能继续的提示对话框
     *
     * @param activity the activity to show dialog on
     */
    public static void showSignInRequiredDialog(final Activity activity) {
        // Prompt for an action that needs a signed-in user; Back just closes it.
        CustomDialog.Builder builder1 = new CustomDialog.Builder(activity);
        builder1.setTitle("Notice");
        builder1.setMessage("You need to sign in before proceeding");
        builder1.setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // The login screen is started before dismiss(), so the dialog closes as the new
                // activity opens.
                activity.startActivity(new Intent(activity, ChooseLoginActivity.class));
                dialog.dismiss();
            }
        });
        builder1.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Back only dismisses; nothing else follows.
                dialog.dismiss();
            }
        });
        // create() builds a new dialog each time, so each call to this method shows a separate
        // dialog.
        Dialog dialog = builder1.create();
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public static void showMessageDialog(final Activity activity, int type, String message) {
        // Same buttons as the sign-in prompt but with the caller's text; a null or empty message
        // leaves the layout's default text, because CustomDialog does not hide the message view.
        CustomDialog.Builder builder1 = new CustomDialog.Builder(activity);
        builder1.setTitle("Notice");
        builder1.setMessage(message);
        builder1.setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);

                activity.startActivity(new Intent(activity, ChooseLoginActivity.class));
                dialog.dismiss();
            }
        });
        builder1.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Closes the dialog with no further action.
                dialog.dismiss();
            }
        });
        Dialog dialog = builder1.create();
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Offers Sign In or Register; Register opens RegistActivity.
     */
    public static void showSignInOrRegisterDialog(final Activity activity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("Notice");
        builder.setMessage("Please sign in or register");
        builder.setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                activity.startActivity(new Intent(activity, ChooseLoginActivity.class));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Register", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                activity.startActivity(new Intent(activity, RegistActivity.class));
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * 显示需要先登录才能继续的提示对话框
     *
     * @param activity        the activity to show dialog on
     * @param onDismissListener the callback of dialog dismiss
     */
    public static void showSignInRequiredDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        // Same dialog as the one-argument version, except that the message ends with a period and
        // the caller's listener is attached.
        CustomDialog.Builder builder1 = new CustomDialog.Builder(activity);
        builder1.setTitle("Notice");
        builder1.setMessage("You need to sign in before proceeding.");
        builder1.setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                activity.startActivity(new Intent(activity, ChooseLoginActivity.class));
                dialog.dismiss();
            }
        });
        builder1.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });
        Dialog dialog = builder1.create();
        // Set before show(), so it fires on every dismissal: after Sign In, after Back, or when
        // the dialog is cancelled.
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Same as showSignInOrRegisterDialog except that Register opens RegistStuActivity.
     */
    public static void showSignInOrRegisterStudentDialog(final Activity activity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("Notice");
        builder.setMessage("Please sign in or register");
        builder.setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                activity.startActivity(new Intent(activity, ChooseLoginActivity.class));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Register", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                activity.startActivity(new Intent(activity, RegistStuActivity.class));
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        // Shown right away, and VdsAgent is told only after show().
        dialog.show();
        VdsAgent.showDialog(dialog);
    }
}
