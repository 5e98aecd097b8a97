/*
 * Fetches Google Play product details for the given subscription and one-time product IDs, merges
 * them into the server-supplied goods list, and opens the Google product selection screen with the
 * result. Everything runs in one coroutine on the main dispatcher. The subscription query runs
 * first, and its failure stops the flow with a toast. A failed one-time query is ignored. Each
 * goods entry is then copied into a new GoodsBean, matched to a detail by innerId, priced from its
 * first offer, and passed to the next screen as a parcelable list together with uuid and
 * goodsDesc.
 */
package com.weldavik.pay

import android.content.Intent
import com.zenmenix.android.lib_auth.Auth
import com.zenmenix.android.lib_auth.AuthResult
import com.zenmenix.android.lib_auth.GoogleProductDetails
import com.zenmenix.android.lib_auth.GoogleProductType
import com.zenmenix.lib.utils.ToastUtils
import com.zenmenix.lib.utils.UtilsLog
import com.weldavik.activity.BaseActivity
import com.weldavik.pay.info.GoodsBean
import com.weldavik.pay.info.GoogleGoodsInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException

/**
 * Holds no state, so each query call is independent of earlier ones.
 */
class GoogleProductQuery {
    fun query(
        subs: ArrayList<String>/*订阅*/,
        infos: ArrayList<String>/*买断*/,
        uuid: String,
        goodsInfo: GoogleGoodsInfo,
        activity: BaseActivity,
    ) {
        GlobalScope.launch(Dispatchers.Main) {

            val build = Auth.withGoogle()
            // Collects details from both queries, subscriptions first, so matching below searches
            // one combined list.
            val googleProductDetails: ArrayList<GoogleProductDetails> = ArrayList<GoogleProductDetails>()
            // 查询该账户所对应的产品订阅信息
            if (subs.isNotEmpty()) {
                val authResult = build.payProductQuery(subs, GoogleProductType.SUBS)
                UtilsLog.error("googlePay AuthResult:$authResult")
                when(authResult){
                    is AuthResult.Success -> {
                        // A Success with a null payload is treated like a failed query: the toast
                        // is shown and the screen is not opened.
                        if (authResult.any==null){
                            ToastUtils.show("Failed to get product information from Google. Please check your network and Google account settings.")
                            return@launch
                        }else{
                            (authResult.any as? List<GoogleProductDetails>)?.let {
                                // Reached only when the payload casts to a list. A non-list
                                // payload adds nothing, and the screen still opens with unmatched
                                // goods.
                                googleProductDetails.addAll(it)
                                UtilsLog.error("googlePay AuthResult:${authResult.any}")
                            }
                        }
                    }
                    else->{
                        ToastUtils.show("Failed to get product information from Google. Please check your network and Google account settings.")
                        // Ends the whole coroutine, so the one-time query and the screen launch
                        // are skipped.
                        return@launch
                    }
                }
            }
            // 查询买断类产品信息
            if (infos.isNotEmpty()) {
                // Any non-success result here is ignored, and goods keep whatever subscription
                // details were found.
                when(val authResult = build.payProductQuery(infos, GoogleProductType.INAPP)){
                    is AuthResult.Success -> {
                        (authResult.any as? List<GoogleProductDetails>)?.let {
                            googleProductDetails.addAll(it)
                        }
                    }
                    else->{}
                }
            }

            try {
                val beans: ArrayList<GoodsBean> = ArrayList<GoodsBean>()
                // Every goods entry is added, matched or not; unmatched ones keep GoodsBean's
                // default innerId, details and prices.
                for (bean in goodsInfo.goodsList) {
                    val goodsBean = GoodsBean()
                    goodsBean.goodsId = bean.goodsId
                    goodsBean.goodsName = bean.goodsName
                    goodsBean.info = bean.info
                    goodsBean.flag = bean.flag
                    goodsBean.explanation = bean.explanation
                    goodsBean.shortExplanation = bean.shortExplanation
                    goodsBean.innerType = bean.innerType
                    goodsBean.innerRelationGoodsList = bean.innerRelationGoodsList
                    goodsBean.kind = bean.kind
                    // Scans all details for each goods entry; if two details share a productId,
                    // the later one overwrites the earlier.
                    for (productDetail in googleProductDetails) {
                        if (productDetail.productId == bean.innerId) {
                            goodsBean.innerId = productDetail.productId
                            goodsBean.googleProductDetails = productDetail
                            val subscriptionOfferDetails=productDetail.subscriptionOfferDetails
                            // Products with null or empty offer details, such as one-time
                            // products, get only innerId and the details object, not prices.
                            if (!subscriptionOfferDetails.isNullOrEmpty()) {
                                // Only the first offer is read; later offers are ignored.
                                subscriptionOfferDetails.first().also { subscriptionOfferDetail->
                                    val offerTags=subscriptionOfferDetail.offerTags
                                    // An "offer" tag reads two phases: phase 0 becomes
                                    // introductoryPrice and phase 1 both price and originalPrice,
                                    // e.g. phases [intro, regular] give intro price and regular
                                    // price.
                                    if (offerTags!=null&&offerTags.contains("offer")) {
                                        goodsBean.introductoryPrice = subscriptionOfferDetail. pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                                        goodsBean.price = subscriptionOfferDetail.pricingPhases?.pricingPhaseList?.get(1)?.formattedPrice
                                        goodsBean.originalPrice = subscriptionOfferDetail. pricingPhases?.pricingPhaseList?.get(1)?.formattedPrice
                                        goodsBean.googleProductDetails = productDetail
                                    }else if (offerTags!=null&&offerTags.contains("base")){
                                        goodsBean.introductoryPrice = ""
                                        goodsBean.price = subscriptionOfferDetail.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                                        goodsBean.originalPrice = ""
                                        goodsBean.googleProductDetails = productDetail
                                    }else{
                                        goodsBean.introductoryPrice = ""
                                        goodsBean.price = subscriptionOfferDetail.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                                        goodsBean.originalPrice = ""
                                        goodsBean.googleProductDetails = productDetail
                                    }
                                    goodsBean.offerToken=subscriptionOfferDetail.offerToken
                                    // Takes the last pricing phase's period. For phases [intro,
                                    // regular] this is the regular phase's period; an empty list
                                    // gives null.
                                    goodsBean.subscriptionPeriod = subscriptionOfferDetail.pricingPhases?.pricingPhaseList?.lastOrNull()?.billingPeriod
                                }

                            }
                        }
                    }
                    beans.add(goodsBean)
                }
                val intent = Intent(activity, SelectProductActivityGoogle::class.java)
                intent.putExtra("extData", uuid)
                intent.putExtra("goodsDesc", goodsInfo.goodsDesc)
                // The keys "extData", "goodsDesc" and "goodsBeans" must match what the selection
                // screen reads.
                intent.putParcelableArrayListExtra("goodsBeans", beans)
                activity.startActivity(intent)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
