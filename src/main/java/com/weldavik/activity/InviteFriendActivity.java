/*
 * Shows a screen for inviting friends. It fetches an invite record in the background when the
 * screen is created, and keeps the body hidden until a successful result is stored in inviteInfo.
 * Clicks on the mail, copy and more rows first require a signed-in account. They are ignored while
 * the `loading` flag is set. The more row opens a share dialog. Its choice comes back as a
 * ShareEvent over EventBus, is mapped to a numeric channel and is routed through dispatchShare to
 * ShareUtils or to the local share methods. onActivityResult forwards unknown request codes to the
 * LinkedIn session manager.
 */
package com.weldavik.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmenix.lib.api.account.AccountApi;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.api.ConfigFetcher;
import com.weldavik.events.ShareEvent;
import com.weldavik.network.info.InviteInfo;
import com.weldavik.network.info.ShareInfo;
import com.weldavik.task.DialogTask;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.ShareDialog;
import com.weldavik.util.ShareParams;
import com.weldavik.util.ShareUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.LoginDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.linkedin.platform.LISessionManager;

public class InviteFriendActivity extends SlidingActivity implements View.OnClickListener{

    private View backView;
    private TextView titleView;
    View mailView;
    View copyView, moreView, bodyView;
    TextView descView;

    /**
     * Stays null until a fetch returns code 0 with a non-empty link. shareInviteLink and
     * shareToApps return early while it is null.
     */
    InviteInfo inviteInfo;
    /**
     * Set in onPreExecute and cleared in onPostExecute or on dialog cancel. Click handlers skip
     * sharing while it is true, so no share starts before the fetch ends.
     */
    boolean loading = false;

