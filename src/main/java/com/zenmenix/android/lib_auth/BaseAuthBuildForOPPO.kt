/*
 * OPPO pay builder: callers fill the payParams fields and call pay, which records Action.Pay and
 * the callback through build. Subclasses implement start and exit.
 */
package com.zenmenix.android.lib_auth

import android.app.Activity

abstract class BaseAuthBuildForOPPO
    : BaseAuthBuild(With.OPPO) {
    var payParamsProductName: String? = null
    var payParamsProductDesc: String? = null
    var payParamsCallbackUrl: String? = null
    var payParamsOrderId: String? = null
    var payParamsUseCachedChannel: Boolean = false
    var payParamsAmount: Int? = null
    var payParamsAttach: String? = null

    fun pay(l: ((result: AuthResult) -> Unit)? = null) {
        build(Action.Pay, l)
    }

    abstract fun start(activity: Activity)

    abstract fun exit(activity: Activity)
}
