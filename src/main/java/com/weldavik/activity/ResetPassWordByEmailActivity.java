/*
 * Collects an email address for a password reset, checks its format locally, then asks
 * AccountManager whether an account exists for it. initViews wires the back, clear and submit
 * views, and a text watcher enables submit only while the field holds text. A valid submit runs
 * checkEmailExists. Its observer shows a loading state while the request runs. It then either
 * opens CodeByEmailActivity with the address and closes this screen, or shows the same inline
 * error used for a bad format when no account is found.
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
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ResetPassWordByEmailActivity extends SlidingActivity implements View.OnClickListener {

    private ImageView backButton;
    private MyFacedTextView titleText, hintText, submitButton;
    private MyEditText emailInput;
    private ImageView clearEmailButton;
    private TextView emailErrorText;

    /**
     * Subscribes to the existence check for an address that onClick has already trimmed and
     * validated; the observer captures the address and passes it on as the "email" extra.
     */
    private void checkEmailExists(String email) {
        AccountManager.getInstance().checkEmailExisting(email)
                .subscribe(new Observer<ApiResult<CheckPhoneStatusInfo>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // The subscription is handed to addDisposable before the loading indicator
                        // appears; only onError or onComplete dismiss that indicator.
                        addDisposable(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(@NotNull ApiResult<CheckPhoneStatusInfo> result) {
                        // A nonzero exists flag means the address is registered, and zero reuses
                        // emailErrorText to report an unknown address. A failed or empty result
                        // shows the server message, or msg_error when that message is blank.
                        if (result.isSuccess() && result.data != null) {
                            if (result.data.exists != 0) {
                                startActivity(new Intent(context, CodeByEmailActivity.class).putExtra
                                        ("email", email));
                                // finish closes this form, so pressing back on the code screen
                                // does not return to it.
                                finish();
                            } else {
                                emailErrorText.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(emailErrorText, View.VISIBLE);
                            }
                        } else {
                            ToastUtils.show(context, TextUtils.isEmpty(result.msg) ? getResources
                                    ().getString(R.string.msg_error) : result.msg);
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // RxJava delivers either onError or onComplete, never both, so each of
                        // them must dismiss the loading indicator itself.
                        dismissLoading();
                        ToastUtils.show(context, getResources().getString(R.string.msg_error));
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_top_title);
        titleText.setText("Forgot Password");
        emailInput = findViewById(R.id.et_email);
        submitButton = findViewById(R.id.tv_submit);
        clearEmailButton = findViewById(R.id.email_number_clear);
        emailErrorText = findViewById(R.id.tv_email_error);
        clearEmailButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps submit disabled and the clear icon hidden while the field is empty;
                // INVISIBLE rather than GONE keeps the icon's space so the row does not shift.
                // Whitespace-only text still enables submit, and onClick then trims it before
                // validation.
                if (s.length() > 0) {
                    clearEmailButton.setVisibility(View.VISIBLE);
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                    submitButton.setEnabled(true);
                } else {
                    clearEmailButton.setVisibility(View.INVISIBLE);
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_bg);
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before dispatching on the view id.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                String email = emailInput.getText().toString().trim();
                if (!CommonUtils.isValidEmail(email)) {
                    emailErrorText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emailErrorText, View.VISIBLE);
                    // On a bad format the error stays visible, focus returns to the field and no
                    // request is made.
                    CommonUtils.focusInput(context, emailInput, true);
                } else {
                    // GONE collapses the error before the request, so a stale message does not
                    // linger while loading.
                    emailErrorText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emailErrorText, View.GONE);
                    checkEmailExists(email);
                }
                break;
            case R.id.email_number_clear:
                // Clearing the text fires the watcher, which disables submit and hides this clear
                // icon again.
                emailInput.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_email_password);
        initStatusBar2();
        initViews();
        // The tracker's screen name must be set before sendScreenView reports the view.
        tracker.setScreenName("修改密码邮箱页");
        sendScreenView();
    }
}
