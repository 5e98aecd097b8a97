/*
 * Collects a password and, depending on the "page" extra, either registers the email from the
 * intent with it or sends it through AccountManager.enterPassword. initViews reads the extras and
 * decides whether the back arrow, the skip link and the "Sign In" title appear. A text watcher
 * enables submit only while the trimmed input is at least 6 characters long and
 * AppUtils.isStrongPassword accepts it. onClick dispatches submit by page. A successful
 * registration posts the login event, fires a newsletter subscription and a PermissionSyncTask,
 * then opens CreateUserNameActivity. A successful enterPassword opens BindEmailActivity only when
 * no email is stored. onBackPressed blocks the system back press on every page except the email
 * page.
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

import androidx.annotation.NonNull;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.api.info.UserInfo;
import com.zenmenix.lib.utils.PasswordMaskTransformation;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.util.AppUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;

public class PasswordActivity extends SlidingActivity implements View.OnClickListener {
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
    private boolean passwordVisible;
    private ImageView clearIcon;
    /**
     * email is read only when page is "email". page and action are raw intent extras, and action
     * is checked with TextUtils.isEmpty before each use.
     */
    private String email;
    private String page;
    private String action;
    private MyFacedTextView skipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initStatusBar2();

        initViews();
        tracker.setScreenName("输入邮箱密码页");

        sendScreenView();
        // FLAG_SECURE makes Android block screenshots and screen recording of this password
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void initViews() {
        backIcon = findViewById(R.id.iv_back);
        skipText = findViewById(R.id.tv_skip);
        topTitle = findViewById(R.id.tv_top_title);
        // Default title. The non-email branch below replaces it with "Sign In" when action is
        // "login".
        topTitle.setText("Create An Account");


        Intent intent = getIntent();
        page = intent.getStringExtra("page");
        action = intent.getStringExtra("action");

        // Only the email page keeps the back arrow. Any other page hides it, so leaving the screen
        // depends on the skip link or a successful submit.
        if (page.equals("email")) {
            email = intent.getStringExtra("email");
        } else {
            backIcon.setVisibility(View.GONE);
            // For action "login" the screen shows the skip link and the "Sign In" title. Any other
            // action keeps "Create An Account" with skip hidden.
            if (!TextUtils.isEmpty(action) && "login".equals(action)) {
                skipText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(skipText, View.VISIBLE);
                topTitle.setText("Sign In");
            }
        }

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
        skipText.setOnClickListener(this);

        // Starts masked to match passwordVisible being false, which the eye toggle in onClick
        // relies on.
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
                // Submit is enabled only while the trimmed text has at least 6 characters and
                // AppUtils.isStrongPassword accepts it. Clearing the text disables submit again
                // and hides the clear icon.
                String trimmed = s.toString().trim();
                boolean isLength = false;
                boolean isContent = false;
                if (trimmed.length() >= 6) {
                    isLength = true;
                    lengthIcon.setImageResource(R.mipmap.password_check_icon);
                    lengthText.setTextColor(getResources().getColor(R.color.color_4ACB2F));
                } else {
                    isLength = false;
                    lengthIcon.setImageResource(R.mipmap.password_uncheck_icon);
                    lengthText.setTextColor(getResources().getColor(R.color.color_929292));
                }
                if (AppUtils.isStrongPassword(trimmed)) {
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
                // Uses the untrimmed length, so spaces alone show the clear icon even though
                // submit stays disabled.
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
                // Puts the cursor back at the end of the text after the display mode changes.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                break;
            case R.id.iv_back:
            // Back and skip both just close the screen, and nothing is sent.
            case R.id.tv_skip:
                finish();
                break;
            case R.id.tv_submit:
                // Sends the trimmed text, the same string the watcher validated. Only page "email"
                // registers; any other page value, including null, goes to setupAccountPassword.
                String password = passwordInput.getText().toString().trim();
                if ("email".equals(page)) {
                    loginWithEmail(password);
                } else {
                    setupAccountPassword(password);
                }
                break;
            case R.id.password_clear:
                passwordInput.setText("");
                break;
        }
    }

    /**
     * The system back press is ignored unless page is "email", so on other pages the screen stays
     * until submit succeeds or skip, where shown, is tapped.
     */
    @Override
    public void onBackPressed() {
        if (page.equals("email")) {
            super.onBackPressed();
        }
    }

    private void loginWithEmail(String password) {
        // Registers the email read in initViews with this password, and passes the last two
        // arguments as null.
        AccountManager.getInstance().registerByEmail(email, password, null, null).subscribe(new Observer<ApiResult<UserInfo>>() {
            @Override
            public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                addDisposable(d);
                showLoading();
            }

            @Override
            public void onNext(@NonNull ApiResult<UserInfo> apiResult) {
                // Loading is hidden as soon as a response arrives, because onComplete here does
                // nothing.
                dismissLoading();
                // Both isSuccess and isNonNullByData must hold. Otherwise the failure toast below
                // is shown and the user stays on this screen.
                if (apiResult.isSuccess() && apiResult.isNonNullByData()) {
                    ToastUtils.show(context, getResources().getString(R.string.toast_msg_login_success));
                    AccountManager.getInstance().postLoginSuccessEvent();
                    // The subscribeNewsletter result is ignored, and navigation does not wait for it.
                    AccountManager.getInstance().subscribeNewsletter().subscribe(new Observer<ApiResult>() {
                        @Override
                        public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull ApiResult result) {
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                    // The task is started with execute() and is not awaited before navigating on.
                    PermissionSyncTask syncTask = new PermissionSyncTask(PasswordActivity.this);
                    syncTask.execute();

                    // 需要到创建昵称页
                    Intent intent1 = new Intent(context, CreateUserNameActivity.class);
                    startActivity(intent1);

                    // Finishing right after startActivity removes this screen, so going back from
                    // the user-name screen does not return here.
                    finish();
                } else {
                    // Prefers the server message and falls back to msg_error when it is null or
                    // empty.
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
            public void onError(@NonNull Throwable e) {

                // Any error shows only the generic msg_error toast, and the stack trace is
                // printed.
                dismissLoading();
                e.printStackTrace();
                ToastUtils.show(context, getResources().getString(R.string.msg_error));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void setupAccountPassword(String password) {
        // Unlike registration, this request shows no loading indicator, and only a successful
        // result leads to navigation.
        AccountManager.getInstance().enterPassword(password).subscribe(new Observer<ApiResult>() {

            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@org.jetbrains.annotations.NotNull ApiResult apiResult) {
                if (apiResult.isSuccess()) {
                    // On success the screen opens BindEmailActivity only when
                    // AccountApi.getEmail() is null or empty. Either way, this screen then
                    // finishes.
                    if (TextUtils.isEmpty(AccountApi.getEmail())) {
                        // 跳到绑定邮箱页
                        Intent intent = new Intent(context, BindEmailActivity.class);
                        // A non-empty action is forwarded, so "login" travels on to
                        // BindEmailActivity; a null action adds no extra.
                        if (!TextUtils.isEmpty(action)) {
                            intent.putExtra("action", action);
                        }
                        startActivity(intent);
                    }
                    finish();
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }

        });
    }
}
