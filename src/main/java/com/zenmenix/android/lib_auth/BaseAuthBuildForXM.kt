/*
 * Collects XM login and payment settings as mutable properties and leaves the platform work to
 * subclasses through abstract methods. Login and pay only pass an Action and an optional
 * AuthResult callback to the inherited build.
 */
package com.zenmenix.android.lib_auth

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

abstract class BaseAuthBuildForXM : BaseAuthBuild(With.XM) {
    //登录方式默认是优先使用本媒体帐号登陆
    var loginParamsType = XMLoginType.AutoFirst
    var loginParamsExtra: String? = null

    //登录方式默认是使用本媒体帐号登陆
    var loginParamsAccountType =
        XMAccountType.XM

    //支付方式默认是直接充值金额
    var payParamsPayType =
        XMPayType.Amount

    //支付基本参数
    var payParamsProductCode: String? = null
    var payParamsAmount: Int? = null
    /**
     * Quantity starts at 1, while product code, amount, order id and user info start as null until
     * a caller sets them.
     */
    var payParamsQuantity = 1
    var payParamsOrderId: String? = null
    var payParamsUserInfo: String? = null

    abstract fun onAction(activity: AppCompatActivity)

    abstract fun init()

    abstract fun initConfig(activity: Activity, isDialog: Boolean = false, isToast: Boolean = false)

    abstract fun removeAllListener()

    fun login(listener: ((AuthResult) -> Unit)? = null) = build(Action.Login, listener)

    fun pay(listener: ((AuthResult) -> Unit)? = null) = build(Action.Pay, listener)
}
