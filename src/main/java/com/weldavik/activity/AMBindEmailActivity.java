/*
 * Screen for linking or changing the signed-in account's email, confirmed with a password. Two
 * text watchers enable the submit button only while both fields hold text, and they toggle each
 * field's clear icon. On submit, the email format and password are checked locally.
 * checkEmailExisting then runs, and only an unused address goes on to bindEmail, which calls
 * changeEmail. On success the address is recorded, an event is posted and the address is returned
 * to the caller. Both requests register their Disposable through addDisposable and show a loading
 * indicator while running.
 */
package com.weldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.api.info.CheckPhoneStatusInfo;
import com.zenmenix.lib.utils.PasswordMaskTransformation;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;

public class AMBindEmailActivity extends SlidingActivity implements View.OnClickListener {


    private ImageView mBackButton;
    private MyEditText mEmailEdit, mPasswordEdit;

    private ImageView mEmailClearButton, mPasswordClearButton;
    private MyFacedTextView mSubmitButton, mTitleView;
    /**
     * False while the password is masked; flipped by the eye button.
     */
    private boolean mPasswordVisible;
    private ImageView mEyesButton;
    /**
     * The launching intent, reused to carry the "email" extra back through setResult.
     */
    private Intent mIntent;
    private TextView mEmailErrorView;


