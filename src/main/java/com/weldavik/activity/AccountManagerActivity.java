/*
 * Shows an account settings screen with the user's email, phone and display name, plus the link
 * state of the Google, Facebook and zenmenix sign-ins, and lets the user change each one.
 * initViews loads the current state through getThirdUsers and registers Facebook and Google
 * callbacks that send a bind request. onClick either opens a sub-screen for a result or starts a
 * bind or unbind for the tapped row. The shared bindType field is set in onClick before a bind or
 * unbind starts, and it tells the callbacks and both observers which label to update when the
 * reply arrives. Each row's label text doubles as its state: "Connect" means not linked and
 * "Disconnect" means linked.
 */
package com.weldavik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.api.info.ThirdUserInfo;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.events.AccountEvent;
import com.weldavik.util.FacebookLoginManager;
import com.weldavik.util.GoogleSignHelper;
import com.weldavik.util.Navigator;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyFacedTextView;
import com.facebook.CallbackManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

public class AccountManagerActivity extends SlidingActivity implements View.OnClickListener {
    private ImageView backIcon;
    private MyFacedTextView titleText;
    /**
     * Returned by registerCallback in initViews; onActivityResult forwards each result to it so
     * the Facebook login flow can deliver its reply to the callback.
     */
    private CallbackManager callbackManager;
    private ThirdUserInfo thirdUserInfo;

    private RelativeLayout emailLayout;
    private MyFacedTextView emailText;
    private RelativeLayout phoneLayout;
    private MyFacedTextView phoneText;
    private RelativeLayout googleLayout;
    private MyFacedTextView googleText;
    private RelativeLayout facebookLayout;
    private MyFacedTextView facebookText;
    private RelativeLayout zenmenixLayout;
    private MyFacedTextView zenmenixText;
    private MyFacedTextView fnameText;
    private RelativeLayout passwordLayout;
    private RelativeLayout profileLayout;

    /**
     * Codes come in pairs: each REQUEST_ code is passed to startActivityForResult, and
     * onActivityResult changes a label only when the matching RESULT_ code comes back, e.g. 10001
     * with 10002 for email.
     */
    public static final int REQUEST_BIND_EMAIL  = 10001;
    public static final int RESULT_BIND_EMAIL   = 10002;
    public static final int REQUEST_BIND_PHONE  = 10003;
    public static final int RESULT_BIND_PHONE   = 10004;
    public static final int REQUEST_ZENMENIX_LOGIN= 10005;
    public static final int RESULT_ZENMENIX_LOGIN = 10006;
    public static final int REQUEST_EDIT_PROFILE= 10007;
    public static final int RESULT_EDIT_PROFILE = 10008;

    /**
     * Stays empty until the Google, Facebook or zenmenix row is tapped, then keeps the last value,
     * so a later reply always updates the label of the most recently tapped row.
     */
    private String bindType = "";//绑定的类型1:caixin账号 2:facebook账号 3：google账号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_setting_list);
        initStatusBar2();
        initViews();
        tracker.setScreenName("账号管理页");
        sendScreenView();

