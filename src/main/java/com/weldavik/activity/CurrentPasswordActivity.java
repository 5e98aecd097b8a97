/*
 * Asks the user to re-enter the current password before a password change. The field starts
 * masked, an eye button toggles masking, and a watcher enables the submit button and clear icon
 * only while the field has text. Submitting stores the trimmed text in currentPassword and sends
 * it to AccountManager.checkPassword, whose result goes to the shared requestObserver. On success
 * that observer opens NewPasswordActivity with isForgot false and the stored password as
 * oldPassword, then finishes this screen; otherwise it shows the server message or a generic
 * error.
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
import android.widget.TextView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.utils.PasswordMaskTransformation;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.util.Navigator;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CurrentPasswordActivity extends SlidingActivity implements View.OnClickListener {

    private MyFacedTextView submitButton;
    private MyFacedTextView titleView;
    private ImageView backButton;
    private ImageView clearButton;
    private ImageView eyesButton;
    private MyEditText passwordEdit;
    //密码明文暗文切换
    private boolean passwordVisible;
    /**
     * Trimmed text of the last submit; onClick sets it before calling checkPassword so that
     * requestObserver.onNext can forward it as oldPassword.
     */
    private String currentPassword;
    private TextView forgotButton;

    private void checkPassword(String password) {
        // The subscription is handed to addDisposable in onSubscribe, and the loading view stays
        // up until onComplete or onError dismisses it.
        AccountManager.getInstance().checkPassword(password).subscribe(requestObserver);
    }

    /**
     * One observer instance is reused for every submit tap.
     */
    private Observer<ApiResult> requestObserver = new Observer<ApiResult>() {

        @Override
        public void onSubscribe(@NotNull Disposable disposable) {
            addDisposable(disposable);
            showLoading();
        }

        @Override
        public void onNext(@NotNull ApiResult apiResult) {
            // On success the next screen is started before finish, so this screen is removed only
            // once the new one has been requested.
            if (apiResult.isSuccess()) {
                startActivity(new Intent(context, NewPasswordActivity.class)
                        .putExtra("isForgot", false)
                        .putExtra("oldPassword", currentPassword));
                finish();
            } else {
                // TextUtils.isEmpty is true for null as well as for an empty string, so a missing
                // message also falls back to msg_error.
                if (!TextUtils.isEmpty(apiResult.msg))
                    ToastUtils.show(context, apiResult.msg);
                else
                    ToastUtils.show(context, getResources().getString(R.string.msg_error));
            }

        }

        @Override
        public void onComplete() {
            dismissLoading();
        }

        @Override
        public void onError(@NotNull Throwable throwable) {
            // Errors end the loading view here too, since RxJava does not call onComplete after
            // onError.
            dismissLoading();
            ToastUtils.show(context, getResources().getString(R.string.msg_error));
        }
    };


    private void initViews() {
        /*返回*/
        backButton = this.findViewById(R.id.iv_back);
        /*标题*/
        titleView = this.findViewById(R.id.tv_top_title);
        titleView.setText("Current Password");
        passwordEdit = this.findViewById(R.id.et_password);
        eyesButton = this.findViewById(R.id.img_eyes);
        submitButton = this.findViewById(R.id.tv_submit);
        clearButton = this.findViewById(R.id.password_clear);

        forgotButton = this.findViewById(R.id.tv_forgot_pwd);


        forgotButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        eyesButton.setOnClickListener(this);

        // The field starts masked, matching the default false of passwordVisible.
        passwordEdit.setTransformationMethod(new PasswordMaskTransformation());
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is checked before trimming, so text of only spaces enables submit, yet
                // onClick then sends an empty string.
                if (editable.length() > 0) {
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                    submitButton.setEnabled(true);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_bg);
                    submitButton.setEnabled(false);
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_submit:
                currentPassword = passwordEdit.getText().toString().trim();
                checkPassword(currentPassword);
                break;
            case R.id.img_eyes:
                if (passwordVisible) {//切换为"不显示明文"状态
                    passwordVisible = false;
                    passwordEdit.setTransformationMethod(new PasswordMaskTransformation());
                    eyesButton.setImageResource(R.mipmap.open_eyes_icon);
                } else {//切换为"显示明文"状态
                    eyesButton.setImageResource(R.mipmap.close_eyes_icon);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Puts the cursor after the last character once the transformation has changed,
                // for example at index 8 for an eight-character password.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                break;
            case R.id.password_clear:
                // Clearing fires afterTextChanged, which disables submit and hides this clear
                // icon.
                passwordEdit.setText("");
                break;
            case R.id.tv_forgot_pwd:
                Navigator.getInstance().toForgotPassword(this);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_password);
        initStatusBar2();
        initViews();
        tracker.setScreenName("修改密码页");
        sendScreenView();
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the password
        // is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
}
