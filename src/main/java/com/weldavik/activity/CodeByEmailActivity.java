/*
 * Lets a user who forgot the password enter the code sent by email or SMS. An empty "email" extra
 * means phone mode: the area and phone extras are used, the hint reads SMS, and resending goes
 * through the captcha dialog, which is given the timer and the resend button. With an email,
 * resend calls the email endpoint directly and a 60-second countdown keeps the button disabled.
 * Submitting checks the code with the server and, on success, hands the identifier and code to
 * NewPasswordActivity.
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
import io.reactivex.disposables.Disposable;

/**
 * 描述:通过邮件或短信验证码重置密码
 */
public class CodeByEmailActivity extends SlidingActivity implements View.OnClickListener {
    private ImageView backButton;
    private MyFacedTextView titleView;
    private MyEditText codeEditText;
    private MyFacedTextView submitButton;
    private ImageView clearButton;
    private MyFacedTextView resendButton;
    private CaptchaDialog loadingDialog;
    /**
     * Created in initViews and restarted after each successful email resend.
     */
    private CountDownTimer countDownTimer;
    /**
     * An empty value switches every branch in this class to the phone and area path.
     */
    private String email;

    @Override
    protected void onDestroy() {
        // Cancel stops the ticks. Calling onFinish directly then puts the resend button back to
        // its enabled look.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        // loadingDialog is created in initViews. Here it is dismissed, its subscriptions released and cleared.
        if (loadingDialog.isDialogShowing()) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog.clearDisposables();
        loadingDialog = null;
        super.onDestroy();
    }

    private String area, phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_by_email);
        initStatusBar2();
        initViews();
        // The screen name depends on email, so initViews must run first to read it from the
        // intent.
        tracker.setScreenName(TextUtils.isEmpty(email) ? "修改密码手机页" : "修改密码邮箱页");
        sendScreenView();
    }

    private void verifyCode(String code) {
        // Sends email, area, phone and code together; one pair is empty depending on the mode.
        AccountManager.getInstance().checkValicode(email, area, phone, code).subscribe(new Observer<ApiResult>() {

            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull Disposable d) {
                addDisposable(d);
                showLoading();
            }

            @Override
            public void onNext(@org.jetbrains.annotations.NotNull ApiResult apiResult) {
                // Passes isForgot, the identifier (area and phone, or email) and the same code to
                // the next page. It then finishes so Back does not return to this page.
                if (apiResult.isSuccess()) {
                    Intent intent = new Intent(context, NewPasswordActivity.class);
                    intent.putExtra("isForgot", true);
                    if (TextUtils.isEmpty(email)) {
                        intent.putExtra("area", area);
                        intent.putExtra("phone", phone);
                    } else {
                        intent.putExtra("email", email);
                    }
                    intent.putExtra("code", code);
                    startActivity(intent);
                    finish();
                } else {
                    // An empty server message falls back to the generic error string; loading is
                    // dismissed on completion.
                    ToastUtils.show(context, TextUtils.isEmpty(apiResult.msg) ? getResources().getString(R.string.msg_error) : apiResult.msg);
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

    private void initCountDownTimer() {
        // Runs 60,000 ms with a 1,000 ms step. Integer division shows whole seconds left, so
        // 45,300 ms shows "45s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendButton.setText(millisUntilFinished / 1000 + "s");
                resendButton.setTextColor(getResources().getColor(R.color.common_text_hint_grey));
                resendButton.setBackgroundResource(R.drawable.login_bt_soke_false_bg);
            }

            @Override
            public void onFinish() {
                // Re-enables the button that sendCode disabled and restores its active color and
                // background.
                resendButton.setEnabled(true);
                resendButton.setText("Resend");
                resendButton.setTextColor(getResources().getColor(R.color.color_06B8DE));
                resendButton.setBackgroundResource(R.drawable.login_bt_soke_bg);
            }
        };

    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_top_title);
        titleView.setText("Forgot Password");
        codeEditText = findViewById(R.id.et_sms);
        submitButton = findViewById(R.id.tv_submit);
        clearButton = findViewById(R.id.code_clear);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        phone = intent.getStringExtra("phone");
        area = intent.getStringExtra("area");
        TextView userName = findViewById(R.id.user_name);
        if (TextUtils.isEmpty(email)) {
            // Phone mode shows area and number and switches the hint to SMS; email mode keeps the
            // layout's hint.
            userName.setText("Your code was send to " + area + " " + phone + ". Enter that code here.");
            codeEditText.setHint("SMS verification code");
        } else {
            userName.setText("Your code was send to " + email + ". Enter that code here.");
        }
        resendButton = findViewById(R.id.tv_send);
        resendButton.setOnClickListener(this);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any length above zero, spaces included, enables submit and shows the clear icon.
                // Trimming happens only at submit.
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
        // onDestroy relies on this dialog having been created here.
        loadingDialog = CaptchaDialog.newInstance();
        initCountDownTimer();
    }

    private void sendCode(String email) {
        AccountManager.getInstance().resendEmailCode(email).subscribe(new Observer<ApiResult>() {

            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull Disposable d) {
                addDisposable(d);
                showLoading();
            }

            @Override
            public void onNext(@org.jetbrains.annotations.NotNull ApiResult apiResult) {
                if (apiResult.isSuccess()) {
                    // The countdown starts and the button is disabled, so no new resend is
                    // possible until onFinish.
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                    resendButton.setEnabled(false);
                } else {
                    ToastUtils.show(context, TextUtils.isEmpty(apiResult.msg) ? getResources().getString(R.string.msg_error) : apiResult.msg);
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                dismissLoading();
                ToastUtils.show(context, getResources().getString(R.string.msg_error));
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                if (TextUtils.isEmpty(email)) {
                    // In phone mode the dialog is given the timer and the resend button, and it
                    // handles the SMS resend itself.
                    loadingDialog.refreshCaptcha(this, countDownTimer, area, phone, resendButton, null, null);
                } else {
                    sendCode(email);
                }
                break;
            case R.id.tv_submit:
                // Trimmed, so a code of only spaces counts as empty and just moves focus back to
                // the input.
                String code = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    CommonUtils.focusInput(context, codeEditText, true);
                } else {
                    verifyCode(code);
                }
                break;
            case R.id.code_clear:
                codeEditText.setText("");
                break;
            default:
                break;
        }
    }
}
