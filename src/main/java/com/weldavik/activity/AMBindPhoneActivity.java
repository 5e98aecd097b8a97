/*
 * Drives a screen that links a phone number to the account, or changes it when the launch intent
 * says one is already linked. Text watchers on the phone, SMS-code and password fields keep the
 * submit button enabled only when the required fields are filled. Tapping send validates the
 * number and asks the server whether it is registered; only an unregistered number goes on to the
 * captcha helper, which also starts the 60-second resend countdown. Submit re-validates and calls
 * changePhone; on success it updates the stored phone, posts an account event and returns the
 * number to the caller.
 */
package com.weldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.api.info.CheckPhoneStatusInfo;
import com.zenmenix.lib.utils.PasswordMaskTransformation;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.api2.CaptchaDialog;
import com.weldavik.events.AccountEvent;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;

import org.greenrobot.eventbus.EventBus;

/*
绑定手机界面
 */
public class AMBindPhoneActivity extends SlidingActivity implements View.OnClickListener {
    /**
     * Launching intent, kept so the same object can carry the "phone" extra back through setResult
     * after a successful bind.
     */
    private Intent intent;

    private ImageView backButton;
    private MyFacedTextView titleView, userNameView, areaView;
    private View chooseAreaView;
    private MyEditText phoneEdit;
    private ImageView phoneClearButton;
    private TextView phoneErrorView;
    private MyEditText smsEdit;
    private MyFacedTextView sendCodeView;
    private ImageView codeClearButton;
    private RelativeLayout passwordLayout;
    private MyEditText passwordEdit;
    private ImageView eyesButton, passwordClearButton;
    /**
     * Starts false, so the password shows masked; flipped only by the eye button in onClick.
     */
    private boolean passwordVisible;
    private MyFacedTextView submitView;

    /**
     * Overwritten from the fields on every send or submit tap; checkPhoneObserver reads them
     * later, so the captcha request uses the values from the most recent tap.
     */
    private String phone, areaCode;

    /**
     * Read once from the "isHavePhone" extra, defaulting to false; true selects change mode, where
     * a password is also required, and false selects link mode with the password row hidden.
     */
    private boolean hasPhone;

