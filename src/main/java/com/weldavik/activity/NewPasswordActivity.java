/*
 * Lets the user choose a new password and sends it either as a change of the current password or
 * as a reset, depending on the intent extras. initViews reads those extras once and wires the
 * views. The text watcher enables submit only while the input passes the length and strength
 * rules. onClick then routes the trimmed password to one of three AccountManager calls. The two
 * reset calls share the requestObserver field, while changePassword builds its own observer; both
 * show loading on subscribe, toast the outcome, and on success call AccountManager.logout and
 * close the screen.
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
import android.widget.ImageView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.utils.PasswordMaskTransformation;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.util.AppUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;

/**
 * 密码
 */
public class NewPasswordActivity extends SlidingActivity implements View.OnClickListener {
    private ImageView backIcon;
    private MyFacedTextView topTitle;
    private MyFacedTextView subtitleView;
    private MyEditText passwordInput;
    private ImageView eyesIcon;
    private ImageView lengthIcon;
    private MyFacedTextView lengthText;
    private ImageView contentIcon;
    private MyFacedTextView contentText;
    private MyFacedTextView submitButton;
    /**
     * True while the password is shown as plain text. It starts false to match the masking set in
     * initViews, and only the eye icon in onClick flips it.
     */
    private boolean passwordVisible;
    private ImageView clearIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initStatusBar2();
        initViews();
        tracker.setScreenName("输入新密码页");
        sendScreenView();
        // FLAG_SECURE makes Android block screenshots and screen recording of this window, and
        // keeps it off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Filled once from the intent in initViews. forgotMode picks which group is used, so in forgot
     * mode oldPassword stays null, and otherwise email, area, phone and code stay null.
     */
    private boolean forgotMode;
    private String oldPassword;
    private String email;
    private String area;
    private String phone;
    private String code;

