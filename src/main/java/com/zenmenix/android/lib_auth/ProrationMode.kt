/*
 * Each entry carries the matching Play Billing ProrationMode constant as value, which pay hands to
 * setReplaceProrationMode when replacing a subscription; pay's default is
 * IMMEDIATE_WITH_TIME_PRORATION.
 */
package com.zenmenix.android.lib_auth

import com.android.billingclient.api.BillingFlowParams

/**
 * 订阅替换模式
 */
enum class ProrationMode(val value: Int) {
    IMMEDIATE_WITH_TIME_PRORATION(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION),
    IMMEDIATE_AND_CHARGE_PRORATED_PRICE(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE),
    IMMEDIATE_WITHOUT_PRORATION(BillingFlowParams.ProrationMode.IMMEDIATE_WITHOUT_PRORATION),
    DEFERRED(BillingFlowParams.ProrationMode.DEFERRED),
    IMMEDIATE_AND_CHARGE_FULL_PRICE(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_FULL_PRICE)
}
