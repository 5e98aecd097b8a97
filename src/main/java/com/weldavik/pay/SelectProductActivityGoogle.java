/*
 * Lets the user pick a Google Play product from a horizontal list and buy it. The products come in
 * through Intent extras, and the selected one's HTML explanation and linked synopsis are shown in
 * a WebView and a TextView. Submitting calls `startPurchase`. A successful billing callback goes
 * to `sendGooglePayInfo`, which verifies the receipt through `PayApi`. The result arrives in
 * `PayInfoObserver` (or in `syncGoogleOrder` on retry), which posts a `PayEvent` on EventBus. This
 * activity subscribes to that event and finishes on the success messages, or on the failure
 * message. The static `selectedPosition` is shared by `selectGoods`, `onClick` and `onDestroy`.
 */
package com.weldavik.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.android.lib_auth.AuthResult;
import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.utils.ToastUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.R;
import com.weldavik.activity.BaseActivity;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.WebViewActivity;
import com.weldavik.events.AccountEvent;
import com.weldavik.events.PayEvent;
import com.weldavik.pay.info.GoodsBean;
import com.weldavik.task.LoadingDialogHelper;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.util.AppUtils;
import com.weldavik.util.html.HtmlRenderer;
import com.weldavik.view.CustomDialog;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import analytics.Analytics;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the back, sign-in and submit views, dispatching on view id in
 * `onClick`.
 */
public class SelectProductActivityGoogle extends BaseActivity implements View.OnClickListener {
    private final String TAG = SelectProductActivityGoogle.class.getSimpleName();

    RecyclerView mRecyclerView;
    private Activity mActivity;

    private WebView mContentWebView;
    private TextView mSynopsisView;
    private MyFacedTextView mSignInView;
    private MyFacedTextView mLoginView;
    private MyFacedTextView mAccountView;
    private MyFacedTextView mTitle;
    private MyFacedTextView mSubmitView;

