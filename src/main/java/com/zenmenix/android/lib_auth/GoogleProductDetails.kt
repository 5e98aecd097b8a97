package com.zenmenix.android.lib_auth

import java.io.Serializable

/**
 * Google 商品信息（Play 的 ProductDetails 的副本）
 * Serializable, so it travels with the goods in an Intent; the builder asks Play for the product again to pay.
 */
data class GoogleProductDetails(
    val productId: String,
    val productType: GoogleProductType,
    val title: String?,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) : Serializable {

    data class SubscriptionOfferDetails(
        val offerToken: String,
        val offerTags: List<String>?,
        val pricingPhases: PricingPhases?,
    ) : Serializable

    data class PricingPhases(
        val pricingPhaseList: List<PricingPhase>?,
    ) : Serializable

    data class PricingPhase(
        val formattedPrice: String?,
        val billingPeriod: String?,
    ) : Serializable
}
