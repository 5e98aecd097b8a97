/*
 * Signs a user in through one of two tabs: e-mail with a password, or phone with either a password
 * or an SMS code. The e-mail path runs submitLogin into CheckAccountTask, which asks how the
 * address is registered. It then offers an activation link, logs in through AccountManager, or
 * reports the address as unregistered. The phone submit and the send-code button both feed
 * checkPhoneExisting into checkAccountObserver, and the shared isLoginFlow flag decides whether a
 * registered number leads to a login or to refreshCaptcha. Every login call ends in loginObserver,
 * and the requesting flag stops a second e-mail check from starting while one is pending.
 */
package com.weldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.CheckPhoneStatusInfo;
import com.zenmenix.lib.api.info.UserInfo;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.PasswordMaskTransformation;
import com.weldavik.R;
import com.weldavik.api.DetailFetcher;
import com.weldavik.api.InfoFetcher;
import com.weldavik.api2.AccountManager;
import com.weldavik.api2.CaptchaDialog;
import com.weldavik.events.AccountEvent;
import com.weldavik.http.ApiResult2;
import com.weldavik.network.info.CountInfo;
import com.weldavik.task.DialogTask;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.util.AppUtils;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.Navigator;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录。
 */

public class LoginActivity extends SlidingActivity implements
        View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Request code for ChooseAreaCodeActivity; onActivityResult takes the picked area only when
     * the result code equals RESULT_AREA_CHOSEN, so the chooser must return 102 for the label to
     * change.
     */
    public static final int REQUEST_CHOOSE_AREA = 101;
    public static final int RESULT_AREA_CHOSEN = 102;
    public static final int NO_VALUE = -1;
    /**
     * Trimmed e-mail and password captured by submitLogin; CheckAccountTask and ActivateEmailTask
     * read email later, so these hold the values of the last submit, not the live field text.
     */
    String email, pwd;
    private EditText emailEdit, pwdEdit;
    private TextView submitButton;
    private TextView titleText;
    private View backView;
    private TextView emailError;
    private TextView pwdError;
    private TextView forgotPwdText;
    private RelativeLayout emailLayout;
    private MyFacedTextView emailLoginText;
    private View emailLine;
    private RelativeLayout loginLayout;
    private MyFacedTextView phoneLoginText;
    private View phoneLine;
    private MyFacedTextView areaText;
    private RelativeLayout phoneEditLayout;
    private View chooseAreaView;
    private MyEditText phoneEdit;
    private RelativeLayout passwordLayout;
    private RelativeLayout smsLayout;
    private TextView submitButton2;
    private RelativeLayout emailEditLayout;
    private MyEditText smsEdit;
    // 密码输入框右侧眼睛图标
    private ImageView eyesImage;
    private TextView phoneError;
    /**
     * Which tab is showing; the password watcher uses it to pick which submit button to refresh,
     * and submitLogin uses it to choose the e-mail or phone path.
     */
    private boolean isEmailLogin = true;
    /**
     * True when the phone tab shows the SMS code box and false when it shows the password box (see
     * the tv_change case); checkAccountObserver logs in with the SMS code when true and with the
     * password when false, and loginObserver can open PasswordActivity only when true.
     */
    private boolean isPasswordLogin = true;
    private ImageView emailClear, phoneClear, passwordClear, codeClear;
    private MyFacedTextView spareText;
    private ImageView spareImage;
    /**
     * Sixty-second countdown for the send-code button, built once in initViews, handed to
     * refreshCaptcha and cancelled in onDestroy.
     */
    private CountDownTimer resendTimer;
    /**
     * Created in initViews and set to null in onDestroy, so it must not be touched after
     * destruction.
     */
    private CaptchaDialog loadingDialog;
    private MyFacedTextView sendButton;
    private MyFacedTextView changeButton;

    /**
     * Phone-path inputs captured by submitLogin; checkAccountObserver reads these copies when the
     * existence check returns, so edits made while the check runs do not reach the login request
     * unless submitLogin runs again.
     */
    private String areaCode;
    private String smsCode;
    private String password;
    private String phoneRaw;

    /**
     * Passed to both dialog tasks; cancelling their dialog runs this empty body, so nothing in
     * this listener resets requesting.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {

        }
    };
    private ImageView areaImage;
    /**
     * Whether the password box shows plain text; toggled by the eye icon and starts false to match
     * the mask set in initViews.
     */
    private boolean passwordVisible;
    /**
     * Area label and number captured by the send-code click and read again by checkAccountObserver
     * when isLoginFlow is false.
     */
    private String fullPhone;

    /**
     * Shared switch for checkAccountObserver: submitLogin sets it true so a registered number logs
     * in, and the send-code click sets it false so a registered number triggers refreshCaptcha
     * instead. If both requests are in flight, the observer follows whichever click ran last.
     */
    private boolean isLoginFlow = true;
    private String phoneNumber;

    /**
     * Enables the e-mail submit button only when both e-mail and password hold at least one
     * character; length is checked before trimming, so a field of spaces counts as filled here and
     * the trimmed values are validated only on submit.
     */
    private void updateEmailButton() {
        if (emailEdit.getText().toString().length() > 0
                && pwdEdit.getText().toString().length() > 0) {
            submitButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.login_bt_next_bg);
            submitButton.setEnabled(false);
            // An emptied field also forgets the earlier e-mail error, so switching back to this
            // tab keeps the error text hidden.
            emailErrorShown = false;
        }
    }

    /**
     * Enables the phone submit button when the number is filled and either the password or the SMS
     * code is filled, whichever box is showing; the tv_change case recomputes the state for the
     * visible box only.
     */
    private void updatePhoneButton() {
        if (phoneEdit.getText().toString().length() > 0
                && (pwdEdit.getText().toString().length() > 0 || smsEdit.getText().toString().length() > 0)) {
            submitButton2.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
            submitButton2.setEnabled(true);
        } else {
            submitButton2.setBackgroundResource(R.drawable.login_bt_next_bg);
            submitButton2.setEnabled(false);
            // As in the e-mail case, an emptied field drops the remembered phone error.
            phoneErrorShown = false;
        }
    }

    /**
     * Builds, but does not start, a 60,000 ms timer that ticks every 1,000 ms.
     */
    private void createResendTimer() {
        resendTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left by integer division, e.g. 42,700 ms remaining shows "42s";
                // each tick also repaints the button grey.
                sendButton.setText(millisUntilFinished / 1000 + "s");
                sendButton.setTextColor(getResources().getColor(R.color.common_text_hint_grey));
                sendButton.setBackgroundResource(R.drawable.login_bt_soke_false_bg);
            }

            @Override
            public void onFinish() {
                // Restores the ready look and enables the button; onDestroy calls this directly
                // after cancelling.
                sendButton.setEnabled(true);
                sendButton.setText("Resend");
                sendButton.setTextColor(getResources().getColor(R.color.color_06B8DE));
                sendButton.setBackgroundResource(R.drawable.login_bt_soke_bg);
            }
        };
    }

    /**
     * Binds views, routes the tab, submit, send, switch, eye and clear views to onClick and the
     * password box's Done key to onEditorAction, and attaches watchers that keep submit buttons
     * and clear icons in step with the text. It must run after setContentView, as onCreate does.
     */
    private void initViews() {
        loadingDialog = CaptchaDialog.newInstance();
        backView = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_top_title);
        titleText.setText("Sign In");
        emailEdit = findViewById(R.id.et_email);
        pwdEdit = findViewById(R.id.et_pwd);
        submitButton = findViewById(R.id.tv_submit);
        emailError = findViewById(R.id.tv_email_error);
        pwdError = findViewById(R.id.tv_pwd_error);
        phoneError = findViewById(R.id.tv_phone_error);

        forgotPwdText = findViewById(R.id.tv_forgot_pwd);

        // 键盘上的回车按钮来提交
        pwdEdit.setOnEditorActionListener(this);

        backView.setOnClickListener(this);
        forgotPwdText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        emailLayout = findViewById(R.id.relative_email);
        emailLoginText = findViewById(R.id.login_email);
        emailLine = findViewById(R.id.view_line_email);

        loginLayout = findViewById(R.id.relative_login);
        phoneLoginText = findViewById(R.id.login_phone);
        phoneLine = findViewById(R.id.view_line_phone);

        phoneEditLayout = findViewById(R.id.relative_login_edit);
        areaText = findViewById(R.id.login_area);
        areaImage = findViewById(R.id.img);
        chooseAreaView = findViewById(R.id.view_choose_area);
        phoneEdit = findViewById(R.id.et_phone);

        passwordLayout = findViewById(R.id.relative_pass);
        eyesImage = findViewById(R.id.img_eyes);


        smsLayout = findViewById(R.id.relative_sms);
        smsEdit = findViewById(R.id.et_sms);
        sendButton = findViewById(R.id.tv_send);
        changeButton = findViewById(R.id.tv_change);
        submitButton2 = findViewById(R.id.tv_submit2);

        emailEditLayout = findViewById(R.id.relative_et_email);

        submitButton2.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);

        chooseAreaView.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);

        eyesImage.setOnClickListener(this);

        // Starts with the e-mail box focused, matching the default e-mail tab.
        AppUtils.focusInput(emailEdit, this);

        emailClear = findViewById(R.id.email_number_clear);
        phoneClear = findViewById(R.id.phone_number_clear);
        passwordClear = findViewById(R.id.password_clear);
        codeClear = findViewById(R.id.code_clear);

        emailClear.setOnClickListener(this);
        phoneClear.setOnClickListener(this);
        passwordClear.setOnClickListener(this);
        codeClear.setOnClickListener(this);

        // The password starts masked, matching passwordVisible being false.
        pwdEdit.setTransformationMethod(new PasswordMaskTransformation());
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-evaluates the e-mail submit button and shows the clear icon only
                // while the field is non-empty.
                updateEmailButton();

                if (editable.length() > 0) {
                    emailClear.setVisibility(View.VISIBLE);
                } else {
                    emailClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updatePhoneButton();

                // The send button only changes colour with the number; it is not enabled or
                // disabled here.
                if (editable.length() > 0) {
                    sendButton.setTextColor(getResources().getColor(R.color.color_06B8DE));
                    sendButton.setBackgroundResource(R.drawable.login_bt_soke_bg);

                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.common_text_hint_grey));
                    sendButton.setBackgroundResource(R.drawable.login_bt_soke_false_bg);

                    phoneClear.setVisibility(View.INVISIBLE);
                }

            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password box is shared by both tabs, so the button refreshed depends on the
                // current tab.
                if (isEmailLogin) {
                    updateEmailButton();
                } else {
                    updatePhoneButton();
                }

                if (editable.length() > 0) {
                    passwordClear.setVisibility(View.VISIBLE);
                } else {
                    passwordClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        smsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updatePhoneButton();

                if (editable.length() > 0) {
                    codeClear.setVisibility(View.VISIBLE);
                } else {
                    codeClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 重新获取
        createResendTimer();

    }

    /**
     * Remember whether the last validation failed, so the error line can be shown again when its
     * tab is reselected.
     */
    private boolean emailErrorShown;
    private boolean phoneErrorShown;

    /**
     * Validates the active tab's inputs and starts the matching request. Each failed check focuses
     * the offending box and returns before any network call; the network check comes last, so
     * format errors show even offline.
     */
    private void submitLogin() {
        // Sets the window's keyboard state to hidden before validation moves focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        EditText focusInput;
        if (isEmailLogin) {
            // Both values are trimmed, so surrounding spaces never reach validation or the server.
            email = emailEdit.getText().toString().trim();
            pwd = pwdEdit.getText().toString().trim();

            // validateEmail receives the error view; this code only adds making it visible,
            // recording the flag and focusing the box.
            if (!CommonUtils.validateEmail(email, emailError)) {
                emailErrorShown = true;
                emailError.setVisibility(View.VISIBLE);
                focusInput = emailEdit;

                CommonUtils.focusInput(context, focusInput, true);
                return;
            } else {
                emailErrorShown = false;
            }

            // On a bad password the e-mail error flag stays cleared, since the address itself
            // passed.
            if (!CommonUtils.validatePassword(pwd, pwdError)) {
                focusInput = pwdEdit;
                CommonUtils.focusInput(context, focusInput, true);
                return;
            }
            if (!NetworkUtils.checkNetwork(context, true))
                return;

            // Skips a new check while CheckAccountTask, or the login it starts, is still pending;
            // requesting is set in the task's onPreExecute.
            if (!requesting) {
                new CheckAccountTask(this).execute();
            }

        } else {
            // The phone path does not read requesting, so repeated submits each start a new
            // existence check.
            phoneRaw = phoneEdit.getText().toString().trim();
            areaCode = areaText.getText().toString();
            // Keeps the label from the first "+" onward, e.g. a label "Area +44" gives "+44"; the
            // label must contain "+", since indexOf would return -1 and substring(-1) throws.
            areaCode = areaCode.substring(areaCode.indexOf("+"));


            // Both the password and the SMS code are captured whichever box is visible;
            // checkAccountObserver decides which one to send.
            password = pwdEdit.getText().toString().trim();
            smsCode = smsEdit.getText().toString().trim();

            if (!CommonUtils.isValidPhone(areaCode, phoneRaw)) {
                phoneErrorShown = true;
                phoneError.setVisibility(View.VISIBLE);
                CommonUtils.focusInput(context, phoneEdit, true);
                return;
            } else {
                phoneErrorShown = false;
            }

            if (!NetworkUtils.checkNetwork(context, true))
                return;

            // Marks this existence check as a login so checkAccountObserver logs in rather than
            // requesting a code.
            isLoginFlow = true;
            AccountManager.getInstance().checkPhoneExisting(areaCode, phoneRaw).subscribe(checkAccountObserver);

        }

    }

    /**
     * Leaves EventBus, stops the countdown, closes and releases the dialog, and only then calls
     * super.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (resendTimer != null) {
            resendTimer.cancel();
            // Calling onFinish by hand resets the send button, since CountDownTimer.cancel alone
            // does not run it.
            resendTimer.onFinish();
        }

        // dismissAllowingStateLoss is used because the activity may already have saved its state
        // at this point.
        if (loadingDialog.isDialogShowing()) {
            loadingDialog.dismissAllowingStateLoss();
        }
        // Releases the dialog's subscriptions before dropping the reference; loadingDialog is
        // non-null here because initViews creates it.
        loadingDialog.clearDisposables();
        loadingDialog = null;

        super.onDestroy();
    }

    /**
     * Shows errorText, then a clickable linkText, then tailText in errorView; tapping the link
     * runs actionRunnable through LinkSpan.
     */
    private void showLinkText(TextView errorView, String errorText, String linkText,
                              String tailText, Runnable actionRunnable) {
        errorView.setVisibility(View.VISIBLE);

        final SpannableString s = new SpannableString(linkText);
        LinkSpan span = new LinkSpan(linkText, LoginActivity.this, actionRunnable);
        // The span covers the first LINK_TEXT_LENGTH (10) characters of linkText, not its full
        // length; linkText must be at least 10 characters long or setSpan throws.
        s.setSpan(span, 0, LinkSpan.LINK_TEXT_LENGTH, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        errorView.setText(errorText);
        errorView.append(s);
        errorView.append(tailText);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        errorView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The e-mail tab is showing (else the phone tab); the forgot-password route follows it. */
    public boolean isEmailLogin() {
        return isEmailLogin;
    }

    /**
     * Registered only on the password box; the Done key submits and hides the keyboard, and other
     * actions return false so the default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // 当按下回车键，提交表单
            case EditorInfo.IME_ACTION_DONE:
                submitLogin();
                CommonUtils.hideKeyboard(LoginActivity.this);
                return true;
        }
        return false;
    }


    /**
     * Makes the selected tab's underline 2dp thick, flush to the bottom and accent-coloured, and
     * the other 1dp thick, lifted 0.5dp and grey; both lines must sit in RelativeLayouts or the
     * casts fail.
     */
    private void adjustTabLines(View show, View hide) {
        RelativeLayout.LayoutParams showLineLP = (RelativeLayout.LayoutParams) show.getLayoutParams();
        showLineLP.height = DeviceUtils.dp2px(2f);
        showLineLP.bottomMargin = DeviceUtils.dp2px(0f);
        show.setLayoutParams(showLineLP);

        RelativeLayout.LayoutParams hideLineLP = (RelativeLayout.LayoutParams) hide.getLayoutParams();
        hideLineLP.height = DeviceUtils.dp2px(1f);
        hideLineLP.bottomMargin = DeviceUtils.dp2px(0.5f);
        hide.setLayoutParams(hideLineLP);

        show.setBackgroundColor(getResources().getColor(R.color.color_06B8DE));
        hide.setBackgroundColor(getResources().getColor(R.color.color_EEEEEE));

    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread; the screen closes only
     * for the login-success action and ignores other account events.
     */
    @Subscribe
    public void onEventMainThread(AccountEvent event) {
        String action = event.action;
        // 登录
        if ("CBI登录成功".equals(action)) {
            LoginActivity.this.finish();
        }

    }

    /**
     * Fills the area label from the chooser's "area" extra; an empty or missing extra leaves the
     * label as it was. submitLogin and the send-code click later cut this label at its "+".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHOOSE_AREA:
                if (resultCode == RESULT_AREA_CHOSEN) {
                    String areaStr = data.getStringExtra("area");
                    if (!TextUtils.isEmpty(areaStr)) {
                        areaText.setText(areaStr);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set by CheckAccountTask.onPreExecute and by ActivateEmailTask, cleared by those tasks'
     * results and by loginObserver; only the e-mail path in submitLogin reads it.
     */
    boolean requesting = false;

    /**
     * Asks the server how the submitted e-mail is registered, under a blocking "Loading..."
     * dialog. A count of 1 shows an activation link, 2 continues to the e-mail login, and any
     * other count or a non-zero code ends with a toast.
     */
    class CheckAccountTask extends DialogTask<Void, Void, CountInfo> {
        public CheckAccountTask(Activity activity) {
            super(activity, cancelListener, false, true, true, "Loading...");
        }

        @Override
        protected CountInfo doInBackground(Void... params) {
            // Runs off the main thread and reads the email field captured by submitLogin.
            return InfoFetcher.checkEmailExists(email);
        }

        @Override
        protected void onPostExecute(CountInfo info) {
            super.onPostExecute(info);
            if (info.code == 0) {
                // Count 1 offers activation, 2 logs in, and 0 or any other value is reported as
                // unregistered.
                switch (info.count) {
                    case 1:
                        Runnable actionRunnable = new Runnable() {

                            @Override
                            public void run() {
                                new ActivateEmailTask(LoginActivity.this).execute();
                            }
                        };

                        // 这里显示可以点击的错误信息
                        showLinkText(emailError, getResources().getString(R.string.subtext_email_inactivated)
                                , getResources().getString(R.string.subtext_click_to_activate), "", actionRunnable);
                        break;
                    case 2:
                        // Returns without clearing requesting, so the guard in submitLogin holds
                        // until loginObserver receives a result or an error.
                        AccountManager.getInstance().loginByEmail(email, pwd).subscribe(loginObserver);
                        return;
                    default:
                        ToastUtils.showToast(context, getResources().getString(R.string.subtext_email_unregisted));
                        break;
                }
                // Every other successful branch clears the guard here, so the user can submit
                // again.
                requesting = false;
            } else {
                requesting = false;
                // Prefers the server's message and falls back to the generic login-failure text
                // when it is empty.
                if (TextUtils.isEmpty(info.msg)) {
                    ToastUtils.showToast(LoginActivity.this, getString(R.string.fail_to_login));
                } else {
                    ToastUtils.showToast(LoginActivity.this, info.msg);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            requesting = true;
        }
    }

    /**
     * Underlined clickable span built by showLinkText; it holds the Runnable to run when tapped.
     */
    class LinkSpan extends ClickableSpan {

        String text;
        Context context;
        Runnable action;

        public LinkSpan(String text, Context context, Runnable action) {
            this.text = text;
            this.context = context;
            this.action = action;
        }

        /**
         * Number of characters showLinkText covers with the span, counted from the start of
         * linkText.
         */
        public static final int LINK_TEXT_LENGTH = 10;

        @Override
        @Instrumented
        public void onClick(View widget) {
            // Reports the click, clears the tap highlight, then runs the action if one was given;
            // a null action makes the tap do nothing more.
            VdsAgent.onClick(this, widget);
            clearHighlight(widget);
            if (action != null)
                action.run();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in the common blue with an underline instead of the default link
            // colour.
            ds.setColor(getResources().getColor(R.color.common_blue));
            ds.setUnderlineText(true);
        }

        private void clearHighlight(View widget) {
            if (widget instanceof TextView) {
                TextView tv = (TextView) widget;
                tv.setHighlightColor(getResources().getColor(android.R.color.transparent));
            }
        }
    }

    /**
     * Asks the server to resend the activation mail for the captured email under the same blocking
     * dialog, and reports success with a fixed toast or failure with the server's message.
     */
    class ActivateEmailTask extends DialogTask<Void, Void, ApiResult2> {
        ActivateEmailTask(Activity activity) {
            super(activity, cancelListener, false, true, true, "Loading...");
        }

        @Override
        protected ApiResult2 doInBackground(Void... params) {
            // Here requesting is set on the background thread rather than in onPreExecute, and
            // cleared on the main thread in onPostExecute.
            requesting = true;
            return DetailFetcher.resendActivation(email);
        }

        @Override
        protected void onPostExecute(ApiResult2 result) {
            super.onPostExecute(result);
            requesting = false;
            // A failure with an empty message shows no toast.
            if (result.code == 0)
                ToastUtils.showToast(context, getResources().getString(R.string.notice_activate_email_send_success));
            else {
                if (!TextUtils.isEmpty(result.msg))
                    ToastUtils.showToast(LoginActivity.this, result.msg);
            }
        }
    }

    /**
     * Handles both phone existence checks; isLoginFlow, set by the caller just before subscribing,
     * tells it whether to log in or to request a code. Loading shows on subscribe and is dismissed
     * on error or completion.
     */
    Observer<ApiResult<CheckPhoneStatusInfo>> checkAccountObserver = new Observer<ApiResult<CheckPhoneStatusInfo>>() {
        @Override
        public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable d) {
            // Hands the Disposable to addDisposable and shows the loading view before the request
            // runs.
            addDisposable(d);
            showLoading();
        }

        @Override
        public void onNext(@org.jetbrains.annotations.NotNull ApiResult<CheckPhoneStatusInfo> result) {
            // A failed or empty result does nothing here; the loading view is left to onComplete
            // or onError.
            if (result.isSuccess() && result.isNonNullByData()) {
                // 0 shows the unregistered toast and 2 continues; any other value does nothing.
                switch (result.data.exists) {
                    case 0:
                        phoneError.setVisibility(View.INVISIBLE);
                        ToastUtils.showToast(context, getResources().getString(R.string.subtext_email_unregisted));
                        break;
                    case 2:
                        if (isLoginFlow) {
                            Observable<ApiResult<UserInfo>> loginObs;
                            // When isPasswordLogin is false the password box is showing, so the
                            // password is validated and sent to loginByPhone.
                            if (!isPasswordLogin) {
                                if (!CommonUtils.validatePassword(password, pwdError)) {
                                    CommonUtils.focusInput(context, pwdEdit, true);
                                    return;
                                }
                                loginObs = AccountManager.getInstance().loginByPhone(areaCode, phoneRaw, password);
                            } else {
                                // When true the SMS box is showing; an empty code only refocuses
                                // that box, and a non-empty code goes to registerByPhone.
                                if (TextUtils.isEmpty(smsCode)) {
                                    CommonUtils.focusInput(context, smsEdit, true);
                                    return;
                                }
                                loginObs = AccountManager.getInstance().registerByPhone(areaCode, phoneRaw, smsCode);
                            }
                            // Both calls feed loginObserver, which shows loading again on
                            // subscribe.
                            loginObs.subscribe(loginObserver);
                        } else {
                            // Send-code path: passes the label from "+" onward, the number, the
                            // countdown, the send button and the error view to refreshCaptcha.
                            loadingDialog.refreshCaptcha(LoginActivity.this, resendTimer
                                    , fullPhone.substring(fullPhone.indexOf("+")), phoneNumber, sendButton, null, phoneError);
                        }
                        break;

                }
            }
        }

        // Any failure shows the generic error toast; requesting is left alone because the phone
        // path does not set it.
        @Override
        public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
            dismissLoading();
            e.printStackTrace();
            ToastUtils.showToast(context, getResources().getString(R.string.msg_error));
        }

        @Override
        public void onComplete() {
            dismissLoading();
        }
    };
    /**
     * Handles the result of all three logins: e-mail, phone with password, and phone with code. On
     * success it posts the login event and starts PermissionSyncTask, then may open a follow-up
     * screen; it never calls finish itself.
     */
    Observer<ApiResult<UserInfo>> loginObserver = new Observer<ApiResult<UserInfo>>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            addDisposable(d);
            showLoading();
        }

        @Override
        public void onNext(ApiResult<UserInfo> result) {
            dismissLoading();
            CommonUtils.hideKeyboard(LoginActivity.this);
            // Clearing requesting here releases the e-mail guard left set by CheckAccountTask when
            // it started this login.
            requesting = false;
            if (result.isSuccess() && result.isNonNullByData()) {
                AccountManager.getInstance().postLoginSuccessEvent();
                new PermissionSyncTask(LoginActivity.this).execute();

                // When isPasswordLogin is true and the account reports pwd 0, PasswordActivity
                // opens with page "phone" and action "login", and the e-mail check below is
                // skipped.
                if (isPasswordLogin && result.data.pwd == 0) {
                    startActivity(new Intent(context, PasswordActivity.class).putExtra("page", "phone")
                            .putExtra("action", "login"));
                    return;
                }

                // An account with no e-mail on file is sent to BindEmailActivity; otherwise
                // nothing more happens here.
                if (TextUtils.isEmpty(result.data.email)) {
                    startActivity(new Intent(context, BindEmailActivity.class).putExtra("action", "login"));
                }

            } else {
                ToastUtils.showToast(context, TextUtils.isEmpty(result.msg) ? getResources().getString(R.string.msg_error) : result.msg);
            }
        }

        @Override
        public void onError(Throwable e) {
            dismissLoading();
            requesting = false;
            e.printStackTrace();
            ToastUtils.showToast(context, getResources().getString(R.string.msg_error));
        }

        // Left empty because onNext already dismissed loading.
        @Override
        public void onComplete() {

        }
    };

    /**
     * The layout must be set before initViews looks views up, and registering with EventBus here
     * pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        initStatusBar2();
        initViews();
        tracker.setScreenName("登录页");

        sendScreenView();
        /*注册eventbus*/
        EventBus.getDefault().register(this);
//禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

    }

    /**
     * Dispatches each click by view id after a fast-click check, so a second tap in quick
     * succession is dropped.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported before the fast-click check, so dropped taps are still reported.
        VdsAgent.onClick(this, v);
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                CommonUtils.hideKeyboard(LoginActivity.this);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                finish();
                break;
            case R.id.tv_forgot_pwd:
                Navigator.getInstance().toForgotPassword(LoginActivity.this);
                break;
            case R.id.tv_submit:
            case R.id.tv_submit2:
                submitLogin();
                break;
            // Switches to the e-mail tab. The password box is cleared before isEmailLogin changes,
            // so its watcher refreshes the phone button one last time rather than the e-mail one.
            case R.id.relative_email:
                pwdEdit.setText("");
                isEmailLogin = true;

                emailLoginText.setTextColor(getResources().getColor(R.color.color_06B8DE));
                phoneLoginText.setTextColor(getResources().getColor(R.color.color_929292));

                adjustTabLines(emailLine, phoneLine);

                emailEditLayout.setVisibility(View.VISIBLE);
                phoneEditLayout.setVisibility(View.GONE);

                // The error line ends up visible only if the last e-mail validation failed.
                emailError.setVisibility(View.VISIBLE);
                if (!emailErrorShown) {
                    emailError.setVisibility(View.INVISIBLE);
                }
                phoneError.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton2.setVisibility(View.INVISIBLE);
                changeButton.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
                smsLayout.setVisibility(View.GONE);

                break;
            // Switches to the phone tab, clearing the password first in the same order as the
            // e-mail case, and shows the SMS or password box according to isPasswordLogin.
            case R.id.relative_login:

                pwdEdit.setText("");
                isEmailLogin = false;
                emailLoginText.setTextColor(getResources().getColor(R.color.color_929292));
                phoneLoginText.setTextColor(getResources().getColor(R.color.color_06B8DE));

                adjustTabLines(phoneLine, emailLine);

                emailEditLayout.setVisibility(View.GONE);
                phoneEditLayout.setVisibility(View.VISIBLE);

                phoneError.setVisibility(View.VISIBLE);
                if (!phoneErrorShown) {
                    phoneError.setVisibility(View.INVISIBLE);
                }
                emailError.setVisibility(View.GONE);
                submitButton.setVisibility(View.INVISIBLE);
                submitButton2.setVisibility(View.VISIBLE);
                changeButton.setVisibility(View.VISIBLE);

                if (isPasswordLogin) {
                    smsLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                } else {
                    passwordLayout.setVisibility(View.VISIBLE);
                    smsLayout.setVisibility(View.GONE);
                }


                break;
            case R.id.view_choose_area:
                // The result arrives in onActivityResult under REQUEST_CHOOSE_AREA.
                Intent intent = new Intent(this, ChooseAreaCodeActivity.class);
                startActivityForResult(intent, REQUEST_CHOOSE_AREA);
                break;


            // Checks the number before asking for a code; the label must contain "+", as in
            // submitLogin. A valid number clears the error, and isLoginFlow is set false so
            // checkAccountObserver calls refreshCaptcha.
            case R.id.tv_send:
                phoneNumber = phoneEdit.getText().toString().trim();

                fullPhone = areaText.getText().toString();

                // 号码格式不对
                if (!CommonUtils.isValidPhone(fullPhone.substring(fullPhone.indexOf("+")), phoneNumber)) {
                    phoneErrorShown = true;
                    phoneError.setVisibility(View.VISIBLE);
                    CommonUtils.focusInput(context, phoneEdit, true);
                    return;
                } else {
                    phoneError.setVisibility(View.INVISIBLE);
                    phoneErrorShown = false;
                }

                isLoginFlow = false;

                AccountManager.getInstance().checkPhoneExisting(fullPhone.substring(fullPhone.indexOf("+"))
                        , phoneNumber).subscribe(checkAccountObserver);

                break;


            case R.id.tv_change:
                // Toggles between the password and SMS boxes and recomputes submitButton2 from the
                // box now shown, which is stricter than updatePhoneButton; the label names the
                // mode a further tap switches to.
                if (isPasswordLogin) {
                    isPasswordLogin = false;
                    passwordLayout.setVisibility(View.VISIBLE);
                    smsLayout.setVisibility(View.GONE);
                    changeButton.setText("Sign in via SMS");
                    if (phoneEdit.getText().toString().length() > 0
                            && pwdEdit.getText().toString().length() > 0) {
                        submitButton2.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                        submitButton2.setEnabled(true);
                    } else {
                        submitButton2.setBackgroundResource(R.drawable.login_bt_next_bg);
                        submitButton2.setEnabled(false);
                    }

                } else {
                    isPasswordLogin = true;
                    smsLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    changeButton.setText("Sign in with password");
                    if (phoneEdit.getText().toString().length() > 0
                            && smsEdit.getText().toString().length() > 0) {
                        submitButton2.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                        submitButton2.setEnabled(true);
                    } else {
                        submitButton2.setBackgroundResource(R.drawable.login_bt_next_bg);
                        submitButton2.setEnabled(false);
                    }

                }

                break;

            // 密码可见不可见
            case R.id.img_eyes:
                // Swaps between the mask and plain text and changes the eye icon to match.
                if (passwordVisible) {
                    passwordVisible = false;
                    pwdEdit.setTransformationMethod(new PasswordMaskTransformation());
                    eyesImage.setImageResource(R.mipmap.open_eyes_icon);
                } else {
                    eyesImage.setImageResource(R.mipmap.close_eyes_icon);
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }

                // Changing the transformation can move the cursor, so it is put back at the end of
                // the text.
                pwdEdit.setSelection(pwdEdit.getText().toString().length());

                break;
            // Clearing a box fires its watcher, which hides this icon and refreshes the submit
            // button.
            case R.id.email_number_clear:
                emailEdit.setText("");


                break;

            case R.id.phone_number_clear:
                phoneEdit.setText("");


                break;

            case R.id.password_clear:
                pwdEdit.setText("");

                break;
            case R.id.code_clear:
                smsEdit.setText("");


                break;
            default:
                break;
        }
    }
}
