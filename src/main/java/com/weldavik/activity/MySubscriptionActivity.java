/*
 * Subscription menu whose back button and five entries all go through one onClick that dispatches
 * on the view id. Any tap that ClickUtils.isFastClick flags is dropped before dispatch, and the
 * sync entry hands this activity to PayManager.restorePurchases.
 */
package com.weldavik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.pay.PayManager;
import com.weldavik.util.ClickUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import analytics.Analytics;

/**
 * Subscription menu. Record, history and redeem open web pages in ZenmenixLinkActivity with its
 * extra action button hidden. The Google entry opens the Play subscription page.
 */
public class MySubscriptionActivity extends SlidingActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar2();
        setContentView(R.layout.activity_my_subscription);
        setupViews();
    }

    private void setupViews(){
        View backBtn = findViewById(R.id.iv_back);
        TextView titleTv = findViewById(R.id.tv_top_title);
        titleTv.setText("MySubscription");
        backBtn.setOnClickListener(this);

        // Every entry uses this activity as its listener, so each tap goes through the fast-click
        // check in onClick.
        findViewById(R.id.ll_record).setOnClickListener(this);
        findViewById(R.id.ll_history).setOnClickListener(this);
        findViewById(R.id.ll_google_subscription).setOnClickListener(this);
        findViewById(R.id.ll_synchronization).setOnClickListener(this);
        findViewById(R.id.ll_redeem).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // When isFastClick returns true the tap is ignored entirely, the back button included.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // The break sits after this block rather than inside it, but it still ends the case
            // before the next one.
            case R.id.ll_record:{
                Intent it = new Intent(context, ZenmenixLinkActivity.class);
                it.putExtra("url", "https://u.newsglobal.example/user/currentGoogle.html");
                it.putExtra("hideMoreActionBtn", true);
                context.startActivity(it);
            }
            break;
            case R.id.ll_history:{
                Intent it = new Intent(context, ZenmenixLinkActivity.class);
                it.putExtra("url", "https://u.newsglobal.example/user/historyGoogle.html");
                it.putExtra("hideMoreActionBtn", true);
                context.startActivity(it);
                break;
            }
            case R.id.ll_google_subscription:{
                // An implicit ACTION_VIEW intent, so the system picks the app that opens the page
                // instead of ZenmenixLinkActivity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(
                        Uri.parse("https://play.google.com/store/account/subscriptions"));
                startActivity(intent);
                break;
            }
            case R.id.ll_redeem:{
                Intent it = new Intent(context, ZenmenixLinkActivity.class);
                it.putExtra("url", "https://u.newsglobal.example/user/redeemGoogle.html");
                it.putExtra("hideMoreActionBtn", true);
                context.startActivity(it);
                break;
            }
            case R.id.ll_synchronization:{
                Analytics.ChannelIds channelIds = null;
                channelIds.userToken = "";
                channelIds.userId = "";
                // initInstance supplies the PayManager instance, and the restore runs with this
                // activity as its argument.
                PayManager.initInstance().restorePurchases(this);
                break;
            }
        }
    }
}