    private CountDownTimer countDownTimer;
    /**
     * Created in initViews and set to null in onDestroy, so it is only usable between those two
     * calls.
     */
    private CaptchaDialog smsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambind_phone);
        initStatusBar2();

        initViews();

        // Screen name must be set before sendScreenView so the view is reported under this page.
        tracker.setScreenName("绑定手机页");
        sendScreenView();
    }

    private void initViews() {
        intent = getIntent();
        // Must be read before the branch below and before any watcher fires, since
        // updateSubmitState depends on it.
        hasPhone = intent.getBooleanExtra("isHavePhone", false);

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_top_title);
        userNameView = findViewById(R.id.user_name);
        areaView = findViewById(R.id.login_area);
        chooseAreaView = findViewById(R.id.view_choose_area);
        phoneEdit = findViewById(R.id.et_phone);

        phoneClearButton = findViewById(R.id.phone_number_clear);
        phoneErrorView = findViewById(R.id.tv_phone_error);

        smsEdit = findViewById(R.id.et_sms);
        sendCodeView = findViewById(R.id.tv_send);
        codeClearButton = findViewById(R.id.code_clear);

        passwordLayout = findViewById(R.id.relative_password);
        passwordEdit = findViewById(R.id.et_password);
        eyesButton = findViewById(R.id.img_eyes);
        passwordClearButton = findViewById(R.id.password_clear);

        submitView = findViewById(R.id.tv_submit);

        backButton.setOnClickListener(this);
        chooseAreaView.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        codeClearButton.setOnClickListener(this);
        eyesButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        submitView.setOnClickListener(this);


        if (hasPhone){
            submitView.setText("Change");
            userNameView.setText("New phone number");
            titleView.setText("Change Phone Number");
            // FLAG_SECURE keeps the window out of screenshots and recent-apps previews while the
            // password field is shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            passwordEdit.setTransformationMethod(new PasswordMaskTransformation());
        }else{
            titleView.setText("Link Phone Number");
            // Hiding the row is enough because updateSubmitState and the submit handler ignore the
            // password when hasPhone is false; the VdsAgent call reports the visibility change to
            // the analytics SDK.
            passwordLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(passwordLayout, View.GONE);
        }


        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each of the three watchers calls updateSubmitState first, so the button always
                // reflects all fields, not just the one that changed.
                updateSubmitState();
                // Only restyles the send view; the click handler still validates the number
                // itself, so an empty field is rejected there too.
                if (s.length() > 0){
                    sendCodeView.setTextColor(getResources().getColor(R.color.color_06B8DE));
                    sendCodeView.setBackgroundResource(R.drawable.login_bt_soke_bg);
                    phoneClearButton.setVisibility(View.VISIBLE);
                }else{
                    sendCodeView.setTextColor(getResources().getColor(R.color.common_text_hint_grey));
                    sendCodeView.setBackgroundResource(R.drawable.login_bt_soke_false_bg);
                    phoneClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        smsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
                if (s.length() > 0){
                    codeClearButton.setVisibility(View.VISIBLE);
                }else{
                    codeClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
                if (s.length() > 0){
                    passwordClearButton.setVisibility(View.VISIBLE);
                }else{
                    passwordClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The helper is created once and reused for every captcha request on this screen.
        smsHelper = CaptchaDialog.newInstance();

        // The timer is built here but not started; it is handed to the captcha helper when a code
        // is requested.
        initCountDownTimer();

    }

    /**
     * Enables submit only when every required field is non-empty: phone and code in link mode,
     * plus password in change mode. For example, with hasPhone true and only phone and code
     * filled, the button stays disabled with the inactive background.
     */
    private void updateSubmitState(){
        //有验证码和手机号码 且已绑定手机号，则需输入密码，变为可提交
        if (hasPhone) {
            if (phoneEdit.getText().toString().length() > 0
                    && smsEdit.getText().toString().length() > 0
                    && passwordEdit.getText().toString().length() > 0) {
                submitView.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                submitView.setEnabled(true);
            } else {
                submitView.setBackgroundResource(R.drawable.login_bt_next_bg);
                submitView.setEnabled(false);

            }
            //有验证码和手机号码
        } else {
            if (phoneEdit.getText().toString().length() > 0
                    && smsEdit.getText().toString().length() > 0) {
                submitView.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                submitView.setEnabled(true);
            } else {
                submitView.setBackgroundResource(R.drawable.login_bt_next_bg);
                submitView.setEnabled(false);

            }
        }

    }

    private void initCountDownTimer(){
        // Counts down 60 seconds in 1-second ticks; each tick shows whole seconds by integer
        // division, so 42500 ms remaining shows "42s", and the send view keeps its grey, inactive
        // look.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText(millisUntilFinished / 1000 + "s");
                sendCodeView.setTextColor(getResources().getColor(R.color.common_text_hint_grey));
                sendCodeView.setBackgroundResource(R.drawable.login_bt_soke_false_bg);
            }


            @Override
            public void onFinish() {
                // Restores the send view to its enabled, highlighted state labelled "Resend" so a
                // new code can be requested.
                sendCodeView.setEnabled(true);
                sendCodeView.setText("Resend");
                sendCodeView.setTextColor(getResources().getColor(R.color.color_06B8DE));
                sendCodeView.setBackgroundResource(R.drawable.login_bt_soke_bg);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code used for the area picker in onClick, and 102 is the result
        // code that carries an "area" extra.
        if (requestCode == 101 && resultCode == 102) {
            String value = data.getStringExtra("area");
            // An empty or missing value leaves the previously shown area unchanged.
            if (!TextUtils.isEmpty(value)) {
                areaView.setText(value);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics SDK before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.view_choose_area:
                startActivityForResult(new Intent(this, ChooseAreaCodeActivity.class), 101);
                break;
            case R.id.phone_number_clear:
                phoneEdit.setText("");
                break;
            case R.id.code_clear:
                smsEdit.setText("");
                break;
            case R.id.img_eyes:
                // Toggles between the mask transformation and plain text, swapping the eye icon to
                // match.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEdit.setTransformationMethod(new PasswordMaskTransformation());
                    eyesButton.setImageResource(R.mipmap.open_eyes_icon);
                } else {
                    eyesButton.setImageResource(R.mipmap.close_eyes_icon);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                break;
            case R.id.password_clear:
                passwordEdit.setText("");
                break;
            case R.id.tv_send:
                // The area code is taken from the "+" onward, so a label such as "Country +86"
                // yields "+86" for validation and for the request.
                phone = phoneEdit.getText().toString().trim();
                areaCode = areaView.getText().toString();
                if (CommonUtils.isValidPhone(areaCode.substring(areaCode.indexOf("+")), phone)) {
                    phoneErrorView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(phoneErrorView, View.INVISIBLE);
                    // Checks connectivity before any request, showing a toast instead of calling
                    // the server when offline.
                    if (!NetworkUtils.isNetworkAvailable(context, false)) {
                        ToastUtils.show(this, "We're sorry, but we're having a technical issue right now. Please try again later.");
                    } else {
                        // Only asks whether the number exists; checkPhoneObserver decides whether
                        // a captcha is then requested.
                        AccountManager
                                .getInstance()
                                .checkPhoneExisting(areaCode.substring(areaCode.indexOf("+")), phone)
                                .subscribe(checkPhoneObserver);
                    }

                } else {
                    // An invalid number shows the inline error and moves focus back to the phone
                    // field.
                    phoneErrorView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(phoneErrorView, View.VISIBLE);
                    CommonUtils.focusInput(context, phoneEdit, true);
                }
                break;
            case R.id.tv_submit:
                phone = phoneEdit.getText().toString().trim();
                areaCode = areaView.getText().toString();
                String smsCode = smsEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();

                if (CommonUtils.isValidPhone(areaCode.substring(areaCode.indexOf("+")), phone)) {
                    // Each missing input only refocuses its field and returns early, with no
                    // toast, so nothing is sent.
                    if (TextUtils.isEmpty(smsCode)) {
                        CommonUtils.focusInput(context, smsEdit, true);
                        return;
                    }
                    if (hasPhone) {
                        if (TextUtils.isEmpty(password)) {
                            CommonUtils.focusInput(context, passwordEdit, true);
                            return;
                        }
                    }
                    if (!NetworkUtils.isNetworkAvailable(context, false)) {
                        ToastUtils.show(this, "We're sorry, but we're having a technical issue right now. Please try again later.");
                    } else {
                        // The password goes to the server only in change mode; link mode passes
                        // null.
                        bindPhone(areaCode.substring(areaCode.indexOf("+")), phone, smsCode, hasPhone ? password : null);
                    }

                } else {
                    phoneErrorView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(phoneErrorView, View.VISIBLE);
                    CommonUtils.focusInput(context, phoneEdit, true);
                }
                break;
        }
    }

    /**
     * Calls changePhone for both linking and changing; the loading indicator shown on subscribe is
     * cleared by onComplete or onError.
     */
    private void bindPhone(final String areaCode, final String phone, String smsCode, String password) {
        AccountManager
                .getInstance()
                .changePhone(areaCode, phone, smsCode, password)
                .subscribe(new Observer<ApiResult>() {

                    @Override
                    public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable disposable) {
                        //执行api之前必选进加载框
                        addDisposable(disposable);
                        showLoading();

                    }

                    @Override
                    public void onNext(@org.jetbrains.annotations.NotNull ApiResult response) {
                        if (response.isSuccess()) {
                            // substring(1) drops the first character of the joined string, so
                            // "+86" and "13800000000" are stored as "86 13800000000", while the
                            // result intent below keeps the leading "+".
                            AccountApi.setPhone((areaCode + " " + phone).substring(1));

                            AccountEvent phoneEvent = new AccountEvent();
                            phoneEvent.action = AccountEvent.PHONE_UPDATE;
                            EventBus.getDefault().post(phoneEvent);
                            intent.putExtra("phone", areaCode + " " + phone);
                            // The caller receives result code 10004 with the formatted number in
                            // the "phone" extra.
                            setResult(10004, intent);
                            finish();
                        } else {
                            // A non-empty server message is preferred; otherwise the generic error
                            // string is shown.
                            if (!TextUtils.isEmpty(response.msg)) {
                                ToastUtils.show(context, response.msg);
                            } else {
                                ToastUtils.show(context, getResources().getString(R.string.msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                        // Loading is dismissed here as well, because an Observer receives onError
                        // instead of onComplete, never both.
                        ToastUtils.show(context, getResources().getString(R.string.msg_error));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * One shared observer handles every existence check; it reads the phone and areaCode fields at
     * response time instead of taking them as arguments.
     */
    Observer<ApiResult<CheckPhoneStatusInfo>> checkPhoneObserver = new Observer<ApiResult<CheckPhoneStatusInfo>>() {
        @Override
        public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable disposable) {
            addDisposable(disposable);
            showLoading();
        }

        @Override
        public void onNext(@org.jetbrains.annotations.NotNull ApiResult<CheckPhoneStatusInfo> response) {
            if (response.isSuccess()) {
                // A success with no data ends quietly; the loading indicator is still cleared in
                // onComplete.
                if (!response.isNonNullByData()) {
                    return;
                }
                // exists 0 means the number is free, so the helper requests a captcha and drives
                // the countdown; 1 and 2 both count as already registered; any other value does
                // nothing.
                switch (response.data.exists) {
                    case 0:
                        smsHelper.refreshCaptcha(AMBindPhoneActivity.this, countDownTimer, areaCode.substring(areaCode.indexOf("+")), phone, sendCodeView,null,phoneErrorView);
                        break;
                    case 1:
                    case 2:
                        ToastUtils.show(context, "This phone number is registered, please enter another one.");
                        break;
                }
            }
        }

        @Override
        public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
            // Shows the generic error string and clears the loading indicator, since onComplete
            // will not follow an error.
            ToastUtils.show(context, getResources().getString(R.string.msg_error));
            dismissLoading();
        }

        @Override
        public void onComplete() {
            dismissLoading();
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, and onFinish is then called directly to put the send
        // view back in its resend state.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        // dismissAllowingStateLoss is used because onDestroy can run after the instance state has
        // been saved, when a plain dismiss would not be allowed.
        if (smsHelper.isDialogShowing()) {
            smsHelper.dismissAllowingStateLoss();
        }
        // Disposes the helper's pending requests before the reference is dropped.
        smsHelper.clearDisposables();
        smsHelper = null;
        super.onDestroy();
    }
}