        // EventBus rejects registering the same subscriber twice, so the guard keeps a repeated
        // call from failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);//注册
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; clearing the Google callback drops the lambda that
        // holds this activity from the shared helper, so a later sign-in reply no longer reaches a
        // closed screen.
        EventBus.getDefault().unregister(this);
        GoogleSignHelper.getInstance().setCallback(null);
    }

    private void initViews() {
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_top_title);
        titleText.setText("Settings");
        emailLayout = findViewById(R.id.relative_email);
        emailText = findViewById(R.id.tv_email);
        phoneLayout = findViewById(R.id.relative_phone);
        phoneText = findViewById(R.id.tv_phone);
        googleLayout = findViewById(R.id.relative_google);
        googleText = findViewById(R.id.tv_google);
        facebookLayout = findViewById(R.id.relative_facebook);
        facebookText = findViewById(R.id.tv_facebook);
        zenmenixLayout = findViewById(R.id.relative_zenmenix);
        zenmenixText = findViewById(R.id.tv_zenmenix);
        fnameText = findViewById(R.id.tv_fname);
        passwordLayout = findViewById(R.id.relative_password);
        profileLayout = findViewById(R.id.relative_profile);
        ImageView ivRight = findViewById(R.id.iv_right);

        backIcon.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        zenmenixLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);

        // Roles 2 and 3 lose the right arrow; onClick likewise ignores the email row for these
        // same roles.
        if (AccountApi.getUserRole() == 2 || AccountApi.getUserRole() == 3){
            ivRight.setVisibility(View.GONE);
        }

        //保存回调
        callbackManager = FacebookLoginManager.getInstance().registerCallback((id, name, gender, birthday, isBind) -> {
            AccountManager.getInstance().bindThirdparty(bindType, id, name, gender, birthday, isBind)
                    .subscribe(disconnectObserver);
        });

        GoogleSignHelper.getInstance().setCallback((id, name, url, isBind) -> {
            // Google supplies no gender, so an empty string fills that slot and the url goes where
            // the Facebook callback passes the birthday.
            AccountManager.getInstance().bindThirdparty(bindType, id, name, "", url, isBind)
                    .subscribe(disconnectObserver);
        });

        // Loading is shown on subscribe and hidden on error or completion; a failed or empty
        // result leaves the labels as the layout defines them.
        AccountManager.getInstance().getThirdUsers().subscribe(new Observer<ApiResult<ThirdUserInfo>>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
                showLoading();
            }

            @Override
            public void onNext(@NotNull ApiResult<ThirdUserInfo> t) {
                if (t.isSuccess() && t.data != null){
                    thirdUserInfo = t.data;
                    showUserInfo(thirdUserInfo);
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                dismissLoading();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    private void showUserInfo(ThirdUserInfo info) {
        // Only non-empty values overwrite labels, so a missing field keeps the layout's default
        // text.
        if (!TextUtils.isEmpty(info.getEmail())) {
            emailText.setText(info.getEmail());
        }

        if (!TextUtils.isEmpty(info.getPhone())) {
            // The stored number has no plus sign, so one is added: 441234 is shown as +441234.
            phoneText.setText("+" + info.getPhone());
        }

        // Status codes match bindType: 3 Google, 2 Facebook, 1 Zenmenix.
        if (info.getConnectStatus(3)) {
            googleText.setText("Disconnect");
        }

        if (info.getConnectStatus(2)) {
            facebookText.setText("Disconnect");
        }

        if (info.getConnectStatus(1)) {
            zenmenixText.setText("Disconnect");
        }

        if (!TextUtils.isEmpty(info.getFname())) {
            fnameText.setText(info.getFname());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook's login result has to be handed to its callback manager before the rest of this
        // method runs.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        GoogleSignHelper.getInstance().onActivityResult(requestCode, data);
        // The loading indicator shown before Google sign-in in onClick is hidden here whenever
        // bindType is "3", whatever request this result belongs to.
        if ("3".equals(bindType)) {
            dismissLoading();
        }

        // Both the request code and the result code must match, so any other result code coming
        // back from a sub-screen leaves the labels unchanged.
        if (requestCode == REQUEST_BIND_EMAIL && resultCode == RESULT_BIND_EMAIL) {
            String email = data.getStringExtra("email");
            if (StringUtils.isNotEmpty(email)) {
                emailText.setText(email);
            }
        } else if (requestCode == REQUEST_BIND_PHONE && resultCode == RESULT_BIND_PHONE) {
            String email = data.getStringExtra("phone");
            if (StringUtils.isNotEmpty(email)) {
                // The returned phone string is shown as is, without the plus sign that
                // showUserInfo adds.
                phoneText.setText(email);
            }
        } else if ( requestCode == REQUEST_ZENMENIX_LOGIN && resultCode == RESULT_ZENMENIX_LOGIN) {
            // The zenmenix login screen returning its result code is taken as a completed link,
            // and the label flips without reloading from the server.
            zenmenixText.setText("Disconnect");
        } else  if (requestCode == REQUEST_EDIT_PROFILE && resultCode == RESULT_EDIT_PROFILE){
            String fname = data.getStringExtra("fName");
            // An empty or missing name clears the label instead of keeping the previous one.
            if (!StringUtils.isNotEmpty(fname)) {
                fnameText.setText("");
            } else {
                fnameText.setText(fname);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics hook runs first, so each tap is recorded even when a branch returns early.
        VdsAgent.onClick(this, v);
        Intent intent;

        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.relative_email:
                // For roles 2 and 3 the email row does nothing at all.
                if (AccountApi.getUserRole() != 2 && AccountApi.getUserRole() != 3) {
                    // Each bind row sends the user to set a password first, returning before
                    // bindType or any request is touched.
                    if (!AccountApi.isPasswordSet()) {
                        Navigator.getInstance().toSetPassword(this);
                        return;
                    }
                    // Only the exact label "Connect" counts as no email; any other text, such as a
                    // stored address, passes true.
                    boolean isHaveEmail = !("Connect".equals(emailText.getText().toString()));
                    intent = new Intent(context, AMBindEmailActivity.class)
                            .putExtra("isHaveEmail", isHaveEmail);
                    startActivityForResult(intent, REQUEST_BIND_EMAIL);
                }
                break;
            case R.id.relative_phone:
                if (!AccountApi.isPasswordSet()) {
                    Navigator.getInstance().toSetPassword(this);
                    return;
                }

                boolean isHavePhone = !("Connect".equals(phoneText.getText().toString()));
                intent = new Intent(context, AMBindPhoneActivity.class)
                        .putExtra("isHavePhone", isHavePhone);
                startActivityForResult(intent, REQUEST_BIND_PHONE);
                break;
            case R.id.relative_google:
                if (!AccountApi.isPasswordSet()) {
                    Navigator.getInstance().toSetPassword(this);
                    return;
                }

                // Set before both branches so the Google callback and connectObserver both know
                // which label to change.
                bindType = "3";
                if ("Connect".equals(googleText.getText().toString())) {
                    // Only the Google path shows loading here; onActivityResult hides it when the
                    // sign-in screen returns.
                    showLoading();
                    GoogleSignHelper.getInstance().signIn(this);
                    return;
                }
                // Tapping a linked row unbinds at once, with no confirmation step.
                AccountManager.getInstance().unbindThirdparty(bindType)
                        .subscribe(connectObserver);
                break;
            case R.id.relative_facebook:
                if (!AccountApi.isPasswordSet()) {
                    Navigator.getInstance().toSetPassword(this);
                    return;
                }

                bindType = "2";
                if ("Connect".equals(facebookText.getText().toString())) {
                    FacebookLoginManager.getInstance().login(this);
                    return;
                }
                AccountManager.getInstance().unbindThirdparty(bindType)
                        .subscribe(connectObserver);
                break;
            case R.id.relative_zenmenix:
                //判断是否设置了密码，如果没有设置则跳转到设置密码页面
                if (!AccountApi.isPasswordSet()) {
                    Navigator.getInstance().toSetPassword(this);
                    return;
                }

                bindType = "1";
                if ("Connect".equals(zenmenixText.getText().toString())) {
                    intent = new Intent(context, ZenmenixAdActivity.class);
                    intent.putExtra("url", "https://www.portal.example/user-login/");
                    intent.putExtra("hideMoreActionBtn", true);
                    intent.putExtra("isThirdBind",true);
                    startActivityForResult(intent, REQUEST_ZENMENIX_LOGIN);
                    return;
                }
                AccountManager.getInstance().unbindThirdparty(bindType)
                        .subscribe(connectObserver);
                break;
            case R.id.relative_password:
                // Without a password, the screen depends on the phone: no phone opens
                // SetNewPasswordActivity and a stored phone opens SetPasswordActivity. With a
                // password set, CurrentPasswordActivity opens; no result is awaited.
                if (!AccountApi.isPasswordSet()){
                    if (TextUtils.isEmpty(AccountApi.getPhone())){
                        intent = new Intent(context, SetNewPasswordActivity.class);
                    } else {
                        intent = new Intent(context, SetPasswordActivity.class);
                    }
                } else {
                    intent = new Intent(context, CurrentPasswordActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.relative_profile:
                intent = new Intent(context, EditProfileActivity.class);
                startActivityForResult(intent, REQUEST_EDIT_PROFILE);
                break;
        }
    }

    /**
     * Handles bind replies from the Facebook and Google callbacks, setting the matching label to
     * "Disconnect" on success; zenmenix is never flipped here because its link is marked in
     * onActivityResult.
     */
    private Observer<ApiResult> disconnectObserver = new Observer<ApiResult>() {
        @Override
        public void onSubscribe(@NotNull Disposable d) {
            addDisposable(d);
            showLoading();
        }

        @Override
        public void onNext(@NotNull ApiResult t) {
            if (t.isSuccess()) {
                if ("3".equals(bindType)) {
                    googleText.setText("Disconnect");
                } else if ("2".equals(bindType)) {
                    facebookText.setText("Disconnect");
                }
            } else {
                // The server message is preferred; an empty one falls back to the generic error
                // string.
                String msg = !TextUtils.isEmpty(t.msg)
                        ? t.msg : getResources().getString(R.string.msg_error);
                ToastUtils.showToast(context, msg);
            }
        }

        @Override
        public void onError(@NotNull Throwable e) {
            dismissLoading();
        }

        @Override
        public void onComplete() {
            dismissLoading();
        }
    };

    /**
     * Handles unbind replies from onClick, resetting the tapped row's label to "Connect" on
     * success; a failed reply changes nothing and shows no message.
     */
    private Observer<ApiResult> connectObserver = new Observer<ApiResult>() {
        @Override
        public void onSubscribe(@NotNull Disposable d) {
            addDisposable(d);
            showLoading();
        }

        @Override
        public void onNext(@NotNull ApiResult t) {
            if (t.isSuccess()) {
                if ("3".equals(bindType)) {
                    googleText.setText("Connect");
                } else if ("2".equals(bindType)) {
                    facebookText.setText("Connect");
                } else if ("1".equals(bindType)) {
                    zenmenixText.setText("Connect");
                }
            }
        }

        @Override
        public void onError(@NotNull Throwable e) {
            dismissLoading();
        }

        @Override
        public void onComplete() {
            dismissLoading();
        }
    };

    /**
     * Delivery follows the annotation's default thread mode; the method name does not affect which
     * thread it runs on.
     */
    @Subscribe
    public void onEventMainThread(AccountEvent event) {
        //注销成功
        if ("CBI退出登录成功".equals(event.action)) {
            // Only the one matching action string triggers this: after 1500 ms the expiry toast is
            // shown and the screen is closed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, "Status has expired,please log in\n again.");
                    finish();
                }
            }, 1500);
        }
    }
}