    private void initViews() {
        backIcon = findViewById(R.id.iv_back);

        Intent intent = getIntent();
        // The flag defaults to false, so an intent without "isForgot" takes the change-password
        // path and needs an "oldPassword" extra.
        forgotMode = intent.getBooleanExtra("isForgot", false);
        if (forgotMode) {
            email = intent.getStringExtra("email");
            area = intent.getStringExtra("area");
            phone = intent.getStringExtra("phone");
            code = intent.getStringExtra("code");
        } else {
            oldPassword = intent.getStringExtra("oldPassword");
        }

        topTitle = findViewById(R.id.tv_top_title);
        subtitleView = findViewById(R.id.login_phone);
        topTitle.setText("New Password");
        subtitleView.setText("New password");
        passwordInput = findViewById(R.id.et_password);
        eyesIcon = findViewById(R.id.img_eyes);
        lengthIcon = findViewById(R.id.img_lengh);
        lengthText = findViewById(R.id.tv_lengh);
        contentIcon = findViewById(R.id.img_content);
        contentText = findViewById(R.id.tv_content);
        submitButton = findViewById(R.id.tv_submit);
        clearIcon = findViewById(R.id.password_clear);

        clearIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        eyesIcon.setOnClickListener(this);

        submitButton.setText("Submit");

        // Starts masked. This must agree with passwordVisible being false, because the eye handler
        // picks the next state from that field, not from the current transformation.
        passwordInput.setTransformationMethod(new PasswordMaskTransformation());
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both rules are re-checked on every edit, including the clear icon setting the
                // text to "". Submit stays enabled only while the trimmed text, which is what gets
                // sent, has at least 6 characters and AppUtils.isStrongPassword accepts it. For
                // example, a 5-character input leaves submit disabled whatever it contains.
                boolean isLength = false;
                boolean isContent = false;
                if (s.toString().trim().length() >= 6) {
                    isLength = true;
                    lengthIcon.setImageResource(R.mipmap.password_check_icon);
                    lengthText.setTextColor(getResources().getColor(R.color.color_4ACB2F));
                } else {
                    isLength = false;
                    lengthIcon.setImageResource(R.mipmap.password_uncheck_icon);
                    lengthText.setTextColor(getResources().getColor(R.color.color_929292));
                }
                if (AppUtils.isStrongPassword(s.toString().trim())) {
                    isContent = true;
                    contentIcon.setImageResource(R.mipmap.password_check_icon);
                    contentText.setTextColor(getResources().getColor(R.color.color_4ACB2F));
                } else {
                    isContent = false;
                    contentIcon.setImageResource(R.mipmap.password_uncheck_icon);
                    contentText.setTextColor(getResources().getColor(R.color.color_929292));
                }
                if (isLength && isContent) {
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_bg);
                    submitButton.setEnabled(false);
                }
                // The clear icon checks the untrimmed text, so input of only spaces shows the icon
                // while both rules stay unmet; for example, "   " trims to length 0.
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Swaps between masked and plain display and sets the matching icon; the text itself
            // is not changed.
            case R.id.img_eyes:
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordInput.setTransformationMethod(new PasswordMaskTransformation());
                    eyesIcon.setImageResource(R.mipmap.open_eyes_icon);
                } else {
                    eyesIcon.setImageResource(R.mipmap.close_eyes_icon);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Puts the cursor back after the last character once the display mode has changed.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // The trimmed text is sent, which is the same string the watcher checked, so
                // leading and trailing spaces never reach AccountManager; "  abc123  " is passed
                // as "abc123".
                String password = passwordInput.getText().toString().trim();
                if (forgotMode) {
                    // A null or empty email selects the phone reset. For example, an intent with
                    // area and phone but no "email" extra goes to resetPasswordByPhone with those
                    // values and the code.
                    if (!TextUtils.isEmpty(email)) {
                        resetPasswordByEmail(email, password, code);
                    } else {
                        resetPasswordByPhone(area, phone, password, code);
                    }
                } else {
                    changePassword(oldPassword, password);
                }
                break;
            case R.id.password_clear:
                // Setting empty text runs afterTextChanged, which disables submit and hides this
                // icon.
                passwordInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Both reset helpers only subscribe the shared requestObserver to their AccountManager call,
     * so success and failure are handled the same way for email and phone.
     */
    private void resetPasswordByEmail(String email, String password, String code) {
        AccountManager.getInstance().resetPasswordByEmail(email, password, code).subscribe(requestObserver);
    }

    private void resetPasswordByPhone(String area, String phone, String password, String code) {
        AccountManager.getInstance().resetPasswordByPhone(area, phone, password, code).subscribe(requestObserver);
    }

    /**
     * 改变用户密码
     */
    private void changePassword(String oldPassword, String newPassword) {
        // A new observer is built for each change-password request, with the same handling as
        // requestObserver.
        final Observer<ApiResult> observer = new Observer<ApiResult>() {

            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable d) {
                // addDisposable hands the subscription to the base activity. The loading indicator
                // shown here is hidden in onError or onComplete, not in onNext.
                addDisposable(d);
                showLoading();
            }

            @Override
            public void onNext(@org.jetbrains.annotations.NotNull ApiResult apiResult) {
                if (apiResult.isSuccess()) {
                    ToastUtils.show(context, getString(R.string.password_success));

                    // The logout result is not observed, and the activity finishes right away
                    // without waiting for it.
                    AccountManager.getInstance().logout().subscribe();

                    NewPasswordActivity.this.finish();
                } else {
                    // The server message is preferred, and the generic msg_error string is used
                    // when it is null or empty. The screen stays open so the user can submit
                    // again.
                    String msg = "";
                    if (!TextUtils.isEmpty(apiResult.msg)) {
                        msg = apiResult.msg;
                    } else {
                        msg = getResources().getString(R.string.msg_error);
                    }
                    ToastUtils.show(context, msg);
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

        };

        AccountManager.getInstance().changePassword(oldPassword, newPassword).subscribe(observer);
    }

    /**
     * One observer instance is shared by both reset helpers. Each submit subscribes it again, and
     * every subscription passes its disposable to addDisposable.
     */
    private final Observer<ApiResult> requestObserver = new Observer<ApiResult>() {

        @Override
        public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable d) {
            addDisposable(d);
            showLoading();
        }

        @Override
        public void onNext(@org.jetbrains.annotations.NotNull ApiResult apiResult) {
            if (apiResult.isSuccess()) {
                ToastUtils.show(context, getString(R.string.password_success));
                // Same as the change path: logout is fired without an observer and the screen
                // closes immediately.
                AccountManager.getInstance().logout().subscribe();
                finish();
            } else {
                String msg = "";
                if (!TextUtils.isEmpty(apiResult.msg)) {
                    msg = apiResult.msg;
                } else {
                    msg = getResources().getString(R.string.msg_error);
                }
                ToastUtils.show(context, msg);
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

    };
}
