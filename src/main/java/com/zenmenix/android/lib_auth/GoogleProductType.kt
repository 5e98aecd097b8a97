package com.zenmenix.android.lib_auth

import com.android.billingclient.api.BillingClient

/**
 * Google 商品类型
 */
enum class GoogleProductType(val value: String) {
    // 应用内商品（买断、消耗）
    INAPP(BillingClient.ProductType.INAPP),

    // 订阅
    SUBS(BillingClient.ProductType.SUBS)
}
