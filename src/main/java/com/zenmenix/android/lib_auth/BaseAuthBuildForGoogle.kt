/*
 * Turns Play Billing's callback API into suspend calls that each return one AuthResult. Each
 * public call first awaits connect, which gives null when the client is ready, or an Error that
 * the call returns unchanged. The queries wrap queryPurchasesAsync and queryProductDetailsAsync
 * with suspendCoroutine. pay launches the flow on the main thread and keeps its continuation in
 * payContinuation until the client's purchase listener, onPurchasesUpdated, resumes and clears it.
 * pay calls must not overlap on one builder, since a second call replaces the stored continuation.
 */
package com.zenmenix.android.lib_auth

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Google 生成器（Play 结算）
 * Each call answers its own AuthResult: purchaseQuery the owned purchases as a JSON array of Play's purchase JSON
 * (null when there are none), payProductQuery the products as a List<GoogleProductDetails>, pay the bought
 * purchases as such a JSON array in data (the receipt the server checks).
 */
class BaseAuthBuildForGoogle : BaseAuthBuild(With.Google) {

    /**
     * Set only while a pay flow is open, and nulled before each resume, so a continuation is
     * resumed at most once.
     */
    private var payContinuation: Continuation<AuthResult>? = null

    /**
     * Built on first use, so Auth.initAuth must have run by then; every purchase update goes to
     * onPurchasesUpdated.
     */
    private val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(Auth.appContext)
            .setListener { billingResult, purchases -> onPurchasesUpdated(billingResult, purchases) }
            .enablePendingPurchases()
            .build()
    }

    /**
     * 查询已购商品
     */
    suspend fun purchaseQuery(type: GoogleProductType): AuthResult {
        connect(Action.PayQuery)?.let { return it }
        return suspendCoroutine { continuation ->
            val params = QueryPurchasesParams.newBuilder().setProductType(type.value).build()
            // An OK answer with no purchases still yields Success, with any null, because
            // toJsonArray maps empty to null.
            billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
                continuation.resume(
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                        AuthResult.Success(mWith, Action.PayQuery, any = toJsonArray(purchases))
                    else AuthResult.Error(mWith, Action.PayQuery, billingResult.debugMessage)
                )
            }
        }
    }

    /**
     * 查询商品信息
     */
    suspend fun payProductQuery(productIds: ArrayList<String>, type: GoogleProductType): AuthResult {
        connect(Action.CommodityQuery)?.let { return it }
        val (billingResult, productDetailsList) = queryProductDetails(productIds, type)
        return if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
            // Each ProductDetails becomes a serializable GoogleProductDetails; an empty list is
            // still a Success.
            AuthResult.Success(mWith, Action.CommodityQuery, any = productDetailsList.map { toGoogleProductDetails(it) })
        else AuthResult.Error(mWith, Action.CommodityQuery, billingResult.debugMessage)
    }

    /**
     * 发起支付；previousPurchaseToken 不为空时为订阅升级，按 prorationMode 替换原订阅
     */
    suspend fun pay(
        activity: Activity,
        productDetails: GoogleProductDetails,
        offerToken: String?,
        previousPurchaseToken: String?,
        prorationMode: ProrationMode = ProrationMode.IMMEDIATE_WITH_TIME_PRORATION,
    ): AuthResult {
        connect(Action.Pay)?.let { return it }
        // Play's own details of the product are asked for again: the copy has crossed an Intent.
        val (queryResult, productDetailsList) =
            queryProductDetails(listOf(productDetails.productId), productDetails.productType)
        // An empty list, whether the id is unknown or the query failed, ends pay with the query's
        // debugMessage.
        val details = productDetailsList.firstOrNull()
            ?: return AuthResult.Error(mWith, Action.Pay, queryResult.debugMessage)
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        if (offerToken != null) productParams.setOfferToken(offerToken)
        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams.build()))
        // A previous token makes this a subscription replacement that uses prorationMode's Play
        // constant.
        if (previousPurchaseToken != null) {
            flowParams.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(previousPurchaseToken)
                    .setReplaceProrationMode(prorationMode.value)
                    .build()
            )
        }
        // The flow is launched on the main dispatcher, as Play Billing expects launchBillingFlow
        // on the UI thread.
        return withContext(Dispatchers.Main) {
            suspendCoroutine { continuation ->
                payContinuation = continuation
                // payContinuation is stored first, so a result delivered through
                // onPurchasesUpdated can find it.
                val billingResult = billingClient.launchBillingFlow(activity, flowParams.build())
                // A non-OK launch ends pay with an Error at once; the null check skips this when
                // onPurchasesUpdated has already resumed, since a second resume throws.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK && payContinuation != null) {
                    payContinuation = null
                    continuation.resume(AuthResult.Error(mWith, Action.Pay, billingResult.debugMessage))
                }
            }
        }
    }

    // 支付结果
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Updates that arrive with no pay waiting are dropped.
        val continuation = payContinuation ?: return
        payContinuation = null
        val receipt = toJsonArray(purchases)
        continuation.resume(
            when {
                // Example: OK with one purchase gives Success whose data is a one-element JSON
                // array string; OK with no purchases falls through to Error.
                billingResult.responseCode == BillingClient.BillingResponseCode.OK && receipt != null ->
                    AuthResult.Success(mWith, Action.Pay, data = receipt.toString(), any = purchases)
                // USER_CANCELED maps to Cancel whatever purchases holds.
                billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                    AuthResult.Cancel(mWith, Action.Pay)
                else -> AuthResult.Error(mWith, Action.Pay, billingResult.debugMessage)
            }
        )
    }

    // 连接 Play 结算服务，失败时返回错误结果
    private suspend fun connect(action: Action): AuthResult? {
        if (billingClient.isReady) return null
        // Resumes once with the setup outcome: null on OK, otherwise an Error tagged with the
        // caller's action.
        return suspendCoroutine { continuation ->
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    continuation.resume(
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) null
                        else AuthResult.Error(mWith, action, billingResult.debugMessage)
                    )
                }

                // A later disconnect is not handled here; isReady turns false, so the next call
                // reconnects through connect.
                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    private suspend fun queryProductDetails(
        productIds: List<String>,
        type: GoogleProductType,
    ): Pair<BillingResult, List<ProductDetails>> = suspendCoroutine { continuation ->
        val products = productIds.map {
            // Every id in one request shares the given type, so INAPP and SUBS ids need separate
            // calls.
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type.value).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            continuation.resume(Pair(billingResult, productDetailsList))
        }
    }

    /**
     * Null or empty gives null; each purchase's originalJson is parsed, so the array holds
     * objects, not strings.
     */
    private fun toJsonArray(purchases: List<Purchase>?): JSONArray? =
        if (purchases.isNullOrEmpty()) null
        else JSONArray().apply { purchases.forEach { put(JSONObject(it.originalJson)) } }

    private fun toGoogleProductDetails(details: ProductDetails) = GoogleProductDetails(
        details.productId,
        if (details.productType == BillingClient.ProductType.SUBS) GoogleProductType.SUBS else GoogleProductType.INAPP,
        details.title,
        details.subscriptionOfferDetails?.map { offer ->
            GoogleProductDetails.SubscriptionOfferDetails(
                offer.offerToken,
                offer.offerTags,
                GoogleProductDetails.PricingPhases(offer.pricingPhases.pricingPhaseList.map {
                    GoogleProductDetails.PricingPhase(it.formattedPrice, it.billingPeriod)
                })
            )
        }
    )
}
