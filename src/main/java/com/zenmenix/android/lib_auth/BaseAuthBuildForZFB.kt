/*
 * Holds ZFB order and treaty payload strings. Pay and treatyPay differ only in the Action they
 * give to the inherited build: Pay or TreatyPay.
 */
package com.zenmenix.android.lib_auth

import android.app.Activity

abstract class BaseAuthBuildForZFB : BaseAuthBuild(With.ZFB) {
    var payParamsOrderInfo: String? = null
    var treatyPayParamsData: String? = null

    abstract fun onAction(activity: Activity)

    fun pay(listener: ((AuthResult) -> Unit)? = null) = build(Action.Pay, listener)

    fun treatyPay(listener: ((AuthResult) -> Unit)? = null) = build(Action.TreatyPay,listener)
}
