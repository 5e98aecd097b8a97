/*
 * Runs the phone sign-up code screen: area and phone arrive as intent extras, and a 60 second
 * countdown starts at once. Entering six characters in the code field calls registerByPhone, whose
 * result goes to verifyObserver. On success the observer posts the login event, starts
 * PermissionSyncTask and opens PasswordActivity with page set to phone before closing; on failure
 * it shows the server message inline or a generic toast. Tapping resend hands the same timer and
 * text view to CaptchaDialog.refreshCaptcha, and onDestroy stops the timer and releases the
 * dialog.
 */
package com.weldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.UserInfo;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.api2.CaptchaDialog;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyFacedTextView;
import com.weldavik.view.VerifyEditText;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RegisterCodeActivity extends SlidingActivity implements View.OnClickListener {
    private MyFacedTextView titleView, //title
            resendView; //Resend text view
    private ImageView backIcon; //Back
    private CountDownTimer countdownTimer; //Countdown time
    private VerifyEditText codeInput; //Verification code user input
    private TextView errorView; // error msg
    private String phone, area; // user phone
    private CaptchaDialog verifyDialog;

    /**
     * Shared by every code submission. onSubscribe passes the disposable to addDisposable and
     * shows loading, which onNext or onError dismisses.
     */
    Observer<ApiResult<UserInfo>> verifyObserver = new Observer<ApiResult<UserInfo>>() {
        @Override
        public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
            showLoading();
        }

        @Override
        public void onNext(ApiResult<UserInfo> result) {
            dismissLoading();
            if (result.isSuccess() && result.isNonNullByData()) {
                AccountManager.getInstance().postLoginSuccessEvent();

                PermissionSyncTask syncTask = new PermissionSyncTask(RegisterCodeActivity.this);
                syncTask.execute();
                startActivity(new Intent(context, PasswordActivity.class).putExtra("page","phone"));

                finish();
            } else {
                // A server message is shown in the error view under the code input; an empty
                // message falls back to a generic toast.
                if (TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(context, getResources().getString(R.string.msg_error));
                } else {
                    errorView.setText(result.msg);
                    errorView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            dismissLoading();
            e.printStackTrace();
            ToastUtils.show(context, getResources().getString(R.string.msg_error));
        }

        @Override
        public void onComplete() {

        }
    };


    /**
     * Create countdown time
     **/
    private void createCountdownTimer() {
        resendView.setEnabled(false);
        // Runs 60000 ms with 1000 ms ticks. onTick shows whole seconds by integer division, so
        // 59400 ms left shows "59s". The timer is only built here; initViews starts it.
        countdownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendView.setText("Resend code" + "  " + millisUntilFinished / 1000 + "s");
            }
            @Override
            public void onFinish() {
                resendView.setEnabled(true);
                resendView.setText("Resend code");
                resendView.setTextColor(getResources().getColor(R.color.color_06B8DE));
            }
        };
    }

    private void initViews() {
        verifyDialog = CaptchaDialog.newInstance();
        Intent intent = getIntent();
        area = intent.getStringExtra("area");
        phone = intent.getStringExtra("phone");
        backIcon = findViewById(R.id.iv_back);
        codeInput = findViewById(R.id.editext);
        titleView = findViewById(R.id.tv_top_title);
        titleView.setText("Create An Account");
        resendView = findViewById(R.id.tv_time);
        codeInput.setInputCompleteListener((inputText, code) -> {
           // Registration fires only once the input holds six characters; shorter completions are
           // ignored.
           if (code.length() == 6) {
               AccountManager
                       .getInstance()
                       .registerByPhone(area, phone, code)
                       .subscribe(verifyObserver);
           }
        });
        backIcon.setOnClickListener(this);
        resendView.setOnClickListener(this);
        errorView = findViewById(R.id.tv_error);
        createCountdownTimer();
        if (countdownTimer != null) {
            countdownTimer.start();
        }
        // Keeps the soft keyboard visible so the code can be typed straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_time:
                // Greys the resend text; onFinish restores the highlight colour when a countdown
                // ends.
                resendView.setTextColor(getResources().getColor(R.color.color_929292));
                verifyDialog.refreshCaptcha(this, countdownTimer, area, phone, resendView, null, null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        initViews();
        initStatusBar2();
        tracker.setScreenName("手机号注册页");
        sendScreenView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling does not call onFinish, so it is called by hand to reset the resend view's
        // text, colour and enabled state. The dialog is then dismissed allowing state loss, since
        // the activity may already have saved its state, and its disposables are cleared before
        // the reference is dropped.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.onFinish();
        }
        if (verifyDialog.isDialogShowing()) {
            verifyDialog.dismissAllowingStateLoss();
        }
        verifyDialog.clearDisposables();
        verifyDialog = null;
        super.onDestroy();
    }
}