    /**
     * Sends the new email and password to changeEmail. On success the address is stored through
     * AccountApi.setEmail, an email-bound event is posted, and the activity finishes with result
     * code 10002 and the address in the "email" extra. A failed result shows the server message,
     * or the generic error when that message is empty, and leaves the screen open.
     */
    private void bindEmail(final String email, String password) {
        AccountManager.getInstance().changeEmail(email, password)
                .subscribe(new Observer<ApiResult>() {

                    @Override
                    public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                        showLoading();
                    }

                    @Override
                    public void onNext(@org.jetbrains.annotations.NotNull ApiResult result) {
                        if (result.isSuccess()) {
                            AccountApi.setEmail(email);
                            AccountManager.getInstance().postEmailBoundEvent();
                            mIntent.putExtra("email", email);
                            setResult(10002, mIntent);
                            finish();
                        } else {
                            ToastUtils.showToast(context, !TextUtils.isEmpty(result.msg) ? result.msg : getResources().getString(R.string.msg_error));
                        }
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                        ToastUtils.showToast(context, getResources().getString(R.string.msg_error));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Checks raw lengths without trimming, so a password of only spaces enables the button;
     * onClick then trims it to empty and just refocuses the field.
     */
    private void updateSubmitButton() {
        if (mEmailEdit.getText().toString().length() > 0 && mPasswordEdit.getText().toString().length() > 0) {
            mSubmitButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
            mSubmitButton.setEnabled(true);
        } else {
            mSubmitButton.setBackgroundResource(R.drawable.login_bt_next_bg);
            mSubmitButton.setEnabled(false);
        }
    }

    /**
     * Asks the server whether the email is taken before binding. exists == 0 calls bindEmail and
     * any other value shows a toast. A failed result or null data shows the server message, or the
     * generic error.
     */
    private void checkEmailAndBind(final String email, final String password) {
        AccountManager.getInstance().checkEmailExisting(email)
                .subscribe(new Observer<ApiResult<CheckPhoneStatusInfo>>() {

                    @Override
                    public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                        showLoading();
                    }

                    @Override
                    public void onNext(@org.jetbrains.annotations.NotNull ApiResult<CheckPhoneStatusInfo> result) {
                        if (!result.isSuccess() || result.data == null) {
                            ToastUtils.showToast(context, !TextUtils.isEmpty(result.msg) ? result.msg : getResources().getString(R.string.msg_error));
                        } else {
                            //0 means the email is not registered yet
                            if (result.data.exists == 0) {
                                bindEmail(email, password);
                            } else {
                                ToastUtils.showToast(context, "This email is registered, please enter another one.");
                            }
                        }
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                        dismissLoading();
                        ToastUtils.showToast(context, getResources().getString(R.string.msg_error));
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    private void initViews() {
        mIntent = getIntent();
        // A true "isHaveEmail" switches the title and button text to the change wording; false or
        // missing keeps the link wording.
        boolean isHaveEmail = mIntent.getBooleanExtra("isHaveEmail", false);
        mBackButton = findViewById(R.id.iv_back);
        mTitleView = findViewById(R.id.tv_top_title);
        mEmailEdit = findViewById(R.id.et_email);
        mSubmitButton = findViewById(R.id.tv_submit);
        mEmailClearButton = findViewById(R.id.email_number_clear);
        mEmailErrorView = findViewById(R.id.tv_email_error);
        mPasswordEdit = findViewById(R.id.et_password);
        mEyesButton = findViewById(R.id.img_eyes);
        mPasswordClearButton = findViewById(R.id.password_clear);
        mPasswordClearButton.setOnClickListener(this);
        mEyesButton.setOnClickListener(this);
        // The password starts masked, matching mPasswordVisible's default of false.
        mPasswordEdit.setTransformationMethod(new PasswordMaskTransformation());
        mEmailClearButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        TextView userName = findViewById(R.id.user_name);
        if (isHaveEmail) {
            mSubmitButton.setText("Change");
            mTitleView.setText("Change Email");
        } else {
            mTitleView.setText("Link Email");
        }
        mEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit of either field, so the button state always follows both
                // fields.
                updateSubmitButton();
                if (s.length() > 0) {
                    mEmailClearButton.setVisibility(View.VISIBLE);
                } else {
                    mEmailClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();

                if (s.length() > 0) {
                    mPasswordClearButton.setVisibility(View.VISIBLE);
                } else {
                    mPasswordClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to GrowingIO before it is handled.
        VdsAgent.onClick(this, v);
        EditText view;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_eyes:
                // Toggles masking: visible text uses HideReturnsTransformationMethod, hidden text
                // goes back to PasswordMaskTransformation, and the eye icon switches to match.
                if (mPasswordVisible) {
                    mPasswordVisible = false;
                    mPasswordEdit.setTransformationMethod(new PasswordMaskTransformation());
                    mEyesButton.setImageResource(R.mipmap.open_eyes_icon);
                } else {
                    mEyesButton.setImageResource(R.mipmap.close_eyes_icon);
                    mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordVisible = true;
                }
                // Puts the cursor back at the end of the text after the transformation changes.
                mPasswordEdit.setSelection(mPasswordEdit.getText().toString().length());
                break;
            case R.id.email_number_clear:
                view = mEmailEdit;
                view.setText("");
                break;
            case R.id.password_clear:
                view = mPasswordEdit;
                view.setText("");
                break;
            case R.id.tv_submit:
                // The email is trimmed before validation; an invalid address shows the error line,
                // focuses the email field and stops.
                String email = mEmailEdit.getText().toString().trim();
                if (!CommonUtils.isValidEmail(email)) {
                    mEmailErrorView.setVisibility(View.VISIBLE);
                    // Each visibility change is mirrored to VdsAgent next to the real
                    // setVisibility call.
                    VdsAgent.onSetViewVisibility(mEmailErrorView, View.VISIBLE);
                    CommonUtils.focusInput(context, mEmailEdit, true);
                    return;
                }
                mEmailErrorView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEmailErrorView, View.GONE);
                // The password is trimmed too, and the trimmed value is what gets sent.
                String password = mPasswordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    CommonUtils.focusInput(context, mPasswordEdit, true);
                    return;
                }
                // No request is made when NetworkUtils reports no network.
                if (NetworkUtils.isNetworkAvailable(context, true)) {
                    checkEmailAndBind(email, password);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_am_bind_email);
        initStatusBar2();
        initViews();
        // The screen name is set on the tracker before sendScreenView reports it.
        tracker.setScreenName("绑定邮箱页");
        sendScreenView();
        // FLAG_SECURE keeps this screen out of screenshots and the recent-apps preview while the
        // password is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
}
