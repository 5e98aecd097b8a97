/*
 * Lets the user choose a new password. A text watcher re-checks the trimmed input on every edit
 * against a six-character minimum and AppUtils.isStrongPassword, recolors the two rule indicators
 * and enables Submit only when both rules pass. The eye icon toggles masking and the clear icon
 * empties the field. Submit sends the trimmed text through AccountManager.enterPassword, shows a
 * loading state until the request ends and finishes the screen on success. SetPasswordActivity
 * opens this screen after its SMS code check succeeds.
 */
package com.weldavik.activity;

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

public class SetNewPasswordActivity extends SlidingActivity implements View.OnClickListener {

    private MyFacedTextView titleView;
    private ImageView backButton;
    private MyFacedTextView phoneView;
    private MyEditText passwordEdit;
    private ImageView clearButton;
    /**
     * Starts false, which matches the mask that initViews sets; onClick flips it together with the
     * transformation method and the eye icon.
     */
    private boolean passwordVisible;//密码是否可见
    private ImageView eyesIcon;
    private ImageView lengthIcon;//密码长度图标
    private MyFacedTextView lengthText;//字符
    private ImageView contentIcon;//密码形式
    private MyFacedTextView contentText;
    private MyFacedTextView submitButton;

    /**
     * Binds the views, routes clicks on clear, back, submit and the eye icon to onClick, masks the
     * field and installs the watcher. onCreate calls it after setContentView, because findViewById
     * needs the inflated layout.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_top_title);
        phoneView = findViewById(R.id.login_phone);
        titleView.setText("Set Password");
        passwordEdit = findViewById(R.id.et_password);
        eyesIcon = findViewById(R.id.img_eyes);
        lengthIcon = findViewById(R.id.img_lengh);
        lengthText = findViewById(R.id.tv_lengh);
        contentIcon = findViewById(R.id.img_content);
        contentText = findViewById(R.id.tv_content);
        submitButton = findViewById(R.id.tv_submit);
        clearButton = findViewById(R.id.password_clear);

        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        eyesIcon.setOnClickListener(this);
        submitButton.setText("Submit");
        // Input starts masked; the eye toggle in onClick swaps this for
        // HideReturnsTransformationMethod, which shows plain text.
        passwordEdit.setTransformationMethod(new PasswordMaskTransformation());

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                boolean isLength = false;
                boolean isContent = false;

                // Length counts the trimmed text, so "  abc  " has length 3 and fails, while
                // "abcdef" passes.
                if (s.toString().trim().length() >= 6) {
                    isLength = true;
                    lengthIcon.setImageResource(R.mipmap.password_check_icon);
                    lengthText.setTextColor(getResources().getColor(R.color.color_4ACB2F));
                } else {
                    lengthIcon.setImageResource(R.mipmap.password_uncheck_icon);
                    lengthText.setTextColor(getResources().getColor(R.color.color_929292));
                }

                // Strength is judged by AppUtils.isStrongPassword on the same trimmed text; this
                // screen only mirrors its verdict in the second indicator.
                if (AppUtils.isStrongPassword(s.toString().trim())) {
                    isContent = true;
                    contentIcon.setImageResource(R.mipmap.password_check_icon);
                    contentText.setTextColor(getResources().getColor(R.color.color_4ACB2F));
                } else {
                    contentIcon.setImageResource(R.mipmap.password_uncheck_icon);
                    contentText.setTextColor(getResources().getColor(R.color.color_929292));
                }

                // Submit is only enabled when both rules are satisfied
                if (isLength && isContent) {
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_bg);
                    submitButton.setEnabled(false);
                }

                // The clear icon follows the raw length instead, so a field holding only spaces
                // still shows it even though both rules fail.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }

            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initStatusBar2();
        initViews();
        tracker.setScreenName("\u8bbe\u7f6e\u65b0\u5bc6\u7801\u9875");
        sendScreenView();
        // Keep the password screen out of screenshots and recordings
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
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
                passwordEdit.setText("");
                break;
            case R.id.img_eyes:
                // Each press flips the state: visible goes back to the mask with the open-eye
                // icon, and hidden switches to plain text with the closed-eye icon.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEdit.setTransformationMethod(new PasswordMaskTransformation());
                    eyesIcon.setImageResource(R.mipmap.open_eyes_icon);
                } else {
                    eyesIcon.setImageResource(R.mipmap.close_eyes_icon);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Puts the cursor back at the end of the current text after the swap, so typing
                // continues after the last character.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                break;
            case R.id.tv_submit:
                // Leading and trailing spaces are dropped before sending, matching the trimmed
                // text the rules above checked.
                resetPassword(passwordEdit.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Sends the password and reacts to the single ApiResult. Success shows a toast and finishes. A
     * failure shows the server message, or a generic error when that message is empty, and keeps
     * the screen open for another try.
     */
    private void resetPassword(String password){
        AccountManager.getInstance().enterPassword(password).subscribe(new Observer<ApiResult>() {
            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable disposable) {
                // Registers the request with the base activity through addDisposable, and shows
                // the loading indicator as soon as the subscription starts.
                addDisposable(disposable);
                showLoading();
            }

            @Override
            public void onNext(@org.jetbrains.annotations.NotNull ApiResult result) {
                if (result.isSuccess()) {
                    ToastUtils.show(context, getString(R.string.password_success));
                    finish();
                } else {
                    if (!TextUtils.isEmpty(result.msg)){
                        ToastUtils.show(context, result.msg);
                    }else{
                        ToastUtils.show(context, getResources().getString(R.string.msg_error));
                    }
                }
            }

            // RxJava delivers either onError or onComplete as the terminal event, so each path
            // hides the loading indicator itself; a network failure only gets the generic message.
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
}
