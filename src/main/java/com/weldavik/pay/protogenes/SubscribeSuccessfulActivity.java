/*
 * Shows the result screen after a purchase: account, package, total and order number. On create it
 * posts a success PayEvent and shows loading. It then either loads the order straight away or, for
 * the STRIPE label, first polls the payment status through checkPayStatus and statusObserver. A
 * "SUCCESS" status leads to loadOrderInfo, which fills the views and hides loading; once the poll
 * limit is reached, loading is hidden without order details. Delayed polls go through a Handler
 * whose pending posts are cleared in onDestroy.
 */
package com.weldavik.pay.protogenes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zenmenix.lib.api.ApiResult;
import com.weldavik.R;
import com.weldavik.activity.BaseActivity;
import com.weldavik.events.PayEvent;
import com.weldavik.pay.PayApi;
import com.weldavik.pay.info.PayOrderInfo;
import com.weldavik.pay.info.PayState;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 订阅成功
 */
public class SubscribeSuccessfulActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImageView;
    private MyFacedTextView titleView;
    private MyFacedTextView accountView;
    private MyFacedTextView packageTypeView;
    private MyFacedTextView totalView;
    private MyFacedTextView orderView;
    private MyFacedTextView submitView;
    private String account;
    private String goodsName;
    private String price;
    private String orderNumber;
    /**
     * Incremented by checkPayStatus before its limit check and never reset.
     */
    private int retryCount; //请求次数

    PayApi payRequest = new PayApi();

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread creating the
     * activity.
     */
    private final Handler handler = new Handler();

    /**
     * The same observer is subscribed again for each poll; a "SUCCESS" status stops polling, while
     * any other outcome, errors included, asks for another round.
     */
    private Observer<ApiResult<PayState>> statusObserver = new Observer<ApiResult<PayState>>() {
        @Override
        public void onSubscribe(@NonNull Disposable disposable) {
            addDisposable(disposable);
        }

        @Override
        public void onNext(@NonNull ApiResult<PayState> result) {
            // A reply that is not a success, or has no data, also counts against the poll limit.
            if (result.isSuccess() && result.data != null) {
                String status = result.data.status;
                if (!TextUtils.isEmpty(status) && "SUCCESS".equals(status)) {
                    loadOrderInfo(payRequest);
                } else {
                    checkPayStatus();
                }
            } else {
                checkPayStatus();
            }
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(@NonNull Throwable e) {
            checkPayStatus();
        }
    };



    private void loadOrderInfo(PayApi payRequest) {
        payRequest.getOrderInfo(orderNumber).subscribe(new Observer<ApiResult<PayOrderInfo>>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(ApiResult<PayOrderInfo> result) {

                // Account and goods name come from the intent and are shown even when the order
                // request did not succeed.
                if (!TextUtils.isEmpty(account)) {
                    accountView.setText(account);
                }
                if (!TextUtils.isEmpty(goodsName)) {
                    packageTypeView.setText(goodsName);
                }
                if (result.isSuccess() && result.data != null) {
                    PayOrderInfo orderInfo = result.data;
                    if (!TextUtils.isEmpty(orderInfo.payAmount)) {
                        // The price extra is put in front of the server's amount, e.g. price "$"
                        // and payAmount "9.99" show "$9.99".
                        totalView.setText(price + orderInfo.payAmount);
                    }
                }
                if (!TextUtils.isEmpty(orderNumber)) {
                    orderView.setText(orderNumber);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Loading is hidden on both error and completion, so a failed lookup leaves the
                // fields unfilled.
                dismissLoading();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    private void initView() {
        new PermissionSyncTask(this).execute();
        backImageView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_top_title);
        titleView.setText(getString(R.string.google_pay_page_title));
        accountView = findViewById(R.id.tv_account);
        packageTypeView = findViewById(R.id.tv_packge_type);
        totalView = findViewById(R.id.tv_total);
        orderView = findViewById(R.id.tv_order);
        submitView = findViewById(R.id.tv_submit);

        backImageView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        goodsName = intent.getStringExtra("goodsName");
        price = intent.getStringExtra("price");
        orderNumber = intent.getStringExtra("orderNumber");
        String type = intent.getStringExtra("payType");

        PayEvent event = new PayEvent();
        event.result_msg = "Purchased successfully.";
        // The event is posted on every open, before any status poll or order lookup.
        EventBus.getDefault().post(event);

        showLoading();

        // Compares against the label "stripe", not the code, so the payType extra must carry the
        // label.
        if (PayType.STRIPE.getLabel().equals(type)) {
            checkPayStatus();
        } else {
            loadOrderInfo(payRequest);

        }
    }

    // Polls the payment state at most twice, three seconds apart.
    private void checkPayStatus() {

        // Example: the first and second calls raise retryCount to 1 and 2 and each schedule a
        // request; the third raises it to 3, fails the test and hides loading.
        if (++retryCount <= 2) {
            handler.postDelayed(() -> payRequest.getPayStatus(orderNumber).subscribe(statusObserver), 3000);
        } else {
            dismissLoading();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.tv_submit) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_subscribe_successful);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed poll so no request starts after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
