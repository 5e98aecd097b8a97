/*
 * Collects an email address during a third-party sign-in, checks its format, asks the server
 * whether it is already registered, and then opens the password screen. onCreate builds the views
 * and reads the ThirdRequestInfo passed as the "info" extra, prefilling the field when the email
 * is usable. A text watcher enables submit while the field has any text. onClick checks the
 * trimmed text and calls checkEmailStatus, whose observer writes the address into the shared
 * requestInfo and starts ThirdPasswordActivity with page "create" when exists is 0, and "enter"
 * otherwise.
 */
package com.weldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.CheckPhoneStatusInfo;
import com.zenmenix.lib.api.info.ThirdRequestInfo;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.util.CommonUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 原生第三方登录流程中输入邮箱及检测有效性
 */
public class ThirdBindEmailActivity extends SlidingActivity implements View.OnClickListener {

    private ImageView backButton;

    private MyFacedTextView titleView;

    private MyEditText emailInput;

    private ImageView emailClearView;

    private TextView emailErrorView;

    private MyFacedTextView submitView;

    private MyFacedTextView skipView;

    /**
     * Sign-in data received in the "info" extra; after a successful check its email is overwritten
     * and the same object is forwarded to the password screen.
     */
    private ThirdRequestInfo requestInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_third_bind_email);
        initStatusBar2();
        initViews();
        tracker.setScreenName("三方绑定邮箱页");
        sendScreenView();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_top_title);
        titleView.setText("Create An Account");
        skipView = findViewById(R.id.tv_skip);
        emailInput=findViewById(R.id.et_email);
        submitView = findViewById(R.id.tv_submit);
        emailClearView = findViewById(R.id.email_number_clear);
        emailErrorView = findViewById(R.id.tv_email_error);

        // 添加监听
        emailClearView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
        skipView.setOnClickListener(this);

        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed length, so a field of only spaces still enables submit; the
                // real format check runs on click after trimming.
                int num = s.length();
                if (num > 0) {
                    emailClearView.setVisibility(View.VISIBLE);
                    submitView.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                    submitView.setEnabled(true);
                } else {
                    emailClearView.setVisibility(View.INVISIBLE);
                    submitView.setBackgroundResource(R.drawable.login_bt_next_bg);
                    submitView.setEnabled(false);
                }
            }
        };
        emailInput.addTextChangedListener(mTextWatcher);

        // May be null when the extra is absent, in which case the field simply starts empty.
        requestInfo = (ThirdRequestInfo) getIntent().getSerializableExtra("info");
        if (requestInfo != null) {
            if (!TextUtils.isEmpty(requestInfo.email) && !requestInfo.email.contains("*")) {
                emailInput.setText(requestInfo.email);
            }
        }
    }

    private void checkEmailStatus(String email) {
        // Loading is shown on subscribe and dismissed in onError or onComplete.
        AccountManager.getInstance().checkEmailExisting(email).subscribe(new Observer<ApiResult<CheckPhoneStatusInfo>>() {
            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
                addDisposable(disposable);
                showLoading();
            }

            @Override
            public void onNext(@NotNull ApiResult<CheckPhoneStatusInfo> result) {
                // Only a successful result with data navigates; no branch here handles a failed
                // result, so the screen stays open.
                if (result.isSuccess() && result.data != null) {
                    requestInfo.email = email;
                    CheckPhoneStatusInfo data = result.data;
                    // 不管是否存在直接进入输入密码页面，进行注册或登录流程
                    Intent intent = new Intent(context, ThirdPasswordActivity.class)
                            .putExtra("info", requestInfo)
                            .putExtra("page", data.exists == 0 ? "create" : "enter");
                    startActivity(intent);
                    // Finishing means back from the password screen does not return here.
                    finish();
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                dismissLoading();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.email_number_clear:
                emailInput.setText("");
                break;
            case R.id.tv_skip:
                // Skip starts the username screen without passing the "info" extra.
                startActivity(new Intent(context, CreateUserNameActivity.class));
                finish();
                break;
            case R.id.tv_submit:
                String email = emailInput.getText().toString().trim();
                // An invalid address shows the error, focuses the field and returns without any
                // network call.
                if (!CommonUtils.isValidEmail(email)) {
                    emailErrorView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emailErrorView, View.VISIBLE);
                    // 输入错误，获取焦点
                    CommonUtils.focusInput(context, emailInput, true);
                    return;
                }
                // Hides an error left over from an earlier failed attempt.
                emailErrorView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emailErrorView, View.GONE);
                checkEmailStatus(email);
                break;
        }
    }
}
