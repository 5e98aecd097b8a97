/*
 * First step of setting a password: shows the stored phone number, requests an SMS code through
 * CaptchaDialog and checks the entered code with AccountManager.checkValicode. A 60-second
 * CountDownTimer, created once in initViews and handed to the dialog, drives the send button's
 * countdown label. When the check succeeds, the screen opens SetNewPasswordActivity and closes
 * itself. The send and submit paths both take the area code and number back out of the displayed
 * phone text. onDestroy cancels the timer and tears down the dialog.
 */
package com.weldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.api2.CaptchaDialog;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;

public class SetPasswordActivity extends SlidingActivity implements View.OnClickListener {

    private MyFacedTextView titleView;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView phoneNumberView;
    private MyEditText smsEdit;
    private MyFacedTextView sendButton;
    private MyFacedTextView submitButton;
    private CaptchaDialog captchaDialog;
    /**
     * Built by createCountDownTimer during initViews, before any click can reach the send case,
     * and passed to CaptchaDialog.refreshCaptcha.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        initStatusBar2();
        initViews();
        tracker.setScreenName("\u8bbe\u7f6e\u5bc6\u7801\u9875");
        sendScreenView();
    }

    /**
     * Called from onCreate after setContentView. It also creates the dialog and the timer, which
     * onClick and onDestroy use without building them again.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_top_title);
        titleView.setText("Set Password");
        smsEdit = findViewById(R.id.et_sms);
        submitButton = findViewById(R.id.tv_submit);

        clearButton = findViewById(R.id.code_clear);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        phoneNumberView = findViewById(R.id.phone_number);
        // The view is filled only when a phone is stored; the send and submit paths depend on its
        // text containing a space.
        if (!TextUtils.isEmpty(AccountApi.getPhone())) {
            phoneNumberView.setText("+" + AccountApi.getPhone());
        }
        sendButton = findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);

        smsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled as soon as any character is typed; onClick checks again
                // whether the code is blank after trimming.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                    submitButton.setEnabled(true);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_bg);
                    submitButton.setEnabled(false);
                }
            }
        });
        captchaDialog = CaptchaDialog.newInstance();
        createCountDownTimer();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.code_clear:
                smsEdit.setText("");
                break;
            case R.id.tv_send:
                // The phone view holds "+<area code> <number>"
                String number = phoneNumberView.getText().toString();
                try {
                    // The text is split on single spaces and only the first two parts are used, so
                    // "+1 5550100" gives area code "+1", plus sign included, and number "5550100".
                    // Any exception is caught and ignored, so the tap then does nothing.
                    if (!TextUtils.isEmpty(number) && number.contains(" ")) {
                        String areaCode = number.split(" ")[0];
                        String phone = number.split(" ")[1];
                        captchaDialog.refreshCaptcha(SetPasswordActivity.this, countDownTimer, areaCode, phone, sendButton, null, null);
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.tv_submit:
                final String smsCode = smsEdit.getText().toString().trim();
                // A code of only spaces trims to empty; the field then gets focus through
                // CommonUtils.focusInput and nothing is sent.
                if (TextUtils.isEmpty(smsCode)) {
                    CommonUtils.focusInput(context, smsEdit, true);
                    return;
                }
                try {
                    String numberStr = phoneNumberView.getText().toString();
                    // Same parsing as in the send case, run again on the current text; an
                    // exception here is also caught without any message to the user.
                    if (!TextUtils.isEmpty(numberStr) && numberStr.contains(" ")) {
                        String areaCode = numberStr.split(" ")[0];
                        String phone = numberStr.split(" ")[1];
                        verifyCode(areaCode, phone, smsCode);
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the code, with null as the first argument, and reacts to the single ApiResult.
     * Success moves on to SetNewPasswordActivity and finishes this screen. A failure shows the
     * server message, or a generic error when that message is empty, and keeps the screen for
     * another attempt.
     */
    private void verifyCode(String areaCode, String phone, String smsCode) {
        AccountManager.getInstance().checkValicode(null, areaCode, phone, smsCode).subscribe(new Observer<ApiResult>() {
            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable disposable) {
                // Loading is shown when the subscription starts and hidden by whichever terminal
                // event RxJava delivers, onError or onComplete.
                addDisposable(disposable);
                showLoading();
            }

            @Override
            public void onNext(@org.jetbrains.annotations.NotNull ApiResult result) {
                if (result.isSuccess()) {
                    startActivity(new Intent(context, SetNewPasswordActivity.class));
                    finish();
                } else {
                    if (!TextUtils.isEmpty(result.msg)){
                        ToastUtils.show(context, result.msg);
                    }else{
                        ToastUtils.show(context, getResources().getString(R.string.msg_error));
                    }
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                ToastUtils.show(context, getResources().getString(R.string.msg_error));
                dismissLoading();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Runs 60 000 ms with a 1000 ms tick. Integer division shows whole seconds left, so 42 300 ms
     * reads "42s", in grey styling. onFinish re-enables the button as "Resend" in the active
     * colors.
     */
    private void createCountDownTimer() {
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(millisUntilFinished / 1000 + "s");
                sendButton.setTextColor(getResources().getColor(R.color.common_text_hint_grey));
                sendButton.setBackgroundResource(R.drawable.login_bt_soke_false_bg);
            }

            @Override
            public void onFinish() {
                sendButton.setEnabled(true);
                sendButton.setText("Resend");
                sendButton.setTextColor(getResources().getColor(R.color.color_06B8DE));
                sendButton.setBackgroundResource(R.drawable.login_bt_soke_bg);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // cancel stops further ticks, and the explicit onFinish call then resets the send button
        // to its "Resend" state.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        // The dialog is dismissed with state loss allowed, because the activity may already have
        // saved its state. Its disposables are then cleared and the reference dropped before the
        // base class runs its own teardown.
        if(captchaDialog.isDialogShowing()) {
            captchaDialog.dismissAllowingStateLoss();
        }
        captchaDialog.clearDisposables();
        captchaDialog=null;
        super.onDestroy();
    }
}
