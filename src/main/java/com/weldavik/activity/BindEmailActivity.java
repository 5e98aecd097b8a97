/*
 * Collects an email address, checks it locally and binds it to the account through
 * AccountManager.changeEmail. The "action" extra picks the path. When it is empty, the screen
 * reads "Create An Account" and moves on to CreateUserNameActivity after a bind or a skip.
 * Otherwise it reads "Sign In" and just closes. The back arrow is hidden and the back key is
 * ignored, so the user leaves only by a successful submit or a skip.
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
import com.zenmenix.lib.api.account.AccountApi;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;

import io.reactivex.Observer;

public class BindEmailActivity extends SlidingActivity implements View.OnClickListener  {
    private MyEditText emailEdit;
    private ImageView clearView;
    private TextView errorView;
    private MyFacedTextView submitView;
    private MyFacedTextView titleView;
    private MyFacedTextView skipView;
    private ImageView backButton;
    private String action;
    /**
     * Holds the changeEmail subscription received in onSubscribe; it is null if nothing was
     * submitted.
     */
    private io.reactivex.disposables.Disposable bindDisposable;

    /**
     * On success, stores the email locally, posts the bound event and closes. On a failed result,
     * shows the server message under the field, or a generic toast when the message is empty. A
     * thrown error also gives the generic toast, and in both failure cases the screen stays open
     * for another try.
     */
    private void bindEmail(final String email) {
        AccountManager.getInstance().changeEmail(email, null).subscribe(new Observer<ApiResult>() {
            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable disposable) {
                bindDisposable = disposable;
            }

            @Override
            public void onNext(@org.jetbrains.annotations.NotNull ApiResult result) {
                if (result.isSuccess()) {
                    AccountApi.setEmail(email);
                    AccountManager.getInstance().postEmailBoundEvent();
                    // An empty action means the sign-up path, which continues to user-name
                    // creation.
                    if(TextUtils.isEmpty(action)){
                        startActivity(new Intent(context, CreateUserNameActivity.class));
                    }

                    finish();
                }else{
                    if(TextUtils.isEmpty(result.msg)){
                        ToastUtils.showToast(context, getResources().getString(R.string.msg_error));
                    }else{
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(result.msg);
                    }
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                ToastUtils.showToast(context, getResources().getString(R.string.msg_error));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initViews() {
        // Read once here; the same value decides the title and what bindEmail and skip do next.
        action = getIntent().getStringExtra("action");
        backButton = findViewById(R.id.iv_back);
        // Hidden, and onBackPressed below has no body, so submit and skip are left as the only
        // ways out.
        backButton.setVisibility(View.GONE);
        titleView = findViewById(R.id.tv_top_title);
        if (TextUtils.isEmpty(action)) {
            titleView.setText("Create An Account");
        }else{
            titleView.setText("Sign In");
        }
        skipView = findViewById(R.id.tv_skip);
        emailEdit = findViewById(R.id.et_email);
        submitView = findViewById(R.id.tv_submit);
        clearView = findViewById(R.id.email_number_clear);
        errorView = findViewById(R.id.tv_email_error);


        clearView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
        skipView.setOnClickListener(this);

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a" shows the clear icon and enables submit; deleting back to
                // empty hides the icon and disables submit again.
                if (s.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                    submitView.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                    submitView.setEnabled(true);
                } else {
                    clearView.setVisibility(View.INVISIBLE);
                    submitView.setBackgroundResource(R.drawable.login_bt_next_bg);
                    submitView.setEnabled(false);
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        // 禁用返回键
    }
    @Override
    public void onClick(View v) {
        String email;
        switch (v.getId()) {
            case R.id.email_number_clear:
                emailEdit.setText("");
                break;
            case R.id.tv_skip:  //跳过
                if(TextUtils.isEmpty(action)){
                    startActivity(new Intent(context, CreateUserNameActivity.class));
                }
                // 继续执行下一分支, 关闭页面
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Trimmed first, so leading or trailing spaces do not fail validation.
                email = emailEdit.getText().toString().trim();
                // An invalid address shows the inline error and focuses the field, and no request
                // is sent.
                if (!CommonUtils.isValidEmail(email)) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("Please enter a valid email address.");
                    CommonUtils.focusInput(context, emailEdit, true);
                } else {
                    // Any earlier error is hidden before the request goes out.
                    errorView.setVisibility(View.GONE);
                    bindEmail(email);
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        initStatusBar2();
        initViews();
        tracker.setScreenName("输入邮箱页");
        sendScreenView();
    }

    @Override
    protected void onDestroy() {
        // Null when the screen closes before any submit.
        if (bindDisposable != null) {
            bindDisposable.dispose();
        }
        super.onDestroy();
    }
}
