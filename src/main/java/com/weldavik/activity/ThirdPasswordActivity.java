/*
 * Takes the password for a third-party sign-in and submits it with the request info to the sign-in
 * endpoint. The "page" extra sets the mode. With "create", the length and strength rules are shown
 * and submit is enabled only when both pass. Any other value hides those rule views, changes the
 * wording, and enables submit for any non-empty input. On submit, the trimmed password is
 * encrypted with CryptoUtils in non-create mode only, and bindThirdAccount sends it to
 * loginThirdparty. userInfoObserver then either posts the login event, runs PermissionSyncTask and
 * closes, or shows the server's message.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.ThirdRequestInfo;
import com.zenmenix.lib.api.info.UserInfo;
import com.zenmenix.lib.utils.CryptoUtils;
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
import io.reactivex.disposables.Disposable;

public class ThirdPasswordActivity extends SlidingActivity implements View.OnClickListener {

    private ImageView backButton;
    private MyFacedTextView titleView;
    private ImageView clearView;
    private MyEditText passwordInput;

    private ImageView passwordToggleView;
    private ImageView lengthIconView;
    private MyFacedTextView lengthTextView;
    private ImageView contentIconView;
    private MyFacedTextView contentTextView;
    private MyFacedTextView submitView;
    /**
     * True while the mask is removed; onClick flips it together with the transformation method and
     * the eye icon.
     */
    private boolean passwordVisible = false;
    // 页面类型，create | enter
    private String pageType;
    /**
     * Read at the end of initViews; its fields supply every argument of the sign-in call except
     * the password.
     */
    private ThirdRequestInfo requestInfo;
    private TextView phoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_password);
        initStatusBar2();
        initViews();
        tracker.setScreenName("三方登录输入邮箱密码页");
        sendScreenView();
        // FLAG_SECURE keeps this password screen out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void initViews() {
        Intent intent = getIntent();
        // Only the exact string "create" selects account creation; any other value behaves as
        // "enter", and the value is compared on every text change.
        pageType = intent.getStringExtra("page");//create（创建） /enter（输入）
        TextView desc = findViewById(R.id.desc);
        TextView desc1 = findViewById(R.id.desc1);
        TextView desc2 = findViewById(R.id.desc2);
        TextView desc3 = findViewById(R.id.desc3);
        phoneView = findViewById(R.id.login_phone);
        TextView tv_must = findViewById(R.id.tv_must);
        LinearLayout ll_must_one = findViewById(R.id.ll_must_one);
        LinearLayout ll_must_two = findViewById(R.id.ll_must_two);
        backButton = findViewById(R.id.iv_back);

        titleView = findViewById(R.id.tv_top_title);
        titleView.setText("Create An Account");

        passwordInput = findViewById(R.id.et_password);
        passwordToggleView = findViewById(R.id.img_eyes);
        lengthIconView = findViewById(R.id.img_lengh);
        lengthTextView = findViewById(R.id.tv_lengh);
        contentIconView = findViewById(R.id.img_content);
        contentTextView = findViewById(R.id.tv_content);
        submitView = findViewById(R.id.tv_submit);
        clearView = findViewById(R.id.password_clear);

        // 添加监听
        clearView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
        passwordToggleView.setOnClickListener(this);

        // Starts masked, matching passwordVisible's initial false.
        passwordInput.setTransformationMethod(new PasswordMaskTransformation());
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In create mode both rules are recomputed on every keystroke, and together they
                // alone decide whether submit is enabled.
                if (pageType.equals("create")) {
                    // 邮箱注册密码校验
                    boolean lengthValid = false;
                    boolean contentValid = false;
                    // Both rules check the trimmed text that submit sends: "abc12" fails the
                    // length rule, "abc123" passes.
                    if (s.toString().trim().length() >= 6) {
                        lengthValid = true;
                        lengthIconView.setImageResource(R.mipmap.password_check_icon);
                        lengthTextView.setTextColor(getResources().getColor(R.color.color_4ACB2F));
                    } else {
                        lengthValid = false;
                        lengthIconView.setImageResource(R.mipmap.password_uncheck_icon);
                        lengthTextView.setTextColor(getResources().getColor(R.color.color_929292));
                    }
                    String password = s.toString().trim();
                    // Strength is delegated to AppUtils.isStrongPassword on the same trimmed text;
                    // its rules drive only the second check mark.
                    if (AppUtils.isStrongPassword(password)) {
                        contentValid = true;
                        contentIconView.setImageResource(R.mipmap.password_check_icon);
                        contentTextView.setTextColor(getResources().getColor(R.color.color_4ACB2F));
                    } else {
                        contentValid = false;
                        contentIconView.setImageResource(R.mipmap.password_uncheck_icon);
                        contentTextView.setTextColor(getResources().getColor(R.color.color_929292));
                    }
                    // Submit needs both rules, e.g. a six-character text that fails the strength
                    // check keeps submit disabled.
                    if (lengthValid && contentValid) {
                        submitView.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                        submitView.setEnabled(true);
                    } else {
                        submitView.setBackgroundResource(R.drawable.login_bt_next_bg);
                        submitView.setEnabled(false);
                    }
                }

                // 根据输入显示清空按钮
                if (s.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                    // In enter mode any non-empty text enables submit, since the rule views are
                    // hidden.
                    if (!pageType.equals("create")) {
                        submitView.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                        submitView.setEnabled(true);
                    }
                } else {
                    clearView.setVisibility(View.INVISIBLE);
                    if (!pageType.equals("create")) {
                        submitView.setBackgroundResource(R.drawable.login_bt_next_bg);
                        submitView.setEnabled(false);
                    }
                }
            }
        };
        passwordInput.addTextChangedListener(mTextWatcher);
        // Enter mode swaps the prompt text and hides every rule view, reporting each visibility
        // change to the analytics agent.
        if (!pageType.equals("create")) {
            desc.setText("You are an Example Media user. Please enter your");
            desc1.setText("password to proceed with the verification process.");
            phoneView.setText("Enter password");
            desc2.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(desc2, View.GONE);
            desc3.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(desc3, View.GONE);
            tv_must.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tv_must, View.GONE);
            ll_must_one.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ll_must_one, View.GONE);
            ll_must_two.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ll_must_two, View.GONE);
        }

        // Read after the views are set up; submit passes it straight to bindThirdAccount.
        requestInfo = (ThirdRequestInfo) intent.getSerializableExtra("info");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.password_clear:
                passwordInput.setText("");
                break;
            case R.id.img_eyes:
                // Swaps between the mask and plain display and updates the eye icon to match.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordInput.setTransformationMethod(new PasswordMaskTransformation());
                    passwordToggleView.setImageResource(R.mipmap.open_eyes_icon);
                } else {
                    passwordToggleView.setImageResource(R.mipmap.close_eyes_icon);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Puts the cursor back at the end of the text after the display change.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                break;
            case R.id.tv_submit:
                // Trimmed, so this is the same text the create-mode checks validated.
                String password = passwordInput.getText().toString().trim();
                // Only enter mode encrypts; create mode sends the trimmed text unchanged.
                if (!pageType.equals("create")) {
                    password = CryptoUtils.encrypt(password);
                }
                bindThirdAccount(requestInfo, password);
                break;
        }
    }

    private void bindThirdAccount(ThirdRequestInfo info, String password) {
        // Arguments go in the order type, thid, email, password, phone, nickname, token; email is
        // the address the email screen stored when the user came from there.
        AccountManager.getInstance().loginThirdparty(info.type, info.thid, info.email, password, info.phone, info.nickname, info.token).subscribe(userInfoObserver);
    }

    /**
     * A single observer shared by every submit; each subscription registers its own disposable.
     */
    Observer<ApiResult<UserInfo>> userInfoObserver = new Observer<ApiResult<UserInfo>>() {

        @Override
        public void onSubscribe(Disposable disposable) {
            // The loading indicator stays up until onNext or onError dismisses it.
            addDisposable(disposable);
            showLoading();
        }

        @Override
        public void onNext(ApiResult<UserInfo> result) {
            dismissLoading();
            // Success needs both the success flag and non-null data; anything else falls through
            // to the message toast.
            if (result.isSuccess() && result.isNonNullByData()) {
                AccountManager.getInstance().postLoginSuccessEvent();
                // After the login event is posted, permission sync is started with this activity
                // before the screen closes.
                new PermissionSyncTask(ThirdPasswordActivity.this).execute();
                finish();
            } else {
                // Falls back to the generic error string when the server message is empty.
                ToastUtils.show(context, TextUtils.isEmpty(result.msg) ? getResources().getString(R.string.msg_error) : result.msg);
            }
        }

        @Override
        public void onError(Throwable e) {
            dismissLoading();
            e.printStackTrace();
            // Any stream error gets the same generic message after the stack trace is printed.
            ToastUtils.show(context, getResources().getString(R.string.msg_error));
        }

        @Override
        public void onComplete() {

        }
    };
}
