/*
 * Builds a centered dialog from the dialog_mail1 layout, filling in a title, a message, a second
 * content text and up to two buttons. The Builder setters only record values. No view is touched
 * until create(), which inflates a fresh layout, hides the parts left unset and wires each button
 * to its DialogInterface listener. Setters that take resource ids resolve text and colors through
 * the builder's Context at the time they are called. Button clicks only call the listener, so
 * closing the dialog is left to that listener.
 */
package com.weldavik.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.weldavik.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 *
 * 自定义Dialog
 */
@SuppressWarnings("ALL")
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects dialog settings, with every setter returning this so calls can be chained; each
     * create() call builds a new dialog from the values held at that moment.
     */
    public static class Builder {
        private Context context;
        private String title;//titlw
        private CharSequence message;//消息文本
        private CharSequence content;//消息文本
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        /**
         * Stays 0 until a color setter runs; create() treats 0 as no color and keeps the layout's
         * own text color, so fully transparent 0x00000000 cannot be applied this way.
         */
        private int messageColor;//消息文本颜色
        private int contentColor;//消息文本颜色


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 创建自定义对话框
         */
        @SuppressLint("InflateParams")
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses verifyDialog as the theme; the variable is final so the click handlers below
            // can pass this dialog to the listeners.
            final CustomDialog dialog = new CustomDialog(context, R.style.verifyDialog);
            View layout = inflater.inflate(R.layout.dialog_mail1, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //设置title
            if (!TextUtils.isEmpty(title))
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            else {
                // A null or empty title hides the title view with GONE, so it takes no space, and
                // reports the change to VdsAgent.
                TextView titleView = layout.findViewById(R.id.title);
                titleView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(titleView, View.GONE);
            }

            // An empty or null message is not hidden: tv_message keeps whatever text the layout
            // gives it, unlike the title and content views.
            if (!TextUtils.isEmpty(message)) {
                //设置提示信息
                ((TextView) layout.findViewById(R.id.tv_message)).setText(message);
                // 0 means no color was set; for example setMessageColor("#FF0000") stores
                // 0xFFFF0000, which is non-zero and so is applied.
                if (messageColor != 0)
                    //设置信息的颜色
                    ((TextView) layout.findViewById(R.id.tv_message)).setTextColor(messageColor);
            }

            // Content follows the same rules as the message, except that null or empty content
            // hides tv_content entirely.
            if (!TextUtils.isEmpty(content)) {
                //设置提示信息
                ((TextView) layout.findViewById(R.id.tv_content)).setText(content);
                if (contentColor != 0)
                    //设置信息的颜色
                    ((TextView) layout.findViewById(R.id.tv_content)).setTextColor(contentColor);
            } else {
                //无提示信息
                TextView contentView = layout.findViewById(R.id.tv_content);
                contentView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(contentView, View.GONE);
            }

            //设置确定按钮文本
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton)).setText(positiveText);

                // With positive text but no negative text, view_line is hidden along with the
                // negative button.
                if (negativeText == null) {
                    View lineView = layout.findViewById(R.id.view_line);
                    lineView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(lineView, View.GONE);
                }

                // Without a listener the button shows its text but a click does nothing; with one,
                // the listener receives this dialog and BUTTON_POSITIVE and must dismiss the
                // dialog itself if it should close.
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            positiveListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // 如果没有确定按钮，则设置确定文本部分的View为GONE
                View positiveView = layout.findViewById(R.id.positiveButton);
                positiveView.setVisibility(
                        View.GONE);
                VdsAgent.onSetViewVisibility(positiveView, View.GONE);
            }

            //设置取消按钮文本
            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                // Same wiring as the positive button, passing BUTTON_NEGATIVE to the listener.
                if (negativeListener != null) {
                    ((TextView) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            negativeListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // 如果没有取消按钮，则设置取消按钮的View为GONE
                View negativeView = layout.findViewById(R.id.negativeButton);
                negativeView.setVisibility(
                        View.GONE);
                VdsAgent.onSetViewVisibility(negativeView, View.GONE);
            }
            // When neither button text is set, the positiveButtonLayout view is hidden too, on top
            // of the two buttons hidden above.
            if (positiveText == null && negativeText == null) {
                View buttonLayout = layout.findViewById(R.id.positiveButtonLayout);
                buttonLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(buttonLayout, View.GONE);
            }

            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            // Centers the dialog's window on screen.
            window.setGravity(Gravity.CENTER);
            return dialog;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(int title) {
            // Looks the string resource up right away through the builder's Context and stores the
            // result as the title.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from strin resource
         */
        public Builder setMessage(int message) {
            // Like setMessage(CharSequence), but the resource text is resolved immediately, when
            // this is called.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog content from String
         */
        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Set the Dialog content from strin resource
         */
        public Builder setContent(int content) {
            // Like setContent(CharSequence), but the resource text is resolved immediately, when
            // this is called.
            this.content = (String) context.getText(content);
            return this;
        }

        /**
         * 设置消息文本颜色
         */
        public Builder setMessageColor(String color) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on text it cannot parse, so a bad string fails here rather
            // than in create().
            messageColor = Color.parseColor(color);//十六进制颜色值
            return this;
        }

        /**
         * 设置消息文本颜色
         */
        public Builder setMessageColor(int color) {
            // The int is treated as a color resource id, not a color value, so it is looked up in
            // the app's resources.
            messageColor = context.getResources().getColor(color);//颜色资源文件
            return this;
        }

        /**
         * 设置内容文本颜色
         */
        public Builder setContentColor(String color) {
            // Same parsing and failure rules as setMessageColor(String), stored for tv_content.
            contentColor = Color.parseColor(color);//十六进制颜色值
            return this;
        }

        /**
         * 设置内容文本颜色
         */
        public Builder setContentColor(int color) {
            // Same resource lookup as setMessageColor(int), stored for tv_content.
            contentColor = context.getResources().getColor(color);//颜色资源文件
            return this;
        }

        /**
         * 设置确定按钮点击事件及监听器
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            // Text and listener are always set together; a null listener keeps the button visible
            // but makes it do nothing on click.
            positiveText = (String) context.getText(positiveButtonText);
            positiveListener = listener;
            return this;
        }

        /**
         * 设置确定按钮文字及监听器
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            // A null text makes create() hide the positive button even when a listener is given.
            positiveText = positiveButtonText;
            positiveListener = listener;
            return this;
        }

        /**
         * 设置取消按钮文字及监听器
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            negativeText = (String) context.getText(negativeButtonText);
            negativeListener = listener;
            return this;
        }

        /**
         * 设置取消按钮文字及监听器
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            // A null text makes create() hide the negative button, whatever listener is passed.
            negativeText = negativeButtonText;
            negativeListener = listener;
            return this;
        }

    }
}
