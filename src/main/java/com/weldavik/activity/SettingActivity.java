/*
 * Builds the settings screen and keeps its account, subscription and invite rows in step with the
 * login and subscription state. bindViews fetches every view, attaches this activity as the click
 * listener and calls updateAccountViews, which decides which rows to show from AccountApi, the
 * ZenmeNixApplication flags and the channel string. onCreate registers with EventBus and onDestroy
 * unregisters; account, power and share events either re-run updateAccountViews or patch single
 * labels. onResume starts a PermissionSyncTask on every return to the screen. Clicks open web
 * pages, purchase flows or share dialogs; an invite choice made in the share dialog comes back as
 * a ShareEvent and is sent on through shareByChannel.
 */
package com.weldavik.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import analytics.Analytics;
import com.zenmenix.base.storage.cache.CacheManager;
import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.config.ApiUrls;
import com.weldavik.config.DeviceInfo;
import com.weldavik.events.AccountEvent;
import com.weldavik.events.PowerEvent;
import com.weldavik.events.ShareEvent;
import com.weldavik.network.info.ShareInfo;
import com.weldavik.pay.PayManager;
import com.weldavik.pay.protogenes.SelectProductActivity;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.util.AppUtils;
import com.weldavik.util.CacheUtils;
import com.weldavik.util.CheckoutDialog;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.CookieHelper;
import com.weldavik.util.DateUtils;
import com.weldavik.util.ShareDialog;
import com.weldavik.util.ShareParams;
import com.weldavik.util.ShareUtils;
import com.weldavik.util.ToastUtils;
import com.linkedin.platform.LISessionManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One handler serves every clickable row: onClick tells them apart by view id, so a new row needs
 * both a setOnClickListener call in bindViews and a matching case.
 */
public class SettingActivity extends SlidingActivity implements View.OnClickListener {
    /**
     * 分享图标，只有vip收到邀请，才显示分享图标
     */
    private View shareRow;
    private LinearLayout privacyLayout;
    private View logOutLine;
    private View restoreLine;
    private View subscriptionLine;
    /**
     * 返回按钮
     */
    private View backButton;
    /**
     * 标题
     */
    private TextView topTitle;
    /**
     * 登录/退出
     */
    private View signRow;
    private View dataLayout;
    /**
     * 姓名，未登录：登录，已登录：用户名
     */
    private TextView nameText;
    private TextView versionText;
    private View noticeIcon;
    /**
     * 订阅标志
     */
    private TextView mySubscriptionText;
    /**
     * 订阅
     */
    private TextView subscribeText;
    /**
     * 权限使用
     */
    private View accessLayout;
    /**
     * 订阅
     */
    private View buyLayout;
    private View buyLine;
    /**
     * 订阅
     */
    private View subscriptionLayout;
    private View logOutLayout;
    /**
     * 恢复购买
     */
    private TextView restoreText;

    private LinearLayout termsLayout;
    /**
     * 邀请
     */
    private View inviteArrow;
    /**
     * 推荐好友布局，只有 vip用户，才显示该图标
     */
    private View recommendLayout;
    /**
     * 邀请内容部分
     */
    private TextView inviteText;
    /**
     * Last channel picked from a share event, starting at 0; a platform the ShareEvent switch does
     * not list leaves it unchanged, so the previous channel is used again.
     */
    int shareChannel = 0;

    /**
     * Sends an invite through the route numbered by shareInfo.channel, which the ShareEvent
     * handler sets; channel 7 never reaches here because that handler copies the link and returns,
     * and any number above 7 falls to default and does nothing.
     */
    private void shareByChannel(ShareInfo shareInfo) {
        switch (shareInfo.channel) {
            case 0:
                ShareUtils.shareTextWithChooser(this, shareInfo);
                break;
            case 1:
                ShareUtils.shareViaLibraryAlt(shareInfo);
                break;
            case 2:
                ShareUtils.shareViaLibrary(shareInfo);
                break;
            case 3:
                ShareUtils.shareLinkedIn(this, shareInfo);
                break;
            case 4:
                ShareUtils.shareTwitter(this, shareInfo);
                break;
            case 5:
                ShareUtils.shareFacebook(this, shareInfo);
                break;
            case 6:
                shareAsText();
                break;
            default:
                break;
        }
    }

