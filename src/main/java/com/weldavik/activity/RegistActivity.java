/*
 * Drives a sign-up screen with two tabs: one for an email address and one for a phone number with
 * an area code. isEmailMode decides which input and submit button are active, and emailError and
 * phoneError remember each tab's last validation result across tab switches. An email submit runs
 * CheckEmailRegisteredTask, whose result shows a toast, shows an inline error, or opens
 * PasswordActivity. A phone submit feeds AccountManager.checkPhoneExisting into
 * checkPhoneObserver, which leads through the captcha dialog to RegisterCodeActivity. The EventBus
 * registration made in onCreate is removed in onDestroy, and in between a matching AccountEvent
 * closes the screen.
 */
package com.weldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.CheckPhoneStatusInfo;
import com.zenmenix.lib.utils.DeviceUtils;
import com.weldavik.R;
import com.weldavik.api.DetailFetcher;
import com.weldavik.api.InfoFetcher;
import com.weldavik.api2.AccountManager;
import com.weldavik.api2.CaptchaDialog;
import com.weldavik.config.ApiUrls;
import com.weldavik.events.AccountEvent;
import com.weldavik.http.ApiResult2;
import com.weldavik.network.info.CountInfo;
import com.weldavik.task.DialogTask;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

public class RegistActivity extends SlidingActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Request code for the area picker; onActivityResult applies a result only when it carries
     * both this value and RESULT_AREA_CHANGED.
     */
    public static final int REQUEST_CHOOSE_AREA = 101;
    /**
     * Result code the area picker must return for its chosen area label to replace the current
     * one.
     */
    public static final int RESULT_AREA_CHANGED = 102;
    private MyFacedTextView areaView;
    private MyEditText phoneEdit;
    private EditText emailEdit;
    private RelativeLayout emailLayout, loginEditLayout;
    private View chooseAreaView;
    private TextView submitButton;
    private TextView submitButton2;
    /**
     * True when the last submit found that tab's input invalid; the tab-switch branches of onClick
     * read these to decide whether the error text reappears, and emptying an input resets its
     * flag.
     */
    private boolean emailError, phoneError;
    private TextView emailErrorView;
    private TextView phoneErrorView;

    private TextView learnMoreView;

    private TextView termsView;
    private TextView policyView;
    private TextView newsletterView;

    private ImageView emailClearButton;
    private ImageView phoneClearButton;
    private ImageView unusedImage;

    private LinearLayout bottomLayout;

    private View backButton;

    private TextView titleView;

    /**
     * Created in initViews and set to null in onDestroy; the phone path uses it to show a captcha
     * before moving on to code entry.
     */
    private CaptchaDialog progressDialog;

    private String unusedText = "";
    private String unusedText2 = "";
    /**
     * Set by a phone-mode submit to the area label from its "+" onward; checkPhoneObserver reads
     * it again when the server reply arrives.
     */
    private String areaCode;
    @SuppressWarnings("unused")
    private String phoneNumber;
    /**
     * Trimmed address from the last email-mode submit; both tasks read it, so submit must set it
     * before starting a task.
     */
    private String emailAddress = "";
    @SuppressWarnings("unused")
    private String unusedText3 = "";
    /**
     * 是否是邮箱登录模式，false为手机登录模式
     */
    private boolean isEmailMode = true;
    private MyFacedTextView emailTab;
    private View emailLine;
    private RelativeLayout emailContainer;
    private MyFacedTextView phoneTab;
    private View phoneLine;
    private RelativeLayout loginContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initStatusBar2();
        initViews();
        tracker.setScreenName("注册页");
        // Pairs with the unregister call in onDestroy; without this call onEventMainThread would
        // never receive AccountEvent posts.
        EventBus.getDefault().register(this);
        sendScreenView();
    }

    /**
     * Looks up every view, routes all clickable views to this activity's onClick, and attaches
     * text watchers that enable each submit button only while its input holds text.
     */
    private void initViews() {
        progressDialog = CaptchaDialog.newInstance();

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_top_title);
        titleView.setText("Create An Account");
        backButton.setOnClickListener(this);

        newsletterView = findViewById(R.id.tv_newsletter);
        emailEdit = findViewById(R.id.et_email);
        emailLayout = findViewById(R.id.relative_email_l);
        emailErrorView = findViewById(R.id.tv_email_error);

        termsView = findViewById(R.id.tv_terms);
        policyView = findViewById(R.id.tv_policy);
        learnMoreView = findViewById(R.id.tv_learn_more);
        View learnMore2View = findViewById(R.id.tv_learn_more_2);
        learnMore2View.setOnClickListener(this);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        submitButton2 = findViewById(R.id.tv_submit2);
        submitButton2.setOnClickListener(this);

        //邮箱标签页切换的内容
        emailContainer = findViewById(R.id.relative_email);
        emailTab = findViewById(R.id.login_email);
        emailLine = findViewById(R.id.view_line_email);
        loginContainer = findViewById(R.id.relative_login);
        phoneTab = findViewById(R.id.login_phone);
        phoneLine = findViewById(R.id.view_line_phone);
        loginEditLayout = findViewById(R.id.relative_login_edit);
        areaView = findViewById(R.id.login_area);
        chooseAreaView = findViewById(R.id.view_choose_area);
        phoneEdit = findViewById(R.id.et_phone);
        phoneErrorView = findViewById(R.id.tv_phone_error);

        //底部
        bottomLayout = findViewById(R.id.lin_bottom);
        emailClearButton = findViewById(R.id.email_number_clear);
        phoneClearButton = findViewById(R.id.phone_number_clear);

        emailClearButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        termsView.setOnClickListener(this);
        policyView.setOnClickListener(this);
        learnMoreView.setOnClickListener(this);
        emailContainer.setOnClickListener(this);
        loginContainer.setOnClickListener(this);
        chooseAreaView.setOnClickListener(this);
        // Validation is not done while typing; it waits for submit, so the watcher only tracks
        // whether the field is empty.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Do nothing
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Do nothing
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the email field disables its submit button, hides the error and clear
                // icon, and resets emailError so no stale error returns after a tab switch; any
                // character re-enables submit.
                if (editable.length()==0){
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_bg);
                    submitButton.setEnabled(false);
                    emailErrorView.setVisibility(View.INVISIBLE);
                    emailError = false;
                    emailClearButton.setVisibility(View.INVISIBLE);
                }else{
                    submitButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                    submitButton.setEnabled(true);
                    emailClearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Do nothing
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Do nothing
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule for the phone field, applied to submitButton2, phoneErrorView and
                // phoneError.
                if (editable.length()==0){
                    submitButton2.setBackgroundResource(R.drawable.login_bt_next_bg);
                    phoneErrorView.setVisibility(View.INVISIBLE);
                    submitButton2.setEnabled(false);
                    phoneError = false;
                    phoneClearButton.setVisibility(View.INVISIBLE);
                }else{
                    submitButton2.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                    submitButton2.setEnabled(true);
                    phoneClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the text as part1 followed by part2 as a link, then part3; only part2 carries a
     * LinkSpan, over its full length. For example, ("Read the ", "Terms", " first") makes only
     * "Terms" clickable, and a click runs action. LinkMovementMethod is needed because without it
     * the TextView does not pass taps on to ClickableSpan.
     */
    private void setClickableText(TextView tv, String part1, String part2, String part3, Runnable action) {
        SpannableString spanStr2 = new SpannableString(part2);
        // INCLUSIVE_EXCLUSIVE lets text inserted at the start of the span join the link, while
        // text appended after it stays plain.
        spanStr2.setSpan(new LinkSpan(part2, this, action), 0, part2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(part1);
        tv.append(spanStr2);
        tv.append(part3);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //高亮选中标签的下划线
    private void highlightTab(View view1, View view2) {
        // The selected tab gets a 2dp line with no bottom margin; the other gets a 1dp line raised
        // by a 0.5dp margin. If both lines share a bottom edge, both are centred 1dp above it (0
        // to 2dp against 0.5 to 1.5dp), so the switch only thickens the line without shifting it.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)view1.getLayoutParams();
        layoutParams1.height = DeviceUtils.dp2px(2);
        layoutParams1.bottomMargin = DeviceUtils.dp2px(0);
        view1.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)view2.getLayoutParams();
        layoutParams2.height = DeviceUtils.dp2px(1);
        layoutParams2.bottomMargin = DeviceUtils.dp2px(0.5f);
        view2.setLayoutParams(layoutParams2);
        view1.setBackgroundColor(getResources().getColor(R.color.color_06B8DE));
        view2.setBackgroundColor(getResources().getColor(R.color.color_EEEEEE));
    }

    /**
     * Validates only the active tab's input and, when it is valid and the network is available,
     * starts that tab's server check; on invalid input it flags the error, shows it and puts focus
     * back on the field.
     */
    private void submit() {
        TextView errorView;
        if (isEmailMode){
            //邮箱模式
            emailAddress = emailEdit.getText().toString().trim();

            // The error view is passed in along with the address, so validateEmail can act on it
            // before this branch makes it visible.
            if (!CommonUtils.validateEmail(emailAddress, emailErrorView)) {
                emailError = true;
                errorView = emailErrorView;
                errorView.setVisibility(View.VISIBLE);
                CommonUtils.focusInput(context, emailEdit, true);
                return;
            }
            emailError = false;
            // Without a network the method returns after validation and no request is made.
            if (!NetworkUtils.isNetworkAvailable(context, true)) {
                return;
            }
            //检查邮箱是否已注册
            new CheckEmailRegisteredTask(this).execute();
        }else{
            //手机模式
            String mOldAreaCode= areaView.getText().toString();
            phoneNumber = phoneEdit.getText().toString().trim();
            // Takes the area code from the first "+" to the end of the label, so "China +86" gives
            // "+86". The label must contain a "+": indexOf would return -1 and substring(-1) would
            // throw.
            areaCode = mOldAreaCode.substring(mOldAreaCode.indexOf("+"));

            if (!CommonUtils.isValidPhone(areaCode, phoneNumber)) {
                phoneError = true;
                errorView = phoneErrorView;
                errorView.setVisibility(View.VISIBLE);
                CommonUtils.focusInput(context, phoneEdit, true);
                return;
            }
            // Unlike the email branch, the phone branch hides any earlier error here, before the
            // request is sent.
            errorView = phoneErrorView;
            errorView.setVisibility(View.INVISIBLE);
            phoneError = false;

            if (!NetworkUtils.isNetworkAvailable(context, true)) {
                return;
            }
            // Subscribes the shared observer; its onSubscribe shows the loading indicator for the
            // whole request.
            AccountManager.getInstance().checkPhoneExisting(areaCode, phoneNumber).subscribe(checkPhoneObserver);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            return true;
        }
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Runs before the double-click guard, so rapid repeat clicks are still reported to
        // VdsAgent.
        VdsAgent.onClick(this, view);
        Intent intent;
        // A click flagged as too fast is dropped before any branch runs, so one double tap cannot
        // start two submits.
        if (ClickUtils.isFastDoubleClick()) {//防止重复点击
            return;
        }
        switch (view.getId()) {
            case R.id.tv_submit:
            case R.id.tv_submit2:
                submit();
                break;
            case R.id.email_number_clear:
                emailEdit.setText("");
                break;
            case R.id.phone_number_clear:
                phoneEdit.setText("");
                break;
            case R.id.iv_back:
                // The keyboard is hidden right after finish(), while this activity is still the
                // current context.
                finish();
                CommonUtils.hideKeyboard(this);
                break;
            case R.id.tv_learn_more:
                intent = new Intent(this, RegistStuActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_learn_more_2:
                intent = new Intent(this, ZenmenixLinkActivity.class);
                intent.putExtra("title", "Create An Account");
                intent.putExtra("hideMoreActionBtn", true);
                intent.putExtra("url", ApiUrls.REGISTER_URL);
                startActivity(intent);
                break;
            // Selecting the email tab first makes emailErrorView visible and then hides it unless
            // emailError is set, so an earlier failure shows again. The phone error becomes GONE
            // so it takes no space, and the bottom section and newsletter text appear only in this
            // mode.
            case R.id.relative_email:
                isEmailMode = true;
                emailTab.setTextColor(getResources().getColor(R.color.color_06B8DE));
                phoneTab.setTextColor(getResources().getColor(R.color.color_929292));
                highlightTab(emailLine, phoneLine);
                emailLayout.setVisibility(View.VISIBLE);
                loginEditLayout.setVisibility(View.GONE);
                emailErrorView.setVisibility(View.VISIBLE);
                if(!emailError)emailErrorView.setVisibility(View.INVISIBLE);
                phoneErrorView.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton2.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                newsletterView.setVisibility(View.VISIBLE);
                break;
            // Mirror of the email branch: the phone error returns only if phoneError is set, and
            // the email-only views are removed with GONE.
            case R.id.relative_login:
                isEmailMode = false;
                emailTab.setTextColor(getResources().getColor(R.color.color_929292));
                phoneTab.setTextColor(getResources().getColor(R.color.color_06B8DE));
                highlightTab(phoneLine, emailLine);
                emailLayout.setVisibility(View.GONE);
                loginEditLayout.setVisibility(View.VISIBLE);
                phoneErrorView.setVisibility(View.VISIBLE);
                if(!phoneError)phoneErrorView.setVisibility(View.INVISIBLE);
                emailErrorView.setVisibility(View.GONE);
                submitButton.setVisibility(View.INVISIBLE);
                submitButton2.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                newsletterView.setVisibility(View.GONE);
                break;
            case R.id.view_choose_area:
                // The picker's reply is handled in onActivityResult, which needs both codes to
                // match.
                startActivityForResult(new Intent(RegistActivity.this, ChooseAreaCodeActivity.class), REQUEST_CHOOSE_AREA);
                break;
            default:
                break;
        }
    }

    /**
     * Set when the email check starts; every outcome clears it except the branch that opens
     * PasswordActivity, which leaves it true.
     */
    boolean isRequesting = false; //是否正在请求网络

    /**
     * A single instance serves every phone submit. Loading is shown in onSubscribe and dismissed
     * in onComplete or onError; RxJava calls only one of those two, so each dismisses it.
     */
    Observer<ApiResult<CheckPhoneStatusInfo>> checkPhoneObserver = new Observer<ApiResult<CheckPhoneStatusInfo>>() {
        @Override
        public void onSubscribe(@NotNull Disposable disposable) {
            showLoading();
        }

        @Override
        public void onNext(@NotNull ApiResult<CheckPhoneStatusInfo> apiResult) {
            // A failed result or one without data shows phoneErrorView and starts no navigation.
            if (apiResult.isSuccess() && apiResult.isNonNullByData()) {
                phoneErrorView.setVisibility(View.INVISIBLE);
                // exists 0 starts the captcha step; 1 and 2 show different toasts; any other value
                // does nothing beyond hiding the error.
                switch (apiResult.data.exists) {
                    case 0:
                        // The runnable given to the captcha dialog opens RegisterCodeActivity with
                        // the phone and area extras; this activity never starts that screen
                        // directly.
                        progressDialog.refreshCaptcha(RegistActivity.this, null, areaCode, phoneNumber, null, () -> startActivity(new Intent(RegistActivity.this, RegisterCodeActivity.class).putExtra("phone", phoneNumber).putExtra("area", areaCode)), phoneErrorView);
                        break;
                    case 1:
                        ToastUtils.show(context, getResources().getString(R.string.subtext_email_login2));
                        break;
                    case 2:
                        ToastUtils.show(context, getResources().getString(R.string.subtext_email_login));
                        break;
                }
            } else {
                phoneErrorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onComplete() {
            dismissLoading();
        }

        @Override
        public void onError(@NotNull Throwable throwable) {
            dismissLoading();
            // A transport failure uses a generic failure string instead of a server message.
            ToastUtils.show(RegistActivity.this, getString(R.string.toast_invite_friend_getIviteCode_failed));
        }
    };

    /**
     * Queries whether emailAddress is already registered and acts on the reply. count 2 shows an
     * already-registered toast; count 1 shows an inline not-activated message and sets emailError
     * so tab switches keep it visible; any other count, such as 0, opens PasswordActivity with the
     * email and page "email". A non-zero code shows the server message, or a generic string when
     * that message is empty.
     */
    class CheckEmailRegisteredTask extends DialogTask<Void, Void, CountInfo> {

        public CheckEmailRegisteredTask(Activity activity) {
            super(activity, cancelListener, false, true, true, "Loading...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isRequesting = true;
        }

        @Override
        protected CountInfo doInBackground(Void... arg0) {
            // Reads the field rather than taking a parameter, so the address is whatever the last
            // submit stored.
            return InfoFetcher.checkEmailExists(emailAddress);
        }

        @Override
        protected void onPostExecute(CountInfo result) {
            super.onPostExecute(result);
            if (result.code == 0) {
                switch (result.count) {
                    case 2:
                        ToastUtils.show(RegistActivity.this.context, getResources().getString(R.string.subtext_email_already_registed));
                        isRequesting = false;
                        break;
                    case 1://已注册但未激活
                        emailErrorView.setVisibility(View.VISIBLE);
                        emailErrorView.setText("This email has been registered but not activated. Please log into your account after activation.");
                        // Setting the flag keeps this message visible when the user leaves the
                        // email tab and comes back.
                        emailError = true;
                        isRequesting = false;
                        break;
                    default:
                        //设置密码
                        startActivity(new Intent(RegistActivity.this.context, PasswordActivity.class).putExtra("email", emailAddress).putExtra("page", "email"));
                        break;
                }
            } else {
                isRequesting = false;
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(RegistActivity.this, result.msg);
                } else {
                    ToastUtils.show(RegistActivity.this, getString(R.string.toast_invite_friend_getIviteCode_failed));
                }
            }
        }
    }

    /**
     * Asks the server to send the activation mail again for emailAddress. Code 0 shows a success
     * toast; any other code shows the server message, or nothing when it is empty. Unlike the
     * check task, this one sets isRequesting inside doInBackground.
     */
    class SendActivationEmailTask extends DialogTask<Void, Void, ApiResult2> {

        public SendActivationEmailTask(Activity activity) {
            super(activity, cancelListener, false, false, true, "Loading...");
        }

        @Override
        protected ApiResult2 doInBackground(Void... params) {
            isRequesting = true;
            return DetailFetcher.resendActivation(emailAddress);
        }

        @Override
        protected void onPostExecute(ApiResult2 result) {
            super.onPostExecute(result);
            isRequesting = false;
            String msg = "";
            if (result.code == 0) {
                ToastUtils.show(RegistActivity.this.context, getResources().getString(R.string.notice_activate_email_send_success));
            } else {
                msg = result.msg;
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(RegistActivity.this, msg);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog.isDialogShowing()) {
            progressDialog.dismissAllowingStateLoss();
        }
        progressDialog.clearDisposables();
        progressDialog = null;
        // Unregisters before super.onDestroy so no AccountEvent reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(AccountEvent event) {
        // Only the exact action string closes the screen; any other AccountEvent is ignored.
        if ("CBI登录成功".equals(event.action)) {
            finish();
        }
    }

    /**
     * 可点击的链接文字
     */
    class LinkSpan extends ClickableSpan {
        String linkText;
        Context context;
        Runnable action;
        /**
         * Stores the link text, context and action; only action affects behaviour, and a null
         * action makes a click only clear the highlight.
         */
        public LinkSpan(String spanText, Context context, Runnable action) {
            this.linkText = spanText;
            this.context = context;
            this.action = action;
        }

        /**
         * Sets a transparent highlight colour on the host TextView so the tapped link does not
         * stay tinted after the click.
         */
        private void clearHighlight(View view) {
            if (view instanceof TextView) {
                ((TextView)view).setHighlightColor(getResources().getColor(android.R.color.transparent));
            }
        }

        @Override
        public void onClick(View widget) {
            clearHighlight(widget);
            if (action != null) {
                action.run();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws link text in common_blue and turns off the underline that ClickableSpan draws
            // by default.
            ds.setColor(getResources().getColor(R.color.common_blue));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Both tasks receive this listener; its body is empty, so cancelling a task's dialog triggers
     * no extra work here.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; an empty or missing area name keeps the current label. A new
        // label must still contain "+", since submit cuts the area code from it.
        if (requestCode == REQUEST_CHOOSE_AREA && resultCode == RESULT_AREA_CHANGED) {
            String areaName = data.getStringExtra("area");
            if (!TextUtils.isEmpty(areaName)) {
                areaView.setText(areaName);
            }
        }
    }
}