    /**
     * Routes by channel number: 0 is the system chooser, 1 to 5 go to the ShareUtils helpers, and
     * 6 goes to shareInviteLink. Any other value, including 7, matches no case and does nothing.
     * Channel 7 is handled by the caller before this is reached. For example, the platform
     * "twitter" maps to 4 and calls shareTwitter.
     */
    private void dispatchShare(ShareInfo shareInfo) {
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
                shareInviteLink();
                break;
        }
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_top_title);
        mailView = findViewById(R.id.ll_mail);
        copyView = findViewById(R.id.ll_copy);
        moreView = findViewById(R.id.ll_more);

        bodyView = findViewById(R.id.view_body);
        // INVISIBLE rather than GONE keeps the layout space reserved. onPostExecute makes the body
        // visible only on success.
        bodyView.setVisibility(View.INVISIBLE);

        descView = findViewById(R.id.tv_desc);

        backView.setOnClickListener(this);
        mailView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    /**
     * Builds a plain-text send with the invite title as subject, and the summary, a newline and
     * the link as text. For summary "Join" and link L, the text is "Join\nL". Nothing happens if
     * no invite has been fetched.
     */
    public void shareInviteLink() {

        if (inviteInfo == null) return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final String title = inviteInfo.title;
        final String message = inviteInfo.summary + "\n" + inviteInfo.link;
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, "Select a program"));
    }

    /**
     * Builds one explicit send intent per installed plain-text target, with text chosen by target.
     * Preferred targets come first in the chooser.
     */
    public void shareToApps() {
        if (inviteInfo == null) return;

        String emailShareMessage = "Dear friend: I am gifting to you one month of complimentary " +
                "subscription access to Meridian Times. " +
                "Click here to begin reading.\n"+inviteInfo.link;

        String shareMessage = inviteInfo.link;

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packManager = getPackageManager();
        // When no activity accepts the send, the method returns without any feedback.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, 0);

        if (!resolvedInfoList.isEmpty()) {
            List<Intent> secondaryShareIntents = new ArrayList<Intent>();
            List<Intent> primaryShareIntents = new ArrayList<Intent>();

            for(ResolveInfo resolveInfo : resolvedInfoList){
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityInfo activityInfo = resolveInfo.activityInfo;

                /** filter out bluetooth apps */
                if (!(activityInfo.packageName.contains("bluetooth")
                        || activityInfo.name.contains("bluetooth"))) {
                } else {
                    // Targets whose package or class name contains "bluetooth" are skipped. The
                    // empty if-branch lets every other target continue.
                    continue;
                }

                /** if it is email app set email subject */
                boolean primary = false;
                // Matching is a case-sensitive substring test on the package or class name. Mail
                // targets get a subject plus the email wording and are marked primary.
                if (activityInfo.packageName.contains("mail")
                        || activityInfo.name.contains("mail")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Redeem your one month access to Meridian Times.");
                    intent.putExtra(Intent.EXTRA_TEXT, emailShareMessage);
                    primary = true;
                } else {
                    // Targets with "zxing" in the package get only the bare link. All others get
                    // the longer message with a blank line before the link.
                    if (activityInfo.packageName.contains("zxing")) {
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    } else {
                        String smsShareMessage = "Dear friend: I am gifting to you one month of complimentary " +
                                "subscription access to Meridian Times. " +
                                "Click here to begin reading.\n\n"+inviteInfo.link;
                        intent.putExtra(Intent.EXTRA_TEXT, smsShareMessage);
                    }
                }

                // These targets are marked primary even though they get the non-mail text. The
                // mail test here repeats the earlier one, so mail targets stay primary either way.
                if (activityInfo.packageName.contains("tencent")
                        || activityInfo.name.contains("tencent")
                        || activityInfo.packageName.contains("mail")
                        || activityInfo.name.contains("mail")) {
                    primary = true;
                }

                // Packages containing these social substrings are also put in the primary group.
                if (activityInfo.packageName.contains("linkedin")
                        || activityInfo.packageName.contains("facebook")
                        || activityInfo.packageName.contains("twitter")
                        || activityInfo.packageName.contains("whatsapp")
                        || activityInfo.packageName.contains("linecorp")) {
                    primary = true;
                }

                // An explicit component makes each chooser entry launch exactly that activity with
                // its own tailored extras.
                intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));

                if (primary) {
                    primaryShareIntents.add(intent);
                } else {
                    secondaryShareIntents.add(intent);
                }
            }

            // Primary intents come first, then secondary ones, and each group keeps the order
            // returned by the query.
            primaryShareIntents.addAll(secondaryShareIntents);

            // This is reached when every target was filtered out as bluetooth.
            if (primaryShareIntents.size() < 1) {
                return;
            }

            // The last intent is removed and becomes the chooser's base, so it is not listed
            // twice. With [A primary, B secondary], B is the base and A goes into
            // EXTRA_INITIAL_INTENTS.
            Intent chooserIntent = Intent.createChooser(primaryShareIntents.remove(primaryShareIntents.size() - 1), "Share by");
            if (chooserIntent == null) {
                return;
            }

            // Add remaining intents after removing the chosen item.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, primaryShareIntents.toArray(new Parcelable[]{}));

            // If no activity can handle the chooser, a toast is shown instead of crashing.
            try {
                startActivity(chooserIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(InviteFriendActivity.this, "Can't find share component to share", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses a fixed subject and body and does not depend on inviteInfo, the login state or the
     * loading flag.
     */
    public void shareInviteEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final String title = "Try the new Meridian app for 24/7 China news";
        final String message = "Dear friend,\n\n"
                + "I've signed up for the Meridian app, which offers up-to-the-minute news and data on China's financial and business scenes.\n\n"
                + "I am writing to invite you to explore Meridian's content via iOS,Android, or the website.\n\n"
                + "Meridian features hard-hitting,in-depth reports,as well as late-breaking data and news - all carefully selected for the busy China-watcher.\n\n"
                + "Best Regards.\n\n"
                + "Mobile apps:\n"
                + "http://www.meridiantimes.example/app/\n"
                + "Website:\n"
                + "http://www.meridiantimes.example/\n";
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, "Select a program"));
    }


    /**
     * Request code 11 shows a success toast only for RESULT_OK with non-null data. Every other
     * code is passed to the LinkedIn session manager so its flow can finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("linked_in", "onActivityResult");
        switch (requestCode) {
            case 11:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ToastUtils.showToast(this, "Success");
                }
                break;
            default:
                LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_mail:
                // The mail row opens the generic chooser from shareInviteLink. A signed-out user
                // gets the sign-in dialog instead. While loading, the tap is silently ignored.
                if(AccountApi.isLoggedIn()){
                    if(!loading) shareInviteLink();
                }else{
                    LoginDialogs.showSignInRequiredDialog(this);
                }
                break;
            case R.id.ll_copy:
                if(AccountApi.isLoggedIn()){
                    if(!loading) {
                        // Puts the fetched invite link on the clipboard and confirms it with a
                        // toast.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setText(inviteInfo.link);
                        ToastUtils.showToast(this, "Link Copied Successfully");
                    }
                }else{
                    LoginDialogs.showSignInRequiredDialog(this);
                }
                break;
            case R.id.ll_more:
                if(AccountApi.isLoggedIn()){
                    if(!loading){
                        ShareParams params = new ShareParams();
                        // Type 102 tags the dialog, so onEventMainThread acts only on events
                        // carrying 102 from this activity.
                        params.type = 102;

                        new ShareDialog(this, params, null).show();
                    }
                }else{
                    LoginDialogs.showSignInRequiredDialog(this);
                }
                break;
        }
    }

    /**
     * Clears the loading flag when a dialog using this listener is cancelled, so the rows respond
     * again.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            loading = false;
        }
    };

    /**
     * Runs ConfigFetcher.fetchInviteCode off the main thread under a "Loading..." dialog and
     * applies the result on the main thread.
     */
    class FetchInviteTask extends DialogTask<Void, Void, InviteInfo> {
        public FetchInviteTask(Activity host) {
            super(host, null, false, false, true, "Loading...");
        }

        @Override
        protected InviteInfo doInBackground(Void... args) {
            return ConfigFetcher.fetchInviteCode();
        }

        @Override
        protected void onPostExecute(InviteInfo result) {
            // The loading flag is cleared whatever the outcome. On failure, the server message is
            // toasted if present, otherwise the string resource is. For example, code 0 with an
            // empty link counts as failure and leaves the body invisible.
            super.onPostExecute(result);

            loading = false;
            if(result.code == 0 && !TextUtils.isEmpty(result.link)){
                inviteInfo = result;

                descView.setText(result.desc);
                bodyView.setVisibility(View.VISIBLE);
            }else{
                if(!TextUtils.isEmpty(result.msg)){
                    ToastUtils.showToast(InviteFriendActivity.this, result.msg);
                }else{
                    ToastUtils.showToast(InviteFriendActivity.this, getResources().getString(R.string.toast_invite_friend_getIviteCode_failed));
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the background work starts, so clicks made during the fetch are ignored.
            loading = true;

        }
    }

    /**
     * Holds the last mapped channel. Because the switch has no default, an unrecognised platform
     * keeps the value from the previous event.
     */
    int shareType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        initStatusBar2();
        initViews();

        // Registered here and unregistered in onDestroy, so the bus holds this activity only while
        // it exists.
        EventBus.getDefault().register(this);

        tracker.setScreenName("邀请页");

        // A new fetch runs on every creation, including recreation after a configuration change.
        new FetchInviteTask(this).execute();
        sendScreenView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ShareEvent event) {

        // The same event type may be posted elsewhere. This method acts only on events with this
        // action string that belong to this instance and carry type 102.
        if ("文章分享".equals(event.action)) {
            if (event.activity == this && event.type == 102) {
                Log.e("InviteFriendActivity","邀请注册"+event.plateform);
                String id = inviteInfo.link;
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.description = inviteInfo.summary;
                shareInfo.url = inviteInfo.link;
                shareInfo.imageUrl = "https://file.meridian.example/en/web/img/meridian-en-share2.png";

                String plateform = event.plateform;
                // "more" and "whatsapp" both map to 0, the system chooser. The two chat variants
                // that map to 1 and 2 also attach the application's white share image path.
                switch (plateform) {
                    case "more":
                        shareType = 0;
                        break;
                    case "wechat":
                        shareType = 2;
                        shareInfo.imagePath = ZenmeNixApplication.shareImageWhitePath;
                        break;
                    case "wechatmoment":
                        shareType = 1;
                        shareInfo.imagePath = ZenmeNixApplication.shareImageWhitePath;
                        break;
                    case "linkedin":
                        shareType = 3;
                        break;
                    case "twitter":
                        shareType = 4;
                        break;
                    case "facebook":
                        shareType = 5;
                        break;
                    case "whatsapp":
                        shareType = 0;
                        break;
                    case "email":
                        shareType = 6;
                        break;
                    case "copy":
                        shareType = 7;
                }
                shareInfo.channel = shareType;
                // 7 means "copy link" and is handled here instead of by a share target
                if(shareType == 7){
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(inviteInfo.link);
                    ToastUtils.showToast(this, "Link Copied Successfully");
                }else {
                    // Every channel except 7 is dispatched here, with the description, URL and
                    // image URL already filled in.
                    dispatchShare(shareInfo);
                }
            }

        }
    }

}
