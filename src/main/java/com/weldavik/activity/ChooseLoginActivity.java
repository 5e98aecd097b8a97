/*
 * Shows the entry screen with four ways to sign in or register: phone or email, an in-site account
 * opened as a web page, Facebook, and Google. A click sets loginType and starts that flow. The
 * Facebook and Google callbacks set up in initViews get the third-party id and profile and ask the
 * account manager whether that id is already linked. checkPhoneObserver then opens the
 * email-binding page or logs in directly through thirdLoginObserver. A toggle link switches the
 * same layout between sign-in and register wording, and an AccountEvent reporting login success
 * closes the screen.
 */
package com.weldavik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.CheckPhoneStatusInfo;
import com.zenmenix.lib.api.info.ThirdRequestInfo;
import com.zenmenix.lib.api.info.UserInfo;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.events.AccountEvent;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.util.AppUtils;
import com.weldavik.util.FacebookLoginManager;
import com.weldavik.util.GoogleSignHelper;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyFacedTextView;
import com.facebook.CallbackManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import analytics.Analytics;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//选择登录页面
public class ChooseLoginActivity extends SlidingActivity implements View.OnClickListener {

    private ImageView closeButton;
    private MyFacedTextView phoneLoginView;
    private RelativeLayout googleLoginLayout; //google登录
    private RelativeLayout facebookLoginLayout; //facebook登录
    private RelativeLayout siteLoginLayout; //站内账号登录
    private MyFacedTextView policyText;
    private MyFacedTextView changePageText;
    /**
     * Chooses the register wording and the sign-up analytics. It starts false, becomes true when
     * the intent carries a non-empty "register" extra, and is flipped by the toggle link.
     */
    private boolean isRegisterPage; //是否为注册页面
    private MyFacedTextView titleText; //标题文字
    private MyFacedTextView googleText; //google登录按钮文字
    private MyFacedTextView facebookText; //facebook登录按钮文字
    private MyFacedTextView siteText; //站内账号登录按钮文字
    private CallbackManager facebookCallbackManager;
    /**
     * Holds "0" for phone or email, "1" for the in-site account, "2" for Facebook and "3" for
     * Google. onClick sets it before each flow starts, and the third-party callbacks,
     * checkPhoneObserver, onActivityResult and the login-success handler read it later.
     */
    private String loginType = "";//登录方式 4种
    /**
     * Holds the profile from the latest Facebook or Google callback. It goes to the binding page
     * when the id is new, or straight into the third-party login otherwise.
     */
    private ThirdRequestInfo thirdRequestInfo;

