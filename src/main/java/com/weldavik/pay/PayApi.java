/*
 * Builds the shop's payment and goods requests as RxJava Observables. Each method gathers its
 * inputs into query parameters or a JSON body, names the target endpoint, and passes a Gson
 * TypeToken so NetService can parse the response into the matching ApiResult wrapper. Every
 * returned Observable runs the request on the io scheduler and delivers on the Android main
 * thread, and nothing is sent until a caller subscribes. The class holds no state. PayManager
 * calls createOrder first, then prePayOrder and getPayStatus with the order number createOrder
 * returns, and it uses fetchGoogleGoods and verifyGoogleReceipt for Google Play purchases.
 */
package com.weldavik.pay;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.zenmenix.lib.api.Api;
import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.net.NetService;
import com.zenmenix.lib.utils.JsonUtils;
import com.weldavik.config.ApiUrls;
import com.weldavik.pay.info.CurrencyInfo;
import com.weldavik.pay.info.GoodListInfo;
import com.weldavik.pay.info.GoogleGoodsInfo;
import com.weldavik.pay.info.OrderInfo;
import com.weldavik.pay.info.PayInfoPre;
import com.weldavik.pay.info.PayOrderInfo;
import com.weldavik.pay.info.PayState;
import com.weldavik.pay.info.VoParms;
import com.weldavik.pay.info.VouchersInfo;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class PayApi {

    /***
     * 请求谷歌商品列表
     */
    public Observable<ApiResult<GoogleGoodsInfo>> fetchGoogleGoods() {
        // No body is posted here. The anonymous TypeToken subclass keeps the full generic type
        // ApiResult<GoogleGoodsInfo> at runtime, which a plain class literal would lose to
        // erasure; every method below repeats this for its own result type.
        return NetService.<ApiResult<GoogleGoodsInfo>>post(ApiUrls.GG_PAY_INNERS_URL).type(new TypeToken<ApiResult<GoogleGoodsInfo>>() {
        }.getType()).build().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /***
     * 生成 umall 支付订单
     */
    public Observable<ApiResult<OrderInfo>> createOrder(CurrencyInfo.GoodsBean goodsBean,
                                                String productId, double price,
                                                String realPayAmount, String discountAmt,
                                                VouchersInfo vouchersInfo,
                                                double voucherDiscountAmount,
                                                String paymentMethod,
                                                String umallPhone, String umallAddress) {
        String url = "https://mall.example/mall/unifiedOrders";
        // The body is assembled in this map and serialized to JSON by upJson at the end, so every
        // value is sent under exactly the key written here.
        ArrayMap<String, Object> param = new ArrayMap<>();
        param.put("type", paymentMethod);//支付方式
        param.put("bisCode", goodsBean.getBisCode());
        param.put("channel", "exampleShop");
        param.put("goodsName", goodsBean.getGoodsName());
        param.put("goodsId", goodsBean.getGoodsId());
        // Both price and orderAmount carry the original price through String.valueOf, so a price
        // of 9.9 is sent as "9.9" and 10 as "10.0". The amounts actually charged come from the
        // realPayAmount and discountAmt strings as given.
        param.put("price", String.valueOf(price));//原价
        param.put("specId", productId);//规格id
        param.put("orderAmount", String.valueOf(price));//订单金额
        param.put("realPayAmount", realPayAmount);//实际支付金额
        param.put("discountAmt", discountAmt);//折扣金额
        // Without a voucher the couponList key is left out rather than sent empty. With one, it is
        // a single-entry list whose amt is voucherDiscountAmount as text, e.g. 2.0 gives "2.0";
        // getMarketVouchersRules() must then be non-null.
        if (vouchersInfo != null) {
            ArrayList list = new ArrayList();
            ArrayMap<String, Object> arg = new ArrayMap<>();
            arg.put("voucherOrCode", vouchersInfo.getMarketVouchersRules().getVouchersOrCode());
            arg.put("couponId", vouchersInfo.getVoucherId());
            arg.put("amt", String.valueOf(voucherDiscountAmount));
            arg.put("bizType", "1");
            list.add(arg);
            param.put("couponList", list);
        }
        // phone and postscript are added only when non-empty. The map is serialized on its own, so
        // external is sent as a JSON string nested inside the body rather than as an object, and
        // an empty map is still sent.
        ArrayMap<String, String> item = new ArrayMap<>();
        if (!TextUtils.isEmpty(umallPhone)) {
            item.put("phone", umallPhone);
        }
        if (!TextUtils.isEmpty(umallAddress)) {
            item.put("postscript", umallAddress);
        }
        param.put("external", JsonUtils.toJson(item));
        // The order is always for one item with no shipping fee.
        param.put("quantity", "1");//数量
        param.put("shippingFee", "0");//运费
        param.put("platform", "android/ExampleApp");//客户端类型
        param.put("backUrl", "");//支付完成后跳转的页面
        return NetService.<ApiResult<OrderInfo>>post(url).type(new TypeToken<ApiResult<OrderInfo>>() {
        }.getType()).upJson(JsonUtils.toJson(param)).build().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /***
     * 查询优惠券和满减策略
     * @param currencyInfo 商品信息
     * @param hasUsd 是否有 USD 支付方式
     * @param amount 总金额
     * @param googleProductId 谷歌商品ID
     */
    public Observable<ApiResult<List<VouchersInfo>>> getVouchers(CurrencyInfo currencyInfo,
                                                         boolean hasUsd,
                                                         double amount,
                                                         String googleProductId) {

        // currencyInfo and its goods must be non-null. The request describes a single line item
        // built from the goods and the Google product id.
        CurrencyInfo.GoodsBean goodsBean = currencyInfo.getGoods();

        VoParms voParms = new VoParms();
        ArrayList<VoParms.GoodsDetailBean> beans = new ArrayList<>();
        beans.add(new VoParms.GoodsDetailBean(goodsBean.getGoodsId(), googleProductId, goodsBean.getStoreGroup(), goodsBean.getCateId()));
        voParms.setGoodsDetail(beans);
        // hasUsd picks the currency code: true sends "USD", false sends "CNY".
        voParms.setMoneyCode(hasUsd ? "USD" : "CNY");
        // The total is sent as text, e.g. 19.99 becomes "19.99"; shipping is fixed at 0 and
        // quantity at 1 to match createOrder.
        voParms.setOrderAmount(String.valueOf(amount));
        voParms.setPlatform("ANDROID");
        voParms.setShippingFee(0);
        voParms.setTotalQuantity(1);
        voParms.setAvailFlag("true");
        return NetService.<ApiResult<List<VouchersInfo>>>post("https://mall.example/mall/myVoucher").type(new TypeToken<ApiResult<List<VouchersInfo>>>() {
        }.getType())
                .upJson(JsonUtils.toJson(voParms)).build().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /***
     * 获取订单详情
     */
    public Observable<ApiResult<PayOrderInfo>> getOrderInfo(String orderSn) {
        // A GET that sends the order number as the orderSn query parameter.
        return NetService.<ApiResult<PayOrderInfo>>get("https://mapi.example/mall/orderInfo")
                .type(new TypeToken<ApiResult<PayOrderInfo>>() {
                }.getType())
                .params("orderSn", orderSn).build().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /***
     * 查询订单支付状态
     */
    public Observable<ApiResult<PayState>> getPayStatus(String orderSn) {
        String url = "https://mapi.example/mall/orderStatus";
        // This query key is spelled ordersn in lower case, unlike the orderSn key used by
        // getOrderInfo; each is sent exactly as written.
        return NetService.<ApiResult<PayState>>get(url).type(new TypeToken<ApiResult<PayState>>() {
        }.getType()).params("ordersn", orderSn).build().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 预支付，获取后台需要的数据
     *
     * @param orderSn 订单号
     * @param payType 支付方式
     */
    public Observable<ApiResult<PayInfoPre>> prePayOrder(String orderSn, String payType) {
        // The map is typed as the SimpleArrayMap interface but built as an androidx ArrayMap, then
        // serialized as the JSON body. This request goes to the app host from Api.Host rather than
        // to the mall endpoints above.
        androidx.collection.SimpleArrayMap<String, String> param = new androidx.collection.ArrayMap<>();
        param.put("orderSn", orderSn);
        param.put("type", payType);
        return NetService.<ApiResult<PayInfoPre>>post(Api.Host + "api/app-api/appPay/prePayOrder")
                .type(new TypeToken<ApiResult<PayInfoPre>>() {
                }.getType())
                .upJson(JsonUtils.toJson(param))
                .build()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /***
     * 根据商品 ID 获取商品详情
     */
    public Observable<ApiResult<CurrencyInfo>> getGoodsInfo(String goodsId) {
        String url = "https://mall.example/mall/goodsInfo";
        // The goods id goes in the lowercase goodsid query parameter.
        return NetService.<ApiResult<CurrencyInfo>>get(url).type(new TypeToken<ApiResult<CurrencyInfo>>() {
        }.getType())
                .params("goodsid", goodsId).build().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /***
     * 查询商品列表
     */
    public Observable<ApiResult<List<GoodListInfo>>> getGoodsList() {
        String url = "https://mall.example/mall/goodsList";
        return NetService.<ApiResult<List<GoodListInfo>>>get(url).type(new TypeToken<ApiResult<List<GoodListInfo>>>() {
        }.getType()).build().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /***
     * 校验收据
     */
    public Observable<ApiResult> verifyGoogleReceipt(String googleSubsData, String googleInners, String subscript, String contentId) {
        // Unlike the JSON posts above, this is a GET, so both Google purchase payloads travel as
        // query parameters.
        String url = Api.Host + "api/app-api/google/cxEnGoogleReceipt";
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("receiptSubscriptionData", googleSubsData);
        param.put("receiptProductsData", googleInners);
        param.put("isSubscript", subscript);
        // extData is a second map serialized to a JSON string and nested inside one query
        // parameter. It carries the user id from AccountApi and a fixed fromChannel of "24".
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("uid", AccountApi.getUid());
        map.put("channel", ((Analytics.ChannelIds) null).userToken);
        map.put("paySourceId", ((Analytics.ChannelIds) null).userId);
        map.put("fromChannel", "24");
        map.put("channelSource", ((Analytics.ChannelIds) null).deviceId);
        map.put("entityId", ((Analytics.ChannelIds) null).deviceId);
        map.put("articleId", ((Analytics.ChannelIds) null).deviceId);
        param.put("extData", JsonUtils.toJson(map));
        // The raw ApiResult type is used, so callers read only the status, code and message, not a
        // typed payload.
        return NetService.<ApiResult>get(url).type(new TypeToken<ApiResult>() {
        }.getType()).params(param).build().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
