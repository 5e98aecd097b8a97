// Stand-in for the vendor SDK glue behind Auth.withXX() (the Huawei HMS, QQ, Weibo, OPPO and UnionPay SDKs are
// not served by Maven Central; WeChat and Alipay are answered the same way, since no vendor app is on the device):
// the builders run their step the way the real ones do (through AuthActivity where it hosts them), and the
// "vendor" answers as a user would: a login hands back the account the user picks, given as the system property
// "auth.account" (the account's JSON as the vendor returns it), or a cancel when none is given; an installed
// check says installed; every pay, pay query and share is cancelled, so nothing is ever paid.
package com.zenmenix.android.lib_auth

import android.app.Activity
import android.content.Intent

internal object AuthStandIn {
    fun answer(action: Action, success: (data: String?) -> Unit, cancel: () -> Unit) {
        val account = System.getProperty("auth.account")
        when {
            action == Action.CheckInstalled -> success(null)
            action == Action.Login && !account.isNullOrEmpty() -> success(account)
            else -> cancel()
        }
    }
}

class AuthBuildForHW : BaseAuthBuildForHW() {
    override fun build(action: Action, mCallback: ((result: AuthResult) -> Unit)?) {
        super.build(action, mCallback)
        startAuthActivity()
    }

    override fun init(clientID: String, clientSecret: String, apiKey: String, cpId: String, productId: String, appId: String) {}

    override fun jumpToManageSubsPage(activity: Activity) {}

    override fun payQuery(activity: Activity, l: ((result: AuthResult) -> Unit)?) {
        super.build(Action.PayQuery, l)
        resultCancel()
    }

    override fun onAction(activity: AuthActivity) =
        AuthStandIn.answer(mAction, { resultSuccess(data = it, activity = activity) }, { resultCancel(activity) })

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?, activity: AuthActivity) {}

    override fun initConfig(activity: Activity, forceUpdate: Boolean) {}
}

class AuthBuildForOPPO : BaseAuthBuildForOPPO() {
    override fun build(action: Action, mCallback: ((result: AuthResult) -> Unit)?) {
        super.build(action, mCallback)
        AuthStandIn.answer(mAction, { resultSuccess(data = it) }, { resultCancel() })
    }

    override fun start(activity: Activity) {}

    override fun exit(activity: Activity) {}
}

class AuthBuildForQQ : BaseAuthBuildForQQ() {
    override fun build(action: Action, mCallback: ((result: AuthResult) -> Unit)?) {
        super.build(action, mCallback)
        startAuthActivity()
    }

    override fun onAction(activity: Activity) =
        AuthStandIn.answer(mAction, { resultSuccess(data = it, activity = activity) }, { resultCancel(activity) })

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}

class AuthBuildForWB : BaseAuthBuildForWB() {
    override fun build(action: Action, mCallback: ((result: AuthResult) -> Unit)?) {
        super.build(action, mCallback)
        startAuthActivity()
    }

    override fun onAction(activity: Activity) =
        AuthStandIn.answer(mAction, { resultSuccess(data = it, activity = activity) }, { resultCancel(activity) })

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {}
}

class AuthBuildForWX : BaseAuthBuildForWX() {
    override fun build(action: Action, mCallback: ((result: AuthResult) -> Unit)?) {
        super.build(action, mCallback)
        AuthStandIn.answer(mAction, { resultSuccess(data = it) }, { resultCancel() })
    }

    override fun launchMiniProgram(id: String, path: String, typeRelease: Int): Boolean = false
}

class AuthBuildForYL : BaseAuthBuildForYL() {
    override fun build(action: Action, mCallback: ((result: AuthResult) -> Unit)?) {
        super.build(action, mCallback)
        startAuthActivity()
    }

    override fun onAction(activity: Activity) =
        AuthStandIn.answer(mAction, { resultSuccess(data = it, activity = activity) }, { resultCancel(activity) })

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {}
}

class AuthBuildForZFB : BaseAuthBuildForZFB() {
    override fun build(action: Action, mCallback: ((result: AuthResult) -> Unit)?) {
        super.build(action, mCallback)
        startAuthActivity()
    }

    override fun onAction(activity: Activity) =
        AuthStandIn.answer(mAction, { resultSuccess(data = it, activity = activity) }, { resultCancel(activity) })
}