    /**
     * 根据登录状态和权限刷新视图
     */
    private void updateAccountViews() {
        // The restore row starts hidden on every call and only the two GoogleMarket branches below
        // show it again, so a repeat call after the state changes cannot leave it visible by
        // mistake.
        restoreText.setVisibility(View.GONE);
        restoreLine.setVisibility(View.GONE);
        findViewById(R.id.tv_data_2).setVisibility(View.VISIBLE);
        // Logged-out branch: it sets every account-dependent row itself and returns early, so
        // nothing below runs without a login.
        if (!AccountApi.isLoggedIn()) {
            nameText.setText("Sign In");
            nameText.setTextColor(getResources().getColor(R.color.color_06B8DE));
            noticeIcon.setVisibility(View.INVISIBLE);
            logOutLayout.setVisibility(View.GONE);
            logOutLine.setVisibility(View.GONE);
            mySubscriptionText.setText("Subscribe below for unlimited access");
            mySubscriptionText.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);
            buyLine.setVisibility(View.VISIBLE);
            subscriptionLayout.setVisibility(View.GONE);
            subscriptionLine.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            shareRow.setVisibility(View.GONE);
            // Restore purchases is offered only when DeviceUtils reports the GoogleMarket channel;
            // on any other channel the row stays hidden.
            if ("GoogleMarket".equals(DeviceUtils.getChannel())) {
                //未登录，显示恢复购买
                restoreText.setVisibility(View.VISIBLE);
                restoreLine.setVisibility(View.VISIBLE);
            }
            return;
        }
        mySubscriptionText.setVisibility(View.VISIBLE);
        subscriptionLayout.setVisibility(View.VISIBLE);
        subscriptionLine.setVisibility(View.VISIBLE);
        // Name precedence is email, then phone number, then uid. For example, an account with no
        // email but a phone number shows the phone number; the AccountEvent handler keeps the same
        // order.
        if (!TextUtils.isEmpty(AccountApi.getEmail())) {
            nameText.setText(AccountApi.getEmail());
        } else if (!TextUtils.isEmpty(AccountApi.getPhoneNumber())) {
            nameText.setText(AccountApi.getPhoneNumber());
        } else {
            nameText.setText(AccountApi.getUid());
        }
        nameText.setTextColor(getResources().getColor(R.color.color_181818));
        noticeIcon.setVisibility(View.VISIBLE);
        // 有权限，但没有 过期
        if (ZenmeNixApplication.hasUserPower) {
            buyLayout.setVisibility(View.GONE);
            buyLine.setVisibility(View.GONE);
            if (userManager.getUserPowerEndTime() <= 0) {
                mySubscriptionText.setText("No Subscription");
            } else {
                mySubscriptionText.setText("Expires on " + AppUtils.formatMonthDate(DateUtils.formatWithPattern("yyyy-MM-dd",
                        userManager.getUserPowerEndTime())));
            }
        } else {
            mySubscriptionText.setText("No Subscription");
            buyLayout.setVisibility(View.VISIBLE);
            buyLine.setVisibility(View.VISIBLE);
            // Logged in without power: show buy, and on the GoogleMarket channel also restore.
            if ("GoogleMarket".equals(DeviceUtils.getChannel())) {
                //登陆过，但是没有权限
                restoreText.setVisibility(View.VISIBLE);
                restoreLine.setVisibility(View.VISIBLE);
            }
        }

        //有权限，并且是vip，显示邀请好友
        if (ZenmeNixApplication.hasUserPower && ZenmeNixApplication.canIv) {
            recommendLayout.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            shareRow.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            shareRow.setVisibility(View.GONE);
        }
        logOutLayout.setVisibility(View.VISIBLE);
        logOutLine.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, since bindViews looks up every view with
        // findViewById and would get null otherwise.
        setContentView(R.layout.activity_user_center);
        initStatusBar2();
        bindViews();
        // Registering here pairs with the unregister in onDestroy; the three onEventMainThread
        // handlers receive events only between the two.
        EventBus.getDefault().register(this);
        tracker.setScreenName("个人中心页");
        sendScreenView();
        CommonUtils.logRequest(ApiUrls.PAY_ROOT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, for example after returning from
        // login or a purchase, so the permission sync is started again each time.
        new PermissionSyncTask(this).execute();

    }

