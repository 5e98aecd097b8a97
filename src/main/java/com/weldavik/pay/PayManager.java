/*
 * Drives in-app payments as a lazily created singleton whose fields hold the state of the current
 * flow. startPay records the activity, channel and callback, resets retry state and subscribes
 * orderObserver to a new order. A free order, or a PayPal order once its redirect page opens, goes
 * straight to status polling; WX and ZFB orders fetch pre-pay data, which prePayObserver hands to
 * the matching Auth SDK builder. handleAuthResult starts polling when the SDK reports success,
 * payStateObserver keeps polling until the server reports SUCCESS, and notifyPaySuccess then hands
 * the order number to the callback. Google Play goods load through goodsObserver and
 * GoogleProductQuery, while past purchases are read with payQuery and sent for verification, and
 * because the observers read shared fields such as activity, payChannel, orderSn and
 * loadingDialog, a new startPay replaces the previous flow's values.
 */
package com.weldavik.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenmenix.android.lib_auth.Auth;
import com.zenmenix.android.lib_auth.AuthResult;
import com.zenmenix.android.lib_auth.BaseAuthBuildForWX;
import com.zenmenix.android.lib_auth.BaseAuthBuildForZFB;
import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.utils.ToastUtils;
import com.weldavik.R;
import com.weldavik.activity.BaseActivity;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.pay.info.CurrencyInfo;
import com.weldavik.pay.info.GoodsBean;
import com.weldavik.pay.info.GoogleGoodsInfo;
import com.weldavik.pay.info.OrderInfo;
import com.weldavik.pay.info.PayInfoPre;
import com.weldavik.pay.info.PayInfoPreForWX;
import com.weldavik.pay.info.PayQueryInfo;
import com.weldavik.pay.info.PayState;
import com.weldavik.pay.info.VouchersInfo;
import com.weldavik.pay.protogenes.PayActivity;
import com.weldavik.pay.protogenes.PayType;
import com.weldavik.pay.protogenes.PayTypeFragment;
import com.weldavik.task.LoadingDialogHelper;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.util.Navigator;
import com.weldavik.view.CustomDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PayManager {
    /**
     * Created on the first call of getInstance or initInstance, with no locking.
     */
    private static PayManager instance;

    private BaseActivity activity;

    private LoadingDialogHelper loadingDialog;

    private PayTypeFragment.OrderNumberCallback payCallback;

    /**
     * Static and shared by all calls. initInstance always replaces it, and the other entry points
     * create it only when it is null. requestPrePay uses it without a check, which holds because
     * it is reached only after startPay has created it.
     */
    private static PayApi api;

    private String sourceTag = "";

    /**
     * Counts the status checks scheduled by scheduleStatusCheck in the current cycle. startPay
     * resets it to 0, and so does scheduleStatusCheck once the limit is passed.
     */
    private int retryCount;

    private String payChannel = "";

    /**
     * Set by orderObserver from the created order and read later by the polling, SDK result and
     * success paths.
     */
    private String orderSn = "";

    /**
     * Public and static, so other classes can see it. startPay and scheduleStatusCheck reset it to
     * false, and pollPayStatus reads it to choose the PayPal polling mode.
     */
    public static boolean polling;

    /**
     * Holds the order's zeroOrder flag; "1" means the order needs no third-party payment and is
     * only polled.
     */
    private String zeroOrder = "";//是否免费订单

    public static final String SYNC_ALL_ACTION = "SYNC_ALL_GOOGLEPAY_INFO";


    /***
     * Umall订单请求监听
     */
    private Observer<ApiResult<OrderInfo>> orderObserver = new Observer<ApiResult<OrderInfo>>() {
        @Override
        public void onSubscribe(@NonNull Disposable d) {
            // onSubscribe runs inside subscribe, so the dialog is built with the activity that
            // startPay has just stored. Cancelling the dialog disposes the request, after which
            // onNext is not delivered.
            loadingDialog = new LoadingDialogHelper(activity);
            loadingDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    d.dispose();
                }
            });
            loadingDialog.show();
        }

        @Override
        public void onNext(@NonNull ApiResult<OrderInfo> value) {

            // One of three paths is taken: a free order polls, a PayPal order with a redirect URL
            // opens it and polls, and a WX or ZFB order requests pre-pay data. On the free-order
            // and WX/ZFB paths the loading dialog stays up until a later step dismisses it.
            if (value.isSuccess() && value.data != null) {
                orderSn = value.data.getOrderSn();
                zeroOrder = value.data.getZeroOrder();
                if ("1".equals(zeroOrder)) {
                    pollPayStatus(orderSn);
                } else if (payChannel.equals(PayType.PAYPAL.getCode())
                        && StringUtils.isNotNull(value.data.getReqDate())
                        && StringUtils.isNotEmpty(value.data.getReqDate().getRedirectUrl())) {


                    // The dialog is closed before the redirect page opens, since payment now
                    // happens on that page.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    Intent intent = new Intent(activity, ZenmenixLinkActivity.class);
                    intent.putExtra("url", value.data.getReqDate().getRedirectUrl());
                    intent.putExtra("paypal", "paypal");
                    intent.putExtra("hideMoreActionBtn", true);
                    activity.startActivity(intent);

                    // The outcome on the PayPal page is learned only from the server, so polling
                    // starts right after the page is launched.
                    pollPayStatus(orderSn);
                } else {
                    // An empty order number stops here, with no pre-pay call.
                    if (payChannel.equals(PayType.WX.getCode()) || payChannel.equals(PayType.ZFB.getCode())) {
                        if (StringUtils.isNotEmpty(orderSn)) {
                            requestPrePay(orderSn, payChannel);
                        }
                    }
                }
            } else {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // Shows the server message when there is one, otherwise a fixed text.
                if (TextUtils.isEmpty(value.msg)) {
                    ToastUtils.show("Request error. Please try again later.");
                } else {
                    ToastUtils.show(value.msg);
                }
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            ToastUtils.show("Request error. Please try again later.");
        }

        @Override
        public void onComplete() {
        }
    };


    /***
     * 请求谷歌商品列表
     */
    private Observer<ApiResult<GoogleGoodsInfo>> goodsObserver = new Observer<ApiResult<GoogleGoodsInfo>>() {

        @Override
        public void onSubscribe(Disposable d) {
            // Same cancel pattern as orderObserver; the isDisposed check keeps a repeated cancel
            // from disposing twice.
            loadingDialog = new LoadingDialogHelper(activity);
            loadingDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!d.isDisposed()) {
                        d.dispose();
                    }
                }
            });
            loadingDialog.show();
        }


        @Override
        public void onNext(ApiResult<GoogleGoodsInfo> result) {

            // The dialog is closed on any successful response, before the Play query starts.
            if (result.isSuccess()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // data must hold at least one good or an article. goodsList is dereferenced
                // directly, so it must be non-null whenever data is.
                if (result.isSuccess() && result.data != null && (result.data.goodsList.size() != 0 || result.data.articleInfo != null)) {
                    GoogleGoodsInfo data = result.data;

                    ArrayList<String> subsType = new ArrayList<>();
                    ArrayList<String> prodType = new ArrayList<>();

                    // Ids are split by innerType: subsData goes to the subscription list, permData
                    // and consumData go to the product list, and other types are dropped. For
                    // example, a good with innerId 12 and innerType subsData adds "12" to
                    // subsType.
                    for (GoodsBean goods : data.goodsList) {
                        if ("subsData".equals(goods.innerType)) {
                            subsType.add("" + goods.innerId);
                        } else if ("permData".equals(goods.innerType) || "consumData".equals(goods.innerType)) {
                            prodType.add("" + goods.innerId);
                        }
                    }

                    // GoogleProductQuery receives both id lists, the source tag, the server data
                    // and the activity, and carries the purchase on from there.
                    new GoogleProductQuery().query(subsType, prodType, sourceTag, data, activity);

                } else {
                    ToastUtils.show("Failed to get valid product information.");
                }
            } else {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show("Failed to get valid product information.");
                } else {
                    ToastUtils.show(result.msg);
                }
            }
        }

        @Override
        public void onError(Throwable e) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            ToastUtils.show("Failed to get valid product information.");
        }

        @Override
        public void onComplete() {

        }
    };


    /**
     * 预支付请求监听
     */
    private Observer<ApiResult<PayInfoPre>> prePayObserver = new Observer<ApiResult<PayInfoPre>>() {

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ApiResult<PayInfoPre> payInfoApiResult) {
            // Exceptions raised while starting the SDK, such as a NullPointerException from a
            // missing field of payInfoPre, are caught here and only printed, so the stream does
            // not go to onError.
            try {

                if (payInfoApiResult.isSuccess() && payInfoApiResult.data != null) {
                    startThirdPartyPay(payInfoApiResult.data);
                } else {
                    if (TextUtils.isEmpty(payInfoApiResult.msg)) {
                        ToastUtils.show("Request error. Please try again later.");
                    } else {
                        ToastUtils.show(payInfoApiResult.msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            ToastUtils.show("Request error. Please try again later.");
        }

        // onNext leaves the dialog from order creation showing. It is closed here when the pre-pay
        // request completes, or in onError.
        @Override
        public void onComplete() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * 获取支付结果监听
     */
    private Observer<ApiResult<PayState>> payStateObserver = new Observer<ApiResult<PayState>>() {

        @Override
        public void onSubscribe(@NonNull Disposable d) {

        }

        @Override
        public void onNext(@NonNull ApiResult<PayState> payInfoApiResult) {
            // A non-success response or missing data schedules nothing, which ends polling.
            if (payInfoApiResult.isSuccess() && payInfoApiResult.data != null) {
                PayState payState = payInfoApiResult.data;

                String status = payState.status;

                // Only the exact status SUCCESS completes the payment. Any other value polls again
                // through pollPayStatus, which applies the retry rules.
                if (!TextUtils.isEmpty(status) && "SUCCESS".equals(status)) {
                    notifyPaySuccess();
                } else {
                    pollPayStatus(orderSn);
                }

            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            // Network failures also poll again and, on the capped paths, count toward the retry
            // limit.
            pollPayStatus(orderSn);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * 调起第三方支付
     *
     * @param payInfoPre payinfo
     */
    private void startThirdPartyPay(PayInfoPre payInfoPre) {
        // For each channel, isUrl equal to 1 selects the builder's treatyPay path and any other
        // value selects its pay path. For WX treatyPay, status "2" sends pre_entrustweb_id with
        // useOld false, and any other status sends weixinUrl with useOld true; status must be
        // non-null here.
        if (payChannel.equals(PayType.WX.getCode())) {
            BaseAuthBuildForWX baseAuthBuildForWX = Auth.INSTANCE.withWX();

            if (payInfoPre.isUrl == 1) {
                if (payInfoPre.status.equals("2")) {
                    baseAuthBuildForWX.setTreatyPayParamsData(payInfoPre.pre_entrustweb_id);
                    baseAuthBuildForWX.setTreatyPayParamsUseOld(false);
                    // The callback is a Kotlin Function1 returning Unit, so the Java lambda must
                    // return a value and returns null.
                    baseAuthBuildForWX.treatyPay(authResult -> {
                        handleAuthResult(authResult, payInfoPre.isUrl);
                        return null;
                    });
                } else {
                    baseAuthBuildForWX.setTreatyPayParamsData(payInfoPre.weixinUrl);
                    baseAuthBuildForWX.setTreatyPayParamsUseOld(true);
                    baseAuthBuildForWX.treatyPay(authResult -> {
                        handleAuthResult(authResult, payInfoPre.isUrl);
                        return null;
                    });
                }
            } else {
                // Without wxpayData nothing is launched and no result arrives, so polling never
                // starts for this order.
                PayInfoPreForWX wxpayData = payInfoPre.wxpayData;
                if (wxpayData != null) {
                    // The six fields are copied unchanged from the server's response; wxpayData
                    // and payInfoPre.wxpayData are the same object.
                    baseAuthBuildForWX.setPayParamsNonceStr(wxpayData.noncestr);
                    baseAuthBuildForWX.setPayParamsPackageValue(payInfoPre.wxpayData.packagevalue);
                    baseAuthBuildForWX.setPayParamsPartnerId(payInfoPre.wxpayData.partnerid);
                    baseAuthBuildForWX.setPayParamsPrepayId(payInfoPre.wxpayData.prepayid);
                    baseAuthBuildForWX.setPayParamsSign(payInfoPre.wxpayData.sign);
                    baseAuthBuildForWX.setPayParamsTimeStamp(payInfoPre.wxpayData.timestamp);
                    baseAuthBuildForWX.pay(authResult -> {
                        handleAuthResult(authResult, payInfoPre.isUrl);
                        return null;
                    });
                }
            }
        } else if (payChannel.equals(PayType.ZFB.getCode())) {
            BaseAuthBuildForZFB baseAuthBuildForZFB = Auth.INSTANCE.withZFB();
            if (payInfoPre.isUrl == 1) {
                baseAuthBuildForZFB.setTreatyPayParamsData(payInfoPre.alipayData);
                baseAuthBuildForZFB.treatyPay(authResult -> {
                    handleAuthResult(authResult, payInfoPre.isUrl);
                    return null;
                });
            } else {
                baseAuthBuildForZFB.setPayParamsOrderInfo(payInfoPre.alipayData);
                baseAuthBuildForZFB.pay(authResult -> {
                    handleAuthResult(authResult, payInfoPre.isUrl);
                    return null;
                });
            }
        }

    }

    /**
     * Only Success starts polling; Cancel, Error and Uninstalled just show a toast and leave the
     * order without a status check. isUrl picks the wording: a success with isUrl 1 shows
     * "Successful", while a regular pay success shows "Payment successful".
     */
    private void handleAuthResult(AuthResult result, int isUrl) {
        if (result instanceof AuthResult.Success) {
            pollPayStatus(orderSn);
            if (isUrl == 1) {
                ToastUtils.show("Successful");
            } else {
                ToastUtils.show("Payment successful");
            }
        } else if (result instanceof AuthResult.Cancel) {
            if (isUrl == 1) {
                ToastUtils.show("Cancelled");
            } else {
                ToastUtils.show("Payment cancelled");
            }
        } else if (result instanceof AuthResult.Error) {
            if (isUrl == 1) {
                ToastUtils.show("Failed");
            } else {
                ToastUtils.show("Payment failed");
            }
        } else if (result instanceof AuthResult.Uninstalled) {
            // Any channel other than WX gets the Alipay wording.
            if (payChannel.equals(PayType.WX.getCode())) {
                ToastUtils.show("WeChat App is not downloaded, so WeChat Wallet can’t be used to pay.");
            } else {
                ToastUtils.show("The Alipay App is not downloaded and  Alipay can’t be used to pay.");
            }
        }
    }

    /**
     * Unlike initInstance, this never creates api; the entry methods below do that when needed.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * api is replaced with a new PayApi on every call, even when the singleton already exists.
     */
    public static PayManager initInstance() {

        if (instance == null) {
            instance = new PayManager();
        }

        api = new PayApi();

        return instance;
    }

    /**
     * 通知支付成功
     */
    private void notifyPaySuccess() {
        // Closes the dialog left open since order creation, then reports the paid order number.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (payCallback != null) {
            payCallback.onOrderNumber(orderSn);
        }
    }


    /**
     * 轮询回调结果
     */
    public void pollPayStatus(String orderSn) {
        // WX and ZFB always use the capped scheduleStatusCheck.
        if (payChannel.equals(PayType.WX.getCode())) {//微信轮询支付结果
            scheduleStatusCheck(orderSn);
        } else if (payChannel.equals(PayType.ZFB.getCode())) {//支付宝轮询支付结果
            scheduleStatusCheck(orderSn);
        } else if (payChannel.equals(PayType.PAYPAL.getCode())) {//PayPal轮询
            // For PayPal, a free order uses the capped path. A paid order with polling false
            // schedules another check 3 seconds later without touching retryCount, so that path
            // has no retry cap. With polling true it uses the capped path, but only while the
            // current activity is a PayActivity that is not finishing.
            if ("1".equals(zeroOrder)) {//免费订单
                scheduleStatusCheck(orderSn);
            } else {
                if (!polling) {
                    // new Handler() binds to the calling thread's looper, so this must be called
                    // on a thread that has one.
                    new Handler().postDelayed(() -> api.getPayStatus(orderSn).subscribe(payStateObserver), 3000L);
                } else {
                    if (activity instanceof PayActivity) {
                        if (!activity.isFinishing()) {
                            scheduleStatusCheck(orderSn);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call counts one attempt. Starting from 0, the first call makes it 1 and schedules a
     * check in 3 seconds, and the second makes it 2 and schedules another. The third makes it 3,
     * resets it to 0, clears polling and, for WX, opens the Navigator with the activity, so a
     * cycle makes at most two server checks.
     */
    private void scheduleStatusCheck(String orderSn) {
        retryCount++;
        if (retryCount <= 2) {
            new Handler().postDelayed(() -> api.getPayStatus(orderSn).subscribe(payStateObserver), 3000L);
        } else {
            retryCount = 0;
            polling = false;

            if (payChannel.equals(PayType.WX.getCode())) {
                Navigator.getInstance().open(activity);
            }
        }
    }


    /**
     * 同步 google 收据
     *
     * @param subsData 会员数据
     * @param inners   内购数据
     */
    private void verifyGooglePurchase(BaseActivity activity, String subsData, String inners) {

        // The activity parameter shadows the field, so the dialog, toasts and permission sync
        // below all use the passed activity. The "0" is sent as the isSubscript value.
        if (api == null) {
            api = new PayApi();
        }

        api.verifyGoogleReceipt(subsData, inners, "0", "").subscribe(new Observer<ApiResult>() {

            @Override
            public void onSubscribe(Disposable d) {


                loadingDialog = new LoadingDialogHelper(activity, activity.getString(R.string.google_pay_msg_1));

                loadingDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (!d.isDisposed()) {
                            d.dispose();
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

                // Permissions are synced after every server response, whatever its result, before
                // the outcome is shown.
                new PermissionSyncTask(activity).execute();

                if (apiResult.isSuccess()) {
                    ToastUtils.show(activity.getString(R.string.google_pay_msg_2));
                } else if (apiResult.code == 10501 || apiResult.code == 10502) {

                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    builder.setMessage(apiResult.getMsg());

                    builder.setPositiveButton(activity.getString(R.string.google_pay_msg_5),
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    // VdsAgent calls report the click and the dialog display to
                                    // the GrowingIO SDK.
                                    VdsAgent.onClick(this, dialog, which);
                                    dialog.dismiss();
                                }
                            });
                    Dialog dialog = builder.create();
                    dialog.show();
                    VdsAgent.showDialog(dialog);

                } else {
                    ToastUtils.show(apiResult.msg);
                }
            }

            @Override
            public void onError(Throwable e) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                ToastUtils.show(activity.getString(R.string.google_pay_msg_3));
            }

            @Override
            public void onComplete() {

                // Also closed on completion, which covers a stream that completes without onNext.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /***
     * 查询并同步用户的购买信息
     */
    public void syncAllGooglePurchases() {
        // A silent sync: no dialog is shown and errors are ignored. PermissionSyncTask uses the
        // activity field, so loadGoogleGoods or startPay must have set it first.
        GoogleBillingUtilsKt.payQuery(new Function1<PayQueryInfo, Unit>() {
            @Override
            public Unit invoke(PayQueryInfo payQueryInfo) {

                if (api == null) {
                    api = new PayApi();
                }

                api.verifyGoogleReceipt(payQueryInfo.getSubs(), payQueryInfo.getInApp(), "0", "").subscribe(new Observer<ApiResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                        new PermissionSyncTask(activity).execute();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

                return null;
            }
        });
    }

    /***
     * 发起查询，并且同步用户信息
     */
    public void restorePurchases(BaseActivity activity) {
        // The activity passed in, not the field, is used for the toast and the verification.
        GoogleBillingUtilsKt.payQuery(new Function1<PayQueryInfo, Unit>() {
            @Override
            public Unit invoke(PayQueryInfo payQueryInfo) {

                // Verification runs when either payload is present. Only when both are empty is
                // the nothing-to-restore message shown, posted with runOnUiThread so it appears on
                // the main thread whichever thread payQuery calls back on.
                if (StringUtils.isEmpty(payQueryInfo.getSubs()) && StringUtils.isEmpty(payQueryInfo.getInApp())) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(activity.getString(R.string.google_pay_msg_6));
                        }
                    });

                } else {
                    verifyGooglePurchase(activity, payQueryInfo.getSubs(), payQueryInfo.getInApp());
                }

                return null;
            }
        });
    }


    /**
     * 请求所有 google 商品
     */
    public void loadGoogleGoods(BaseActivity mActivity) {

        // Stored for goodsObserver, which builds its dialog and starts the Play query with it.
        activity = mActivity;

        if (api == null) {
            api = new PayApi();
        }
        api.fetchGoogleGoods().subscribe(goodsObserver);
    }

    /***
     * 启动支付
     */
    public void startPay(CurrencyInfo.GoodsBean goodsBean,
                         String productId,
                         double price,
                         String realPayAmount,
                         String discountAmt,
                         VouchersInfo vouchersInfo,
                         double voucherDiscountAmount,
                         String payChannel,
                         PayActivity activity,
                         PayTypeFragment.OrderNumberCallback payCallback,
                         String umallPhone,
                         String postscript
    ) {
        // These must be set before subscribe, because orderObserver's onSubscribe runs during that
        // call and uses the activity, and its later steps read the channel and callback.
        this.activity = activity;
        this.payChannel = payChannel;
        this.payCallback = payCallback;

        if (api == null) {
            api = new PayApi();
        }

        // Clears retry state left from an earlier order so the new one gets a full set of checks.
        retryCount = 0;

        polling = false;

        api.createOrder(goodsBean, productId, price, realPayAmount, discountAmt,
                vouchersInfo, voucherDiscountAmount,
                payChannel, umallPhone, postscript).subscribe(orderObserver);
    }

    /**
     * 请求预支付信息，并调起第三方支付
     */
    public void requestPrePay(String orderSn, String type) {
        // Called from orderObserver with the order just created; prePayObserver launches the SDK
        // with the response.
        api.prePayOrder(orderSn, type).subscribe(prePayObserver);
    }

}
