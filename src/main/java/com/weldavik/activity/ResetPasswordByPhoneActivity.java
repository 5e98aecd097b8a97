/*
 * Collects a dialing code and phone number for a password reset, validates them locally, then asks
 * AccountManager whether that phone is registered. The dialing code comes from areaText, which the
 * user changes by opening ChooseAreaCodeActivity; onActivityResult receives the choice. On submit,
 * onClick stores phoneNumber and areaCode in fields before subscribing checkPhoneObserver. The
 * observer reads those fields when the reply arrives to build the extras for CodeByEmailActivity.
 * An unregistered number produces a toast, while the inline error is kept for invalid input.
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

public class ResetPasswordByPhoneActivity extends SlidingActivity implements View.OnClickListener {

    private ImageView backButton;
    private MyFacedTextView titleText, userNameText, areaText, submitButton;
    private MyEditText phoneInput;
    private ImageView clearPhoneButton;
    private TextView phoneErrorText;
    private View areaChooseView;
    /**
     * Raw text of areaText captured at submit; only its substring from the '+' is validated or
     * sent.
     */
    private String areaCode;
    /**
     * Trimmed number captured at submit and read later by checkPhoneObserver when the reply
     * arrives.
     */
    private String phoneNumber;

    // Opens the verification screen when the phone number is registered
    Observer<ApiResult<CheckPhoneStatusInfo>> checkPhoneObserver = new Observer<ApiResult<CheckPhoneStatusInfo>>() {
        @Override
        public void onSubscribe(@NotNull Disposable c) {
            // The subscription goes to addDisposable before the loading indicator appears; only
            // onError or onComplete dismiss it.
            addDisposable(c);
            showLoading();
        }

        @Override
        public void onNext(@NotNull ApiResult<CheckPhoneStatusInfo> result) {
            if (result.isSuccess() && result.data != null) {
                // A nonzero exists flag means the number is registered, and zero shows the
                // subtext_email_unregisted toast. A failed or empty result shows the server
                // message, or msg_error when that message is blank.
                if (result.data.exists != 0) {
                    // Passes the number and the '+'-prefixed dialing code as the "phone" and
                    // "area" extras, recomputing the substring from the stored areaCode.
                    startActivity(new Intent(context, CodeByEmailActivity.class)
                            .putExtra("phone", phoneNumber)
                            .putExtra("area",
                                    areaCode.substring(areaCode.indexOf("+"))));
                    // finish closes this form, so returning from the next screen does not land
                    // here.
                    finish();
                } else {
                    ToastUtils.show(context, getResources().getString(R.string
                            .subtext_email_unregisted));
                }
            } else {
                ToastUtils.show(context, TextUtils.isEmpty(result.msg) ? getResources()
                        .getString(R.string.msg_error) : result.msg);
            }
        }

        @Override
        public void onError(@NotNull Throwable e) {
            // RxJava calls at most one of onError and onComplete, so each of them dismisses the
            // loading indicator.
            dismissLoading();
            ToastUtils.show(context, getResources().getString(R.string.msg_error));
        }

        @Override
        public void onComplete() {
            dismissLoading();
        }
    };


    private void initViews() {
        getIntent();
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_top_title);
        titleText.setText("Forgot Password");
        userNameText = findViewById(R.id.user_name);
        areaText = findViewById(R.id.login_area);
        areaChooseView = findViewById(R.id.view_choose_area);
        phoneInput = findViewById(R.id.et_phone);
        clearPhoneButton = findViewById(R.id.phone_number_clear);
        phoneErrorText = findViewById(R.id.tv_phone_error);
        submitButton = findViewById(R.id.tv_submit);

        backButton.setOnClickListener(this);
        areaChooseView.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the field holds text; whitespace-only text enables
                // it but is trimmed and checked again in onClick.
                if (s.length() > 0) {
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                    submitButton.setEnabled(true);
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_bg);
                    submitButton.setEnabled(false);
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                }

            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.view_choose_area:
                // Request code 101 is matched in onActivityResult, which also requires result code
                // 102 from the picker.
                startActivityForResult(new Intent(this, ChooseAreaCodeActivity.class), 101);
                break;
            case R.id.tv_submit:
                // These values are stored in fields rather than locals because checkPhoneObserver
                // reads them after the asynchronous reply.
                phoneNumber = phoneInput.getText().toString().trim();
                // If the area text were "Region +44", indexOf("+") finds the sign and the dialing
                // code becomes "+44".
                areaCode = areaText.getText().toString();
                // The dialing code is the part of the area text starting at '+'
                if (!CommonUtils.isValidPhone(areaCode.substring(areaCode.indexOf("+")),
                        phoneNumber)) {
                    phoneErrorText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(phoneErrorText, View.VISIBLE);
                    // Invalid input keeps the error visible and refocuses the number field without
                    // sending any request.
                    CommonUtils.focusInput(context, phoneInput, true);
                } else {
                    // INVISIBLE hides the error but keeps its layout space, so the form does not
                    // shift while the request runs.
                    phoneErrorText.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(phoneErrorText, View.INVISIBLE);
                    AccountManager.getInstance().checkPhoneExisting(areaCode.substring(areaCode
                            .indexOf("+")), phoneNumber).subscribe(checkPhoneObserver);
                }
                break;
            case R.id.phone_number_clear:
                // Emptying the field fires the watcher, which disables submit and hides the clear
                // icon.
                phoneInput.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone_password);
        initStatusBar2();
        initViews();
        // The screen name is set before sendScreenView so that the view is reported under it.
        tracker.setScreenName("修改密码手机页");
        sendScreenView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a 102 result for request 101 updates areaText. An empty or absent "area" extra
        // keeps the previous selection, which the next submit reads.
        if (requestCode == 101) {
            if (resultCode == 102) {
                String area = intent.getStringExtra("area");
                if (!TextUtils.isEmpty(area)) {
                    areaText.setText(area);
                }

            }
        }
    }


}