    /**
     * Read from the `goodsBeans` extra, so it is null when the extra is absent; `initViews` and
     * `onClick` both check for null or empty before indexing.
     */
    private ArrayList<GoodsBean> goodsBeans;
    /**
     * Passed unchanged as the last argument of every `verifyGoogleReceipt` request, both the first
     * attempt and a retry.
     */
    private String extData;
    private String desc;
    private LinearLayoutManager mLayoutManager;
    /**
     * Package-private so the static `PayInfoObserver` can assign it. Each request's `onSubscribe`
     * replaces it, so only the latest loading dialog is referenced.
     */
    LoadingDialogHelper loadingDialog;
    /**
     * Index into `goodsBeans` of the product being shown and bought. It starts at 0, which matches
     * the first product rendered by `initViews`. Because it is static, it is shared by every
     * instance of this activity, and `onDestroy` resets it to 0.
     */
    public static int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_select_product_activity_google_layout);
        initWindow();
        mActivity = this;

        // Extras are read before `initViews`, which needs `goodsBeans` and `desc` to fill the
        // views.
        goodsBeans = getIntent().getParcelableArrayListExtra("goodsBeans");
        extData = getIntent().getStringExtra("extData");
        desc = getIntent().getStringExtra("goodsDesc");

        // Registration here pairs with the unregister in `onDestroy`; the two `onEventMainThread`
        // overloads only receive events while registered.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Resets the shared selection so the next launch starts at the first product again.
        selectedPosition = 0;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        ImageView backView = findViewById(R.id.iv_back);
        TextView titleView = findViewById(R.id.tv_top_title);
        titleView.setText(getString(R.string.google_pay_page_title));

        mRecyclerView = findViewById(R.id.select_product_recyclerview);
        mSynopsisView = findViewById(R.id.product_synopsis);
        mContentWebView = findViewById(R.id.product_content);

        AppUtils.configureWebView(mContentWebView);

        // Page loads started by `selectGoods` show a loading dialog, which `onPageFinished`
        // dismisses. Link taps never navigate inside this WebView.
        mContentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                        .UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                        .UNSPECIFIED));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(SelectProductActivityGoogle.this, WebViewActivity.class);
                if (url.contains("privacy")) {
                    intent.putExtra("title", "Privacy Policy");
                } else if (url.contains("terms")) {
                    intent.putExtra("title", "Terms and Conditions");
                }
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
        });
        // Only the first product is rendered at start, matching `selectedPosition` 0. With a null
        // or empty list, no content is loaded and the RecyclerView gets no adapter.
        if (null != goodsBeans && goodsBeans.size() > 0) {
            mContentWebView.setBackgroundColor(Color.parseColor("#F7F7F7"));
            String content = goodsBeans.get(0).explanation;
            mContentWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
            VdsAgent.loadDataWithBaseURL(mContentWebView, "", content, "text/html", "UTF-8", "");
            String synopsis = goodsBeans.get(0).shortExplanation;
            // Converts the synopsis HTML to a Spanned and makes its links tappable through
            // `setTextWithLinks`.
            setTextWithLinks(mSynopsisView, HtmlRenderer.getInstance().toSpanned(this, synopsis));
            // Kept in a field because `selectGoods` scrolls through it with
            // `scrollToPositionWithOffset`.
            mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            ProductAdapter mProductAdapter = new ProductAdapter(mActivity, R.layout.pay_product_select_item_google, goodsBeans);
            mRecyclerView.setAdapter(mProductAdapter);
        }
        initPlaceholder();

        backView.setOnClickListener(this);
        mSignInView = findViewById(R.id.tv_sing_in);
        mSignInView.setOnClickListener(this);
        mLoginView = findViewById(R.id.tv_login);
        mAccountView = findViewById(R.id.tv_account);

        mTitle = findViewById(R.id.title_1);

        // The title text is replaced only when a non-empty `goodsDesc` extra was passed; otherwise
        // the layout's own text stays.
        if (!TextUtils.isEmpty(desc)) {
            mTitle.setText(desc);
        }

        mSubmitView = findViewById(R.id.tv_submit);
        mSubmitView.setOnClickListener(this);

        // Must run after the three login-related views are found, since it changes their
        // visibility and text.
        refreshLoginState();
    }

    private void initPlaceholder(){

    }

    /**
     * Sets or clears only the `FLAG_TRANSLUCENT_STATUS` bit, leaving the window's other flags as
     * they were.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Shows either the sign-in view or the logged-in views, never both. It runs at the end of
     * `initViews` and again on the login `AccountEvent`. The account label falls back from email
     * to phone number to uid, taking the first non-empty one.
     */
    private void refreshLoginState() {
        if (AccountApi.isLoggedIn()) {
            mSignInView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mSignInView, View.GONE);
            mLoginView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLoginView, View.VISIBLE);
            mAccountView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mAccountView, View.VISIBLE);

            if (!TextUtils.isEmpty(AccountApi.getEmail())) {
                mAccountView.setText(AccountApi.getEmail());
            } else if (!TextUtils.isEmpty(AccountApi.getPhoneNumber())) {
                mAccountView.setText(AccountApi.getPhoneNumber());
            } else {
                mAccountView.setText(AccountApi.getUid());
            }
        } else {
            mSignInView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mSignInView, View.VISIBLE);
            mLoginView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLoginView, View.GONE);
            mAccountView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mAccountView, View.GONE);
        }
    }

    /**
     * Places the receipt in exactly one of the two request fields and leaves the other empty. For
     * example, isSub true with receipt "abc" sends token "abc" and goodsToken "". This is the
     * first verification attempt; its error path offers a retry through `syncGoogleOrder`.
     */
    public void sendGooglePayInfo(String receipt, String orderId, boolean isSub) {
        final String token = isSub ? receipt : "";
        final String goodsToken = isSub ? "" : receipt;
        new PayApi().verifyGoogleReceipt(token, goodsToken, orderId, extData)
            .subscribe(new PayInfoObserver(this, receipt, orderId, isSub));
    }
    /**
     * Static nested observer that reaches the activity only through its explicit `activity` field.
     * It keeps `receipt`, `orderId` and `isSubscription` so the retry dialog can resend the same
     * request.
     */
    static class PayInfoObserver implements Observer<ApiResult> {

        private final SelectProductActivityGoogle activity;
        private final String receipt;
        private final String orderId;
        private final boolean isSubscription;

        PayInfoObserver(SelectProductActivityGoogle activity, String receipt, String orderId, boolean isSubscription) {
            this.activity = activity;
            this.receipt = receipt;
            this.orderId = orderId;
            this.isSubscription = isSubscription;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // The loading dialog is created before the request runs. Cancelling it disposes the
            // subscription, so no later callback arrives for that request.
            activity.loadingDialog = new LoadingDialogHelper(activity, activity.getString(R.string.google_pay_msg_1));
            activity.loadingDialog.setCancelListener(new CancelListener(this, disposable));
            activity.loadingDialog.show();
        }

        @Override
        public void onNext(ApiResult apiResult) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }
            UtilsLog.error("googlePay sendGooglePayInfo onNext--result code = " + apiResult.code );
            PayEvent payEvent;
            // Three outcomes. Success posts the success message, which this activity's `PayEvent`
            // handler matches so it finishes. Codes 10501 or 10502 show the server message in a
            // dialog, whose button posts the same success event. Any other code shows a toast and
            // posts the failure message, which also finishes the activity.
            if(apiResult.isSuccess()) {
                payEvent = new PayEvent();
                payEvent.uuid = SelectProductActivityGoogle.class.getSimpleName();
                payEvent.result_msg = "Purchased successfully.";
                EventBus.getDefault().post(payEvent);
            }else if (apiResult.code == 10501 || apiResult.code == 10502) {
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setMessage(apiResult.getMsg());
                builder.setPositiveButton(activity.getString(R.string.google_pay_msg_5), new SuccessDialogListener(this));
                Dialog d = builder.create();
                d.show();
                VdsAgent.showDialog(d);
            } else {
                ToastUtils.show(apiResult.msg);
                payEvent = new PayEvent();
                payEvent.uuid = SelectProductActivityGoogle.class.getSimpleName();
                payEvent.result_msg = "谷歌订单同步失败";
                EventBus.getDefault().post(payEvent);
            }
            // The permission sync runs after every `onNext` outcome here, whereas
            // `syncGoogleOrder` runs it only on success.
            new PermissionSyncTask(activity).execute();
        }

        @Override
        public void onError(Throwable e) {
            // On a network or stream error, the loading dialog is dismissed, permissions are
            // synced anyway, and a dialog offers a retry with the same receipt, orderId and
            // subscription flag.
            UtilsLog.error("googlePay sendGooglePayInfo onError exception:" + e.toString());
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }
            new PermissionSyncTask(activity).execute();
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setMessage(activity.getResources().getString(R.string.google_pay_sync_tip));
            builder.setPositiveButton(activity.getString(R.string.google_pay_msg_4), new RetryDialogListener(this));
            Dialog d = builder.create();
            d.show();
            VdsAgent.showDialog(d);
        }

        @Override
        public void onComplete() {
            // Also dismisses the dialog when the stream completes, covering a completion that
            // arrives without `onNext`.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }
        }

        // Disposes the pending request when the loading dialog is cancelled
        private class CancelListener implements DialogInterface.OnCancelListener {

            private final PayInfoObserver observer;
            private final Disposable disposable;

            public CancelListener(PayInfoObserver observer, Disposable disposable) {
                this.observer = observer;
                this.disposable = disposable;
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                // The `isDisposed` check makes a cancel after the request has already ended do
                // nothing further.
                if (!this.disposable.isDisposed()) {
                    this.disposable.dispose();
                }
            }
        }

        /**
         * Its button treats the 10501/10502 response as a completed purchase: it posts the success
         * event, so the activity finishes.
         */
        private class SuccessDialogListener implements DialogInterface.OnClickListener {

            private final PayInfoObserver observer;

            public SuccessDialogListener(PayInfoObserver observer) {
                this.observer = observer;
            }

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                PayEvent payEvent = new PayEvent();
                payEvent.uuid = SelectProductActivityGoogle.class.getSimpleName();
                payEvent.result_msg = "Purchased successfully.";
                EventBus.getDefault().post(payEvent);
            }
        }

        /**
         * Reaches the outer activity through the observer's fields and starts `syncGoogleOrder`
         * before dismissing the dialog.
         */
        private class RetryDialogListener implements DialogInterface.OnClickListener {

            private final PayInfoObserver observer;

            public RetryDialogListener(PayInfoObserver observer) {
                this.observer = observer;
            }

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                this.observer.activity.syncGoogleOrder(this.observer.receipt, this.observer.orderId, this.observer.isSubscription);
                dialog.dismiss();
            }
        }
    }

    /**
     * Sends the same verification request as `sendGooglePayInfo`, with an inline observer. Unlike
     * `PayInfoObserver`, it runs the permission sync only on success, and its error path only
     * shows a toast. A purchase therefore gets at most one retry dialog.
     */
    public void syncGoogleOrder(String receipt, String orderId, boolean isSub) {
        final String token = isSub ? receipt : "";
        final String goodsToken = isSub ? "" : receipt;
        new PayApi()
                .verifyGoogleReceipt(token, goodsToken, orderId, extData)
                .subscribe(new Observer<ApiResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Overwrites the shared field, so a dialog from the first attempt is no
                        // longer referenced here.
                        loadingDialog = new LoadingDialogHelper(SelectProductActivityGoogle.this, getString(R.string.google_pay_msg_1));
                        loadingDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (!disposable.isDisposed()) {
                                    disposable.dispose();
                                }
                            }
                        });
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        PayEvent payEvent;
                        if (apiResult.isSuccess()) {
                            new PermissionSyncTask(SelectProductActivityGoogle.this).execute();

                            payEvent = new PayEvent();
                            payEvent.uuid = SelectProductActivityGoogle.class.getSimpleName();
                            payEvent.result_msg = "Purchased successfully.";
                            EventBus.getDefault().post(payEvent);
                        } else if (apiResult.code == 10501 || apiResult.code == 10502) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(SelectProductActivityGoogle.this);
                            builder.setMessage(apiResult.getMsg());
                            builder.setPositiveButton(getString(R.string.google_pay_msg_5), new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    dialog.dismiss();

                                    PayEvent payEvent = new PayEvent();
                                    payEvent.uuid = SelectProductActivityGoogle.class.getSimpleName();
                                    payEvent.result_msg = "Purchased successfully.";
                                    EventBus.getDefault().post(payEvent);
                                }
                            });
                            Dialog d = builder.create();
                            d.show();
                            VdsAgent.showDialog(d);
                        } else {
                            ToastUtils.show(apiResult.msg);
                            payEvent = new PayEvent();
                            payEvent.uuid = SelectProductActivityGoogle.class.getSimpleName();
                            payEvent.result_msg = "谷歌订单同步失败";
                            EventBus.getDefault().post(payEvent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        // No retry dialog is shown at this point; the user only sees the sync tip
                        // as a toast.
                        ToastUtils.show(getResources().getString(R.string.google_pay_sync_tip));
                    }

                    @Override
                    public void onComplete() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Does nothing when `pos` is already selected, so tapping the current product does not reload
     * it. Otherwise it scrolls, records the new index and shows the loading dialog that
     * `onPageFinished` dismisses, then reloads the explanation and synopsis. For example, going
     * from 0 to 2 sets `selectedPosition` to 2, and the submit button then buys
     * `goodsBeans.get(2)`.
     */
    public void selectGoods(GoodsBean data, int pos) {
        if (selectedPosition != pos) {
            mRecyclerView.scrollToPosition(pos);
            // An offset of 0 aligns the chosen item's start with the start of the list.
            mLayoutManager.scrollToPositionWithOffset(pos, 0);
            selectedPosition = pos;

            showLoading();

            String content = data.explanation;
            mContentWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
            VdsAgent.loadDataWithBaseURL(mContentWebView, "", content, "text/html", "UTF-8", "");
            String synopsis = data.shortExplanation;
            setTextWithLinks(mSynopsisView, HtmlRenderer.getInstance().toSpanned(this, synopsis));
        }
    }

    /**
     * `LinkMovementMethod` must be set for link spans in the text to respond to taps; without it,
     * links render but do nothing.
     */
    public void setTextWithLinks(TextView htmlTextView, Spanned mySpannedString) {
        htmlTextView.setMovementMethod(LinkMovementMethod.getInstance());
        htmlTextView.setText(mySpannedString);
    }

    /**
     * A product with kind 1 is only sold when the current user has both type 1 and kind 1.
     * Otherwise a dialog with only a Cancel button is shown and the method returns without
     * starting billing. All other products go straight to `GoogleBillingUtilsKt.subscribe`.
     */
    public void startPurchase(final GoodsBean goods) {
        if (goods.kind == 1) {
            if (AccountApi.getCurrentUser().type != 1 || AccountApi.getCurrentUser().kind != 1) {
                CustomDialog.Builder builder = new CustomDialog.Builder(SelectProductActivityGoogle.this);
                builder.setMessage(getString(R.string.google_pay_msg_7));
                builder.setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                });
                Dialog d = builder.create();
                d.show();
                VdsAgent.showDialog(d);
                return;
            }
        }
        GoogleBillingUtilsKt.subscribe(goods, new Function1<AuthResult, Unit>() {
            @Override
            public Unit invoke(AuthResult authResult) {
                UtilsLog.error("googlePay pay:AuthResult" + authResult.toString());
                // Only a Success result continues to server verification. Its data becomes the
                // receipt, the order id is the fixed string "1", and the subscription flag is true
                // only when `innerType` equals "subsData".
                if (authResult instanceof AuthResult.Success) {
                    // Appending "" turns the goods id into the String the tracking call receives.
                    Analytics.trackCompleteSubscription(goods.goodsId + "");

                    ToastUtils.show("Purchased successfully.");
                    sendGooglePayInfo(((AuthResult.Success) authResult).getData(), "1"
                            , "subsData".equals(goods.innerType));
                } else if (authResult instanceof AuthResult.Cancel) {
                    // Cancellation and other failures only show a toast; no `PayEvent` is posted,
                    // so the activity stays open.
                    ToastUtils.show("Payment has been cancelled.");
                } else {
                    ToastUtils.show("Failed to purchase.");
                }
                return null;
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The sign-in view only opens the login screen when no user is logged in.
            case R.id.tv_sing_in:
                if (!AccountApi.isLoggedIn()) {
                    startActivity(new Intent(this, ChooseLoginActivity.class));
                }
                break;
            case R.id.tv_submit:
                // Logged-out users are sent to login first. Logged-in users buy the product at
                // `selectedPosition`, and nothing happens when the product list is null or empty.
                if (!AccountApi.isLoggedIn()) {
                    startActivity(new Intent(this, ChooseLoginActivity.class));
                } else {
                    if (null != goodsBeans && goodsBeans.size() > 0) {
                        startPurchase(goodsBeans.get(selectedPosition));
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent accountEvent) {
        if ("CBI登录成功".equals(accountEvent.action)) {
            refreshLoginState();
        }
    }

    /**
     * Has no threadMode, so EventBus delivers it on the posting thread. It finishes when the uuid
     * is this class's simple name and the message is one of the three accepted strings. The
     * failure message finishes it regardless of uuid.
     */
    @Subscribe
    public void onEventMainThread(PayEvent payEvent) {
        if ((SelectProductActivityGoogle.class.getSimpleName().equals(payEvent.uuid) &&
                ("Purchased successfully.".equals(payEvent.result_msg) || "操作完成".equals(payEvent.result_msg) || "正在确认支付结果...".equals(payEvent.result_msg)))
                || "谷歌订单同步失败".equals(payEvent.result_msg)) {
            finish();
        }
    }
}