    /**
     * A login changes only the invite text colour and whether its arrow shows; both branches keep
     * the row enabled, so it stays clickable while logged out.
     */
    private void updateInviteState() {
        inviteText.setTextColor(getResources().getColor(R.color.common_title_color_black));
        inviteLayout.setEnabled(true);
        inviteArrow.setVisibility(View.VISIBLE);
        if (AccountApi.isLoggedIn()) {
            inviteText.setTextColor(getResources().getColor(R.color.common_title_color_black));
            inviteLayout.setEnabled(true);
            inviteArrow.setVisibility(View.VISIBLE);
        } else {
            inviteText.setTextColor(getResources().getColor(R.color.common_grey_text));
            inviteLayout.setEnabled(true);
            inviteArrow.setVisibility(View.INVISIBLE);
        }
    }

    private TextView cacheSizeText;

    /**
     * The fields must all be assigned before the final updateAccountViews call, which uses line2,
     * buyLine, restoreLine and the other rows; moving that call earlier would hit null views.
     */
    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        topTitle = findViewById(R.id.tv_top_title);
        signRow = findViewById(R.id.relative_sign);
        nameText = findViewById(R.id.tv_name);
        noticeIcon = findViewById(R.id.iv_notice);
        mySubscriptionText = findViewById(R.id.tv_mysubscription);
        subscribeText = findViewById(R.id.tv_subscrible);
        logOutLayout = findViewById(R.id.ll_log_out);
        shareRow = findViewById(R.id.relative_share);
        shareRow.setOnClickListener(this);
        dataLayout = findViewById(R.id.ll_data);
        inviteLayout = findViewById(R.id.ll_invite);
        recommendLayout = findViewById(R.id.ll_recommond);
        inquiryAdLayout = findViewById(R.id.ll_inquiry_ad);
        supportLayout = findViewById(R.id.ll_support);
        faqLayout = findViewById(R.id.ll_faq);
        clearCacheLayout = findViewById(R.id.ll_clear_cache);
        aboutUsLayout = findViewById(R.id.ll_about_us);
        rateAppLayout = findViewById(R.id.ll_rate_app);
        contactUsLayout = findViewById(R.id.ll_contact_us);
        subscriptionLayout = findViewById(R.id.ll_subscription);
        accessLayout = findViewById(R.id.ll_access);
        buyLayout = findViewById(R.id.ll_buy);
        buyLine = findViewById(R.id.line_buy);
        inviteArrow = findViewById(R.id.iv_arrow_invite);
        line1 = findViewById(R.id.view_line1);
        line2 = findViewById(R.id.view_line2);
        line3 = findViewById(R.id.view_line3);
        TextView copyrightText = findViewById(R.id.tv_copyright);
        logOutLine = findViewById(R.id.line_out);
        restoreLine = findViewById(R.id.line_restore);
        subscriptionLine = findViewById(R.id.line_subscription);
        restoreText = findViewById(R.id.tv_restore);
        restoreText.setOnClickListener(this);
        copyrightText.setText("Copyright ©" + new SimpleDateFormat("yyyy", Locale.CHINA)
                .format(new Date()) + " Northwind Media Limited ");
        inviteText = findViewById(R.id.tv_invite);
        versionText = findViewById(R.id.tv_version);
        cacheSizeText = findViewById(R.id.tv_cache_size);
        privacyLayout = findViewById(R.id.tv_privacy_pollcy);
        termsLayout = findViewById(R.id.tv_tems_conditions);
        versionText.setText(userManager.getVersionName());
        // The cache size label is filled once here and refreshed only by clearCache.
        cacheSizeText.setText(CacheUtils.getCacheSize());
        topTitle.setText("Settings");
        backButton.setOnClickListener(this);
        logOutLayout.setOnClickListener(this);
        signRow.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        inquiryAdLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        rateAppLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        supportLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        subscriptionLayout.setOnClickListener(this);
        accessLayout.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        updateAccountViews();
    }

    /**
     * Clears the local cache through CacheUtils, and the CacheManager cache only when
     * ZenmeNixApplication.needsSync is set, then clears cookies.
     */
    public void clearCache() {
        CacheUtils.clearCache();
        if (ZenmeNixApplication.needsSync) {
            CacheManager.getInstance().clearCache();
        }
        // The size is read again after clearing, so the label shows what is left rather than the
        // old value.
        cacheSizeText.setText(CacheUtils.getCacheSize());
        CookieHelper.clearCookies();
        ToastUtils.showToast(this, "Completed");
    }

    private View inquiryAdLayout;
    private View clearCacheLayout;
    private View rateAppLayout;
    private View contactUsLayout;
    private View supportLayout;
    private View faqLayout;
    private View aboutUsLayout;
    private View inviteLayout;
    private View line1;
    private View line2;
    private View line3;

    /**
     * Builds one text share intent per app that can take ACTION_SEND text and offers them all in a
     * single chooser, with mail, tencent, facebook, twitter, whatsapp and linecorp apps listed
     * before the others.
     */
    public void shareWithApps() {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        // No app can take a plain-text share, so there is nothing to offer.
        if (activityList.isEmpty()) {
            return;
        }
        final List<Intent> targetedShareIntents = new ArrayList<Intent>();
        List<Intent> otherShareIntents = new ArrayList<Intent>();

        for (final ResolveInfo app : activityList) {
            Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
            targetedShareIntent.setType("text/plain");
            targetedShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final ActivityInfo activityInfo = app.activityInfo;
            // Apps whose package or activity name contains "bluetooth" are left out of the list
            // altogether.
            if (activityInfo.packageName.contains("bluetooth") || activityInfo.name.contains("bluetooth")) {
                continue;
            }
            boolean mailShare = false;
            // Apps with "mail" in the package or activity name get a subject and the long letter
            // body; every other app gets only a short text.
            if (activityInfo.packageName.contains("mail") || activityInfo.name.contains("mail")) {
                targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "Try the new Northwind app for 24/7 China news");
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "Dear friend,\n\n" +
                        "I've signed up for the Northwind app, which offers up-to-the-minute news and data on China's " +
                        "financial and business scenes.\n\n" +
                        "I am writing to invite you to explore Northwind's content via iOS," +
                        "Android, or the website.\n\nNorthwind features hard-hitting,in-depth reports," +
                        "as well as late-breaking data and news - all carefully selected for the busy China-watcher." +
                        "\n\nBest Regards.\n\nMobile apps:\n" +
                        "http://www.northwind-intl.example/app/\nWebsite:\nhttp://www.northwind-intl.example/\n");
                mailShare = true;
            } else {
                // A package name containing "zxing" gets the bare link with no tagline.
                if (activityInfo.packageName.contains("zxing")) {
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "http://mobile.northwind.example/northwind_en/");
                } else {
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "Download Northwind App, know China from the inside.\n" +
                            "http://mobile.northwind.example/northwind_en/");
                }
            }

            // The flag named mailShare means "list first": apps matching the tencent, mail or
            // social-network name checks are put in targetedShareIntents, and all others go to
            // otherShareIntents.
            if (activityInfo.packageName.contains("tencent") || activityInfo.name.contains("tencent")) {
                mailShare = true;
            }

            if (activityInfo.packageName.contains("mail") || activityInfo.name.contains("mail")) {
                mailShare = true;
            }

            if (activityInfo.packageName.contains("facebook") || activityInfo.packageName.contains("twitter") || activityInfo.packageName.contains("whatsapp")
                    || activityInfo.packageName.contains("linecorp")) {
                mailShare = true;
            }

            // Pinning the component makes each intent open exactly the resolved activity rather
            // than a second chooser.
            targetedShareIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
            if (mailShare) {
                targetedShareIntents.add(targetedShareIntent);
            } else {
                otherShareIntents.add(targetedShareIntent);
            }

        }
        // Preferred apps stay at the front and the rest follow in query order.
        targetedShareIntents.addAll(otherShareIntents);

        if (targetedShareIntents.size() < 1) {
            return;
        }
        // The last intent becomes the chooser's own target and the rest go in as initial intents.
        // With preferred [A, B] and others [C], the list is [A, B, C]; C is removed and wrapped,
        // and A and B are passed as EXTRA_INITIAL_INTENTS.
        final Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1),
                "Invite friends to explore China in Northwind");
        if (chooserIntent == null) {
            return;
        }
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        try {
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Can't find share component to share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers the invite letter with its subject through the system chooser to any app that accepts
     * plain text; shareByChannel uses it for channel 6.
     */
    public void shareAsText() {
        Intent intent3 = new Intent(Intent.ACTION_SEND);
        intent3.setType("text/plain");
        intent3.putExtra(Intent.EXTRA_SUBJECT, "Try the new Northwind app for 24/7 China news");
        intent3.putExtra(Intent.EXTRA_TEXT, "Dear friend,\n\n" +
                "I've signed up for the Northwind app, which offers up-to-the-minute news and data on China's " +
                "financial and business scenes.\n\n" +
                "I am writing to invite you to explore Northwind's content via iOS," +
                "Android, or the website.\n\nNorthwind features hard-hitting,in-depth reports," +
                "as well as late-breaking data and news - all carefully selected for the busy China-watcher." +
                "\n\nBest Regards.\n\nMobile apps:\n" +
                "http://www.northwind-intl.example/app/\nWebsite:\nhttp://www.northwind-intl.example/\n");
        startActivity(Intent.createChooser(intent3, "Select a program"));
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("linked_in", "onActivityResult");
        switch (requestCode) {
            // Request code 11 only shows a toast when the result is OK and carries data; every
            // other code is passed to the LinkedIn session manager below.
            case 11:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        ToastUtils.showToast(this, "Success");
                    }
                }
                break;
            default:
                // 其余请求交给 LinkedIn SDK 处理
                LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // ClickUtils.isFastClick drops a click that comes too soon after the previous one, so a
        // double tap cannot open a screen or dialog twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.relative_share:
                // The invite-code page opens in ZenmenixLinkActivity with hideMoreActionBtn set to
                // true.
                Intent intent = new Intent(context, ZenmenixLinkActivity.class);
                intent.putExtra("url", "https://u.northwind-intl.example/htm/getInviteCode.html");
                intent.putExtra("hideMoreActionBtn", true);
                context.startActivity(intent);
                break;
            case R.id.ll_inquiry_ad:
                startActivity(new Intent(this, InquiryAdActivity.class));
                break;
            case R.id.ll_support:
                startActivity(new Intent(this, UserOpinionActivity.class));
                break;
            case R.id.ll_clear_cache:
                clearCache();
                break;
            case R.id.ll_recommond:
                startActivity(new Intent(this, InviteFriendActivity.class));
                break;
            case R.id.ll_invite:
                ShareParams shareParams = new ShareParams();
                // 101：邀请下载分享
                shareParams.type = 101;
                // The dialog carries type 101; the ShareEvent handler acts only on events with
                // that type raised from this activity, which is how the user's choice comes back
                // here.
                new ShareDialog(this, shareParams, null).show();
                break;
            case R.id.ll_rate_app:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "There was no market in your phone", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_contact_us:
                Intent contact = new Intent(this, WebViewActivity.class);
                contact.putExtra("title", "Contact Us");
                contact.putExtra("url", ApiUrls.CONTACT_PAGE_URL);
                startActivity(contact);
                break;
            case R.id.ll_about_us:
                Intent about = new Intent(this, WebViewActivity.class);
                about.putExtra("title", "About Northwind");
                // The device's unique id is added as the v query parameter of the about page URL.
                String id = DeviceInfo.getUniqueId();
                String url = ApiUrls.ABOUT_PAGE_URL + "?v=" + id;
                about.putExtra("url", url);
                startActivity(about);
                break;
            case R.id.ll_faq:
                Intent faq = new Intent(this, WebViewActivity.class);
                faq.putExtra("title", "FAQ");
                String faqUrl = "https://www.northwind-intl.example/faq-app";
                faq.putExtra("url", faqUrl);
                startActivity(faq);
                break;
            case R.id.ll_log_out:
                // Log out asks for confirmation first; cancelling does nothing.
                new CheckoutDialog(this, new CheckoutDialog.CheckoutListener() {
                    @Override
                    public void onCheckout() {
                        // The login check is repeated at confirm time, and the logout request is
                        // sent only if the user is still logged in.
                        if (AccountApi.isLoggedIn()) {
                            AccountManager.getInstance().logout().subscribe(new Observer<ApiResult>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The subscription is handed to addDisposable from the base
                                    // activity.
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(ApiResult apiResult) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed logout is only printed and logged; no view is
                                    // changed here.
                                    e.printStackTrace();
                                    UtilsLog.errorWithThrowable(e);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
            case R.id.relative_sign:
                // Logged-out users get the login chooser after two analytics calls; logged-in
                // users open account management instead.
                if (!AccountApi.isLoggedIn()) {
                    Analytics.trackSignInClick("1");
                    Analytics.ActionTypes.accountKey = "4";
                    Intent signIn = new Intent(SettingActivity.this, ChooseLoginActivity.class);
                    startActivity(signIn);
                } else {
                    Intent account = new Intent(this, AccountManagerActivity.class);
                    startActivity(account);
                }
                break;
            case R.id.ll_subscription:
                //谷歌渠道，显示订阅
                if ("GoogleMarket".equals(DeviceUtils.getChannel())) {
                    Intent subscriptionIntent = new Intent(this, MySubscriptionActivity.class);
                    startActivity(subscriptionIntent);
                    // Returning here has the same effect as break: the web page below is used only
                    // off the GoogleMarket channel.
                    return;
                }
                //非谷歌渠道，走h5
                Intent intentMysubscribe = new Intent(context, ZenmenixLinkActivity.class);
                intentMysubscribe.putExtra("url", "https://u.northwind-intl.example/user/currentAndroid.html");
                intentMysubscribe.putExtra("hideMoreActionBtn", true);
                context.startActivity(intentMysubscribe);
                break;
            case R.id.ll_access:
                Intent accessIntent = new Intent(context, ZenmenixLinkActivity.class);
                accessIntent.putExtra("url", "https://u.northwind-intl.example/htm/myorder.html?simply=1");
                accessIntent.putExtra("hideMoreActionBtn", true);
                context.startActivity(accessIntent);
                break;
            case R.id.ll_buy:
                Analytics.trackSubscribeClick("1");
                // Both ChannelIds fields are set to "1012" before buying. On the GoogleMarket
                // channel PayManager loads the store products; on any other channel
                // trackingEnabled is set to "2" and SelectProductActivity opens.
                String channel = DeviceUtils.getChannel();
                Analytics.ChannelIds.userToken = "1012";
                Analytics.ChannelIds.userId = "1012";
                if ("GoogleMarket".equals(channel)) {
                    PayManager.initInstance().loadGoogleGoods(this);
                } else {
                    Analytics.trackingEnabled = "2";
                    Intent intentBuy = new Intent(context, SelectProductActivity.class);
                    context.startActivity(intentBuy);
                }
                break;
            case R.id.ll_data:
                Intent intent2 = new Intent(context, ZenmenixLinkActivity.class);
                intent2.putExtra("title", "Northwind CEIC Mobile");
                intent2.putExtra("url", "https://ceic.northwind-intl.example/");
                context.startActivity(intent2);
                break;
            case R.id.tv_restore:
                // Restore clears both ChannelIds fields to empty strings before asking PayManager
                // to restore purchases.
                Analytics.ChannelIds.userToken = "";
                Analytics.ChannelIds.userId = "";
                PayManager.initInstance().restorePurchases(this);
                break;
            case R.id.tv_privacy_pollcy:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("title", "Privacy Policy");
                intent1.putExtra("url", "https://www.northwind-intl.example/htmls/privacy.html");
                startActivity(intent1);
                break;
            case R.id.tv_tems_conditions:
                Intent intent3 = new Intent(this, WebViewActivity.class);
                intent3.putExtra("title", "Terms and Conditions");
                intent3.putExtra("url", "https://www.northwind-intl.example/htmls/terms.html");
                startActivity(intent3);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering when the activity is destroyed stops EventBus from calling handlers on it
        // after the screen is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent accountEvent) {
        // A login action rebuilds every account row through updateAccountViews, while the email
        // and phone actions below change only the name label.
        if ("CBI登录成功".equals(accountEvent.action)) {
            updateAccountViews();
        } else if ("绑定邮箱成功".equals(accountEvent.action)) {
            // A bound email replaces the name only if it is not empty.
            if (TextUtils.isEmpty(AccountApi.getEmail())) {
                return;
            }
            nameText.setText(AccountApi.getEmail());
        } else if ("修改手机成功".equals(accountEvent.action)) {
            // A new phone number replaces the name only when there is no email, since the email
            // takes precedence in updateAccountViews.
            if (!TextUtils.isEmpty(AccountApi.getEmail())) {
                return;
            }
            if (TextUtils.isEmpty(AccountApi.getPhoneNumber())) {
                return;
            }
            nameText.setText(AccountApi.getPhoneNumber());
        }
    }

    @Subscribe
    public void onEventMainThread(PowerEvent event) {
        // A permission sync redraws all rows; a time update rewrites only the subscription label,
        // with the same end-time rule as updateAccountViews.
        if ("权限同步成功".equals(event.action)) {
            updateAccountViews();
        } else if ("权限时间更新".equals(event.action)) {
            if (userManager.getUserPowerEndTime() <= 0) {
                mySubscriptionText.setText("No Subscription");
            } else {
                mySubscriptionText.setText("Expires on " + AppUtils.formatMonthDate(DateUtils.formatWithPattern("yyyy-MM-dd",
                        userManager.getUserPowerEndTime())));
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ShareEvent shareEvent) {
        if ("文章分享".equals(shareEvent.action)) {
            // Share events from other screens are ignored by comparing the sending activity with
            // this one.
            if (shareEvent.activity != this) {
                return;
            }
            // type 不是邀请下载(101)，则不处理
            if (shareEvent.type != 101) {
                return;
            }
            Log.e("SettingActivity____", "邀请下载" + shareEvent.plateform);
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.title = "Download Northwind App, know China from the inside.";
            shareInfo.url = "http://mobile.northwind.example/northwind_en/";
            shareInfo.imageUrl = "https://file.northwind.example/en/web/img/northwind-en-share2.png";
            // Maps the platform string to a channel number for shareByChannel: "more" and
            // "whatsapp" both use 0, "wechat" uses 2 and "wechatmoment" uses 1, and these two also
            // attach the white share image path.
            switch (shareEvent.plateform) {
                case "wechat":
                    shareChannel = 2;
                    shareInfo.imagePath = ZenmeNixApplication.shareImageWhitePath;
                    break;
                case "more":
                    shareChannel = 0;
                    break;
                case "whatsapp":
                    shareChannel = 0;
                    break;
                case "twitter":
                    shareChannel = 4;
                    break;
                case "linkedin":
                    shareChannel = 3;
                    break;
                case "wechatmoment":
                    shareChannel = 1;
                    shareInfo.imagePath = ZenmeNixApplication.shareImageWhitePath;
                    break;
                case "facebook":
                    shareChannel = 5;
                    break;
                case "email":
                    shareChannel = 6;
                    break;
                case "copy":
                    shareChannel = 7;
                    break;
            }
            shareInfo.channel = shareChannel;
            // Channel 7 ("copy") puts the link on the clipboard and returns, so it never reaches
            // shareByChannel.
            if (shareInfo.channel == 7) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareInfo.url);
                ToastUtils.showToast(this, "Link Copied Successfully");
                return;
            }
            // Every other channel, including one kept from an earlier event, is sent on here.
            shareByChannel(shareInfo);
        }
    }
}