    /**
     * 刷新登录或注册页面文案
     */
    private void refreshLoginTexts() {
        // Changes only the texts; the click targets stay the same in both modes.
        if (isRegisterPage) {
            titleText.setText("Create An Account");
            googleText.setText("Continue with Google");
            facebookText.setText("Continue with Facebook");
            siteText.setText("Continue with Acme");
        } else {
            titleText.setText("Sign In");
            googleText.setText("Sign in with Google");
            facebookText.setText("Sign in with Facebook");
            siteText.setText("Sign in with Acme");
        }
        // The prompt is rebuilt with a new callback so its wording follows the current mode. On
        // the sign-in page a tap records a sign-up click, sets isRegisterPage to true and reruns
        // this method, so the title becomes "Create An Account". A tap on the register page flips
        // back without tracking.
        changePageText.setText(AppUtils.createSignInPrompt(this, () -> {
            if (!isRegisterPage) {
                Analytics.trackSignUpClick(Analytics.signInPosition);
            }
            isRegisterPage = !isRegisterPage;
            refreshLoginTexts();
        }, isRegisterPage));
        // Without this movement method the clickable spans in the prompt would not react to taps.
        changePageText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //以第三方账号登录
    private void bindThirdParty(ThirdRequestInfo thirdRequestInfo) {
        // Passes every captured field to the third-party login. The password is always "" because
        // both callbacks store it that way. Loading state and the outcome are handled by
        // thirdLoginObserver.
        AccountManager.getInstance().loginThirdparty(thirdRequestInfo.type, thirdRequestInfo.thid, thirdRequestInfo.email, thirdRequestInfo.password
                , thirdRequestInfo.phone, thirdRequestInfo.nickname, thirdRequestInfo.token).subscribe(thirdLoginObserver);
    }

    //初始化view
    private void initViews() {
        closeButton = this.findViewById(R.id.colse);
        phoneLoginView = this.findViewById(R.id.login_phone);
        googleLoginLayout = this.findViewById(R.id.relative_google_login);
        facebookLoginLayout = this.findViewById(R.id.relative_facebook_login);
        siteLoginLayout = this.findViewById(R.id.relative_zenmenix_login);
        policyText = findViewById(R.id.tv_policy);
        changePageText = findViewById(R.id.tv_change_page);
        MyFacedTextView phoneLoginView = this.findViewById(R.id.login_phone);
        closeButton.setOnClickListener(this);
        googleLoginLayout.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        siteLoginLayout.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        // The agreement text holds links, and the movement method below makes them tappable.
        policyText.setText(AppUtils.createAgreementText(this));
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // Installs the same toggle as refreshLoginTexts. The title and button views it refreshes
        // are looked up below, before any tap can reach it.
        changePageText.setText(AppUtils.createSignInPrompt(this, () -> {
            if (!isRegisterPage) {
                Analytics.trackSignUpClick(Analytics.signInPosition);
            }
            isRegisterPage = !isRegisterPage;
            refreshLoginTexts();
        }, isRegisterPage));
        changePageText.setMovementMethod(LinkMovementMethod.getInstance());
        titleText = findViewById(R.id.title_text);
        googleText = findViewById(R.id.google_text);
        facebookText = findViewById(R.id.facebook_text);
        siteText = findViewById(R.id.zenmenix_text);
        //facebook 登录
        facebookCallbackManager = FacebookLoginManager.getInstance().registerCallback((thid, email, phone, nickname, token) -> {
            checkPhone(thid);
            thirdRequestInfo = new ThirdRequestInfo(loginType, thid, email, "", phone, nickname, token);
        });
        //google 登录
        GoogleSignHelper.getInstance().setCallback((thid, extra, nickname, token) -> {
            checkPhone(thid);
            thirdRequestInfo = new ThirdRequestInfo(loginType, thid, extra, "", "", nickname, token);
        });
        //判断登录还是注册
        if (!TextUtils.isEmpty(getIntent().getStringExtra("register"))) {
            isRegisterPage = true;
            refreshLoginTexts();
        }
    }

    //第三方登录=》检测账号是否存在
    private void checkPhone(String thid) {
        // Asks whether this id is already known for the current loginType; checkPhoneObserver
        // handles the answer.
        AccountManager.getInstance().checkThirdpartyExisting(thid, loginType).subscribe(checkPhoneObserver);
    }

    Observer<ApiResult<CheckPhoneStatusInfo>> checkPhoneObserver = new Observer<ApiResult<CheckPhoneStatusInfo>>() {

        @Override
        public void onSubscribe(@org.jetbrains.annotations.NotNull Disposable d) {
            addDisposable(d);
            showLoading();
        }

        @Override
        public void onNext(@org.jetbrains.annotations.NotNull ApiResult<CheckPhoneStatusInfo> apiResult) {
            // Acts only when data is present and loginType is "2" or "3". exists == 0 sends the
            // stored profile to ThirdBindEmailActivity to collect an email, and any other value
            // logs in at once. Any other result only has its loading dismissed.
            if (apiResult.isNonNullByData()) {
                //返回0，前往绑定邮箱页面，否则直接登录
                CheckPhoneStatusInfo data = apiResult.data;
                if ("2".equals(loginType) || "3".equals(loginType)) {
                    if (data.exists == 0) {
                        startActivity(new Intent(context, ThirdBindEmailActivity.class).putExtra("info", thirdRequestInfo));
                    } else {
                        bindThirdParty(thirdRequestInfo);
                    }
                }
            }
        }

        @Override
        public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
            // The loading shown in onSubscribe is dismissed on either terminal event.
            dismissLoading();
        }

        @Override
        public void onComplete() {
            dismissLoading();
        }
    };


