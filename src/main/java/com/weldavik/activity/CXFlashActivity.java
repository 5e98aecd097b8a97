/*
 * Shows a screen titled "CX TECH" and turns article share events addressed to it into a share on
 * the chosen platform. It registers with the default EventBus in onCreate and unregisters in
 * onDestroy. onEventMainThread builds a ShareInfo from the event's feed item and maps the platform
 * name to a channel number. It then either copies the link or hands the ShareInfo to
 * dispatchShare. onActivityResult passes every result except request code 11 to the LinkedIn
 * session manager.
 */
package com.weldavik.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.db.bean.WireFeedBean;
import com.weldavik.events.ShareEvent;
import com.weldavik.network.info.ShareInfo;
import com.weldavik.util.ShareUtils;
import com.weldavik.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CXFlashActivity extends SlidingActivity implements View.OnClickListener {
    TextView titleView;
    View backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cxflash);
        // Paired with the unregister in onDestroy; without it the bus would keep a reference to
        // the closed screen.
        EventBus.getDefault().register(this);
        titleView = findViewById(R.id.tv_top_title);
        titleView.setText("CX TECH");
        titleView.setTextColor(Color.parseColor("#e29f4e"));
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 shows a success toast only when the result is OK and carries data; every
        // other code goes to LinkedIn.
        if (requestCode != 11) {
            com.linkedin.platform.LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        } else {
            if (resultCode == RESULT_OK && data != null) {
                ToastUtils.showToast(this, "Success");
            }
        }
    }


    /**
     * Kept as a field, so a platform name that matches no case reuses the channel of the previous
     * share, or 0 on the first one.
     */
    int shareChannel = 0;

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(ShareEvent event) {
        // Handles only article shares of type 2 raised by this same activity instance; other
        // events on the bus are ignored.
        if ("文章分享".equals(event.action) && event.activity == this && event.type == 2) {
            Log.e("MainActivity", "一线分享" + event.plateform);
            WireFeedBean wireFeedBean = event.wireFeedBean;
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.title = wireFeedBean.title;
            // The link is built from the feed item's id, and it is also what the copy channel puts
            // on the clipboard.
            shareInfo.url = "http://k.globalnews.example/web/detail_" + wireFeedBean.id;
            shareInfo.imageUrl = "https://file.newsmedia.example/en/web/img/share2.png";
            // Example: "wechat" gives channel 2 and sets the app id; "more" and "whatsapp" both
            // give 0, which goes to shareTextWithChooser.
            switch (event.plateform) {
                case "more":
                    shareChannel = 0;
                    break;
                case "whatsapp":
                    shareChannel = 0;
                    break;
                case "wechatmoment":
                    shareChannel = 1;
                    shareInfo.appId = ZenmeNixApplication.wechatAppId;
                    break;
                case "wechat":
                    shareChannel = 2;
                    shareInfo.appId = ZenmeNixApplication.wechatAppId;
                    break;
                case "linkedin":
                    shareChannel = 3;
                    break;
                case "twitter":
                    shareChannel = 4;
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
            // Channel 7 is handled here and never reaches dispatchShare, which has no case for it.
            if (shareChannel == 7) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setText(shareInfo.url);
                ToastUtils.showToast(this, "Link Copied Successfully");
            }else{
                dispatchShare(shareInfo);
            }
        }
    }

    /**
     * Calls the ShareUtils method for the channel; a number outside 0 to 6 does nothing.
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
                ShareUtils.shareText(this, shareInfo);
                break;
        }
    }
}
