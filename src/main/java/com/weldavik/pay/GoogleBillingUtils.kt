/*
 * Wraps the auth library's Google Play billing calls into callback-style entry points for querying
 * past purchases and for buying or upgrading a subscription. Each private suspend helper launches
 * the library call on GlobalScope and resumes its continuation with the returned AuthResult.
 * payQuery runs the in-app and subscription queries side by side and returns both in one
 * PayQueryInfo. subscribe first queries existing subscriptions to choose between a new purchase
 * and an upgrade. The public callbacks are posted on the main dispatcher.
 */
package com.weldavik.pay

import android.app.Activity
import com.zenmenix.android.lib_auth.Action
import com.zenmenix.android.lib_auth.Auth
import com.zenmenix.android.lib_auth.AuthResult
import com.zenmenix.android.lib_auth.GoogleProductType
import com.zenmenix.android.lib_auth.ProrationMode
import com.zenmenix.android.lib_auth.With
import com.zenmenix.lib.utils.UtilsLog
import com.weldavik.ZenmeNixApplication
import com.weldavik.pay.info.GoodsBean
import com.weldavik.pay.info.PayQueryInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Google 支付工具
 */

/**
 * 历史订单查询
 */
private suspend fun getPayQuery(type: GoogleProductType): AuthResult = suspendCoroutine {
    GlobalScope.launch {
        val result = Auth.withGoogle().purchaseQuery(type)
        if (result is AuthResult.Success) {
            // Only successful query results are logged, and they go through the error-level log.
            UtilsLog.error("googlePay getPaidQuery $type:${result}")
        }
        it.resume(result)
    }
}

/**
 * 支付
 */
private suspend fun pay(goodsBean: GoodsBean): AuthResult = suspendCoroutine {
    GlobalScope.launch {
        val google = Auth.withGoogle()
        // The activity comes from a weak-style reference held by the application; if it is empty,
        // the caller gets an error result and no purchase flow starts.
        val activity: Activity = ZenmeNixApplication.getInstance().mCurrentActivity.get()
            ?: return@launch it.resume(AuthResult.Error(With.Google, Action.Pay, "no current activity"))
        // The goods must already carry Google product details, or this throws before any purchase
        // starts.
        val productDetail = goodsBean.googleProductDetails!!
        val offerToken = goodsBean.offerToken

        // The fourth argument is null because a new purchase replaces no earlier subscription,
        // unlike the call in update.
        val result = google.pay(
            activity, productDetail, offerToken, null
        )
        it.resume(result)
    }
}

/**
 * 查询应用内商品和订阅的历史订单
 */
fun payQuery(callback: (payQueryInfo: PayQueryInfo) -> Unit) {
    GlobalScope.launch {
        // Both queries are started before either is awaited, so they run concurrently.
        val task1 = async(Dispatchers.IO) {
            getPayQuery(GoogleProductType.INAPP)
        }
        val task2 = async(Dispatchers.IO) {
            getPayQuery(GoogleProductType.SUBS)
        }
        val payQueryInfo = PayQueryInfo()
        val queryProduct = task1.await()
        // A failed query, or one with a null payload, leaves that field unset, and the callback
        // still fires with whatever the other query produced.
        if (queryProduct is AuthResult.Success) queryProduct.any?.let {
            payQueryInfo.inApp = it.toString()
        }

        val querySubs = task2.await()
        if (querySubs is AuthResult.Success) querySubs.any?.let {
            payQueryInfo.subs = it.toString()
        }
        GlobalScope.launch(Dispatchers.Main) {
            callback(payQueryInfo)
        }
    }
}

/**
 * 订阅
 * 判断是新购还是升级
 */
fun subscribe(goodsBean: GoodsBean, callback: (payResult: AuthResult) -> Unit) {
    GlobalScope.launch {
        // 是否为升级订阅
        var isUpdate = false
        // 原订阅sku
        var payParamsPreviousSku = ""
        // 原订阅的purchaseToken
        var payParamsPreviousPurchaseToken = ""
        // 订阅替换模式   1：IMMEDIATE_WITH_TIME_PRORATION；   2：IMMEDIATE_AND_CHARGE_PRORATED_PRICE；   3：IMMEDIATE_WITHOUT_PRORATION；     4   DEFERRED
        var payParamsDesiredProrationMode = 1

        // The current subscriptions decide whether this purchase is new or an upgrade.
        val result = getPayQuery(GoogleProductType.SUBS)

        if (result is AuthResult.Success) result.any?.let {
            try {
                // The payload is parsed as a JSON array of purchase objects, and only its first
                // element is examined.
                val jsonArray = JSONArray(it.toString())
                if (jsonArray.length() > 0) {
                    val jsonStr = jsonArray.optString(0)
                    val jsonO = JSONObject(jsonStr)
                    payParamsPreviousSku = jsonO.optString("productId")
                    payParamsPreviousPurchaseToken = jsonO.optString("purchaseToken")
                    // For example, if the first purchase's productId is "a" and
                    // innerRelationGoodsList contains "a", the upgrade path is taken with that
                    // purchase's token.
                    if (goodsBean.innerRelationGoodsList.contains(payParamsPreviousSku)) isUpdate =
                        true
                }
            } catch (e: JSONException) {
                // Malformed JSON is only printed, which leaves isUpdate false, so a plain purchase
                // follows.
                e.printStackTrace()
            }
        }

        val payResult: AuthResult = if (!isUpdate) {
            UtilsLog.error("googlePay 直接支付")
            pay(goodsBean)
        } else {
            UtilsLog.error("googlePay 升级商品")
            // Only the token and the proration mode are passed on, and the mode is still its
            // initial value of 1.
            update(
                goodsBean,
                payParamsPreviousPurchaseToken,
                payParamsDesiredProrationMode,
            )
        }

        GlobalScope.launch(Dispatchers.Main) {
            callback(payResult)
        }
    }
}

/**
 * 订阅升级支付
 */
private suspend fun update(
    goodsBean: GoodsBean,
    previousPurchaseToken: String,
    prorationMode: Int,
): AuthResult = suspendCoroutine {
    GlobalScope.launch {
        val google = Auth.withGoogle()
        val activity: Activity = ZenmeNixApplication.getInstance().mCurrentActivity.get()
            ?: return@launch it.resume(AuthResult.Error(With.Google, Action.Pay, "no current activity"))

        // The codes follow the list in subscribe, so 2 maps to
        // IMMEDIATE_AND_CHARGE_PRORATED_PRICE, and any code outside 1 to 4 falls back to charging
        // the full price.
        val payParamsProrationMode = when (prorationMode) {
            1 -> ProrationMode.IMMEDIATE_WITH_TIME_PRORATION
            2 -> ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE
            3 -> ProrationMode.IMMEDIATE_WITHOUT_PRORATION
            4 -> ProrationMode.DEFERRED
            else -> ProrationMode.IMMEDIATE_AND_CHARGE_FULL_PRICE
        }
        // 待升级的商品信息对象
        val productDetail = goodsBean.googleProductDetails!!
        // 待升级的商品订阅选项
        val offerToken = goodsBean.offerToken
        // Passing the previous token and the mode makes this call replace the existing
        // subscription rather than add a second one.
        val result = google.pay(
            activity,
            productDetail,
            offerToken,
            previousPurchaseToken,
            payParamsProrationMode
        )
        it.resume(result)
    }
}