    /**
     * Success needs both the success flag and non-null data. It then posts the login-success event
     * and starts a permission sync for this activity; anything else shows a message.
     */
    Observer<ApiResult<UserInfo>> thirdLoginObserver = new Observer<ApiResult<UserInfo>>() {
        @Override
        public void onSubscribe(Disposable d) {
            addDisposable(d);
            showLoading();
        }

        @Override
        public void onNext(ApiResult<UserInfo> apiResult) {
            dismissLoading();
            if (apiResult.isSuccess() && apiResult.isNonNullByData()) {
                AccountManager.getInstance().postLoginSuccessEvent();
                new PermissionSyncTask(ChooseLoginActivity.this).execute();
            } else {
                // An empty server message falls back to the generic error string.
                ToastUtils.show(context, TextUtils.isEmpty(apiResult.msg) ? getResources().getString(R.string.msg_error) : apiResult.msg);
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
     * Sends the result to the Facebook manager first and to the Google helper last. Nothing else
     * dismisses the loading that the Google button shows, so it is dismissed here when loginType
     * is "3".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        if ("3".equals(loginType)) {
            dismissLoading();
        }
        GoogleSignHelper.getInstance().onActivityResult(requestCode, data);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent records each click before it is handled.
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.colse:
                finish();
                break;
            case R.id.login_phone:
                loginType = "0";
                if (isRegisterPage) {
                    Analytics.trackUseSignUp("phone&email");
                }
                // Phone or email goes to the registration page in register mode and to the login
                // page otherwise.
                intent = new Intent(this, isRegisterPage ? RegistActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_google_login://google登录
                if (isRegisterPage) {
                    Analytics.trackUseSignUp("Google");
                }
                loginType = "3";
                GoogleSignHelper.getInstance().signIn(ChooseLoginActivity.this);
                // This loading stays up until onActivityResult dismisses it.
                showLoading();
                break;
            case R.id.relative_facebook_login: //facebook登录
                if (isRegisterPage) {
                    Analytics.trackUseSignUp("Facebook");
                }
                loginType = "2";
                FacebookLoginManager.getInstance().login(this);
                break;
            case R.id.relative_zenmenix_login: //站内账号登录
                if (isRegisterPage) {
                    Analytics.trackUseSignUp("Acme");
                }
                loginType = "1";
                // The in-site account opens as a web page, with the extra that hides the
                // more-actions button.
                Intent siteLoginIntent = new Intent(context, ZenmenixAdActivity.class);
                siteLoginIntent.putExtra("url", "https://www.acme.example/user-login/");
                siteLoginIntent.putExtra("hideMoreActionBtn", true);
                startActivity(siteLoginIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_login);     //设置布局
        initViews();
        initStatusBar2();
        tracker.setScreenName("选择登录页");
        sendScreenView();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate. Clearing the Google callback stops the shared
        // helper from keeping this activity's lambda.
        EventBus.getDefault().unregister(this);
        GoogleSignHelper.getInstance().setCallback(null);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(AccountEvent event) {
        // Maps loginType to the account name used by analytics, for example "3" to "Google". An
        // unset type gives "". A completed sign-up is tracked only in register mode, but the
        // screen closes in both modes.
        if ("CBI登录成功".equals(event.action)) {
            String accountType = "";
            if ("0".equals(loginType)) {
                accountType = "phone&email";
            } else if ("1".equals(loginType)) {
                accountType = "Acme";
            } else if ("2".equals(loginType)) {
                accountType = "Facebook";
            } else if ("3".equals(loginType)) {
                accountType = "Google";
            }
            if (isRegisterPage) {
                Analytics.trackCompleteSignUp(accountType);
            }
            finish();
        }
    }
}
