/*
 * The Stripe builder is tied to With.Stripe and carries four nullable payment fields. Its onAction
 * needs an AppCompatActivity rather than a plain Activity, and this class declares no result hook.
 */
package com.zenmenix.android.lib_auth

import androidx.appcompat.app.AppCompatActivity

/**
 * Stripe生成器
 */
abstract class BaseAuthBuildForStripe : BaseAuthBuild(With.Stripe) {
    /**
     * 支付参数-CustomerId
     * [Action.Pay]
     * */
    var payParamsCustomer: String? = null

    /**
     * 支付参数-EphemeralKey
     * [Action.Pay]
     * */
    var payParamsEphemeralKey: String? = null

    /**
     * 支付参数-PaymentIntentClientSecret
     * [Action.Pay]
     * */
    var payParamsPaymentIntent: String? = null

    /**
     * 支付参数-商户名称
     * [Action.Pay]
     * */
    var payParamsMerchantName: String? = null

    /**
     * 代理发起操作
     * */
    abstract fun onAction(activity: AppCompatActivity)

    /**
     * 发起支付
     * */
    fun pay(callback: ((AuthResult) -> Unit)? = null) {
        // Only Action.Pay and the callback go to build, so the four payment fields must be set on
        // the object beforehand.
        this.build(Action.Pay, callback)
    }
}
