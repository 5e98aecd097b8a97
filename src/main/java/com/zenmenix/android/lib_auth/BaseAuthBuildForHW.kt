/*
 * Builder for With.HW holding parameters for login, pay, purchase query, commodity query and
 * consume. The public action methods only record the action and callback through build. Subclasses
 * must supply init with the credentials and carry the action out in onAction and onResult, both of
 * which receive an AuthActivity.
 */
package com.zenmenix.android.lib_auth

import android.app.Activity
import android.content.Intent

abstract class BaseAuthBuildForHW
    : BaseAuthBuild(With.HW) {

    var payParamsProductName: String? = null
    var payParamsProductId: String? = null
    var payParamsIsProductHosting: Boolean = false
    var payParamsHostingProductId: String? = null
    var payParamsAmount: String? = null
    var payParamsPriceType: Int = 0
    var payParamsCurrency: String? = null
    var payParamsCountry: String? = null
    var payParamsDeveloperPayload: String? = null
    var payParamsSdkChannel: String? = null
    var payParamsServiceCatalog: String = "X5"
    var payParamsPublicKey: String? = null


    var payQueryParamsRecord: Boolean = false
    var commodityQueryParamsInfoList: List<String>? = null
    var commodityQueryParamsInfoListSubs: List<String>? = null
    var commodityQueryParamsInfoListNon: List<String>? = null
    var payConsumeParamsPurchaseToken: String? = null

    abstract fun init(
        clientID: String,
        clientSecret: String,
        apiKey: String,
        cpId: String,
        productId: String,
        appId: String
    )

    fun login(l: ((result: AuthResult) -> Unit)? = null) {
        build(Action.Login, l)
    }

    fun pay(l: ((result: AuthResult) -> Unit)? = null) {
        build(Action.Pay, l)
    }

    fun payConsume(l: ((result: AuthResult) -> Unit)? = null) {
        build(Action.PayConsume, l)
    }

    abstract fun jumpToManageSubsPage(activity: Activity)

    // Unlike the overload below, this variant takes an Activity and a callback directly instead of
    // recording a PayQuery action through build.
    abstract fun payQuery(
        activity: Activity,
        l: ((result: AuthResult) -> Unit)? = null
    )

    fun payQuery(l: ((result: AuthResult) -> Unit)? = null) {
        build(Action.PayQuery, l)
    }

    // The callback is non-null here, unlike in the other action methods.
    fun commodityQuery(callback: (result: AuthResult) -> Unit) {
        build(Action.CommodityQuery, callback)
    }

    abstract fun onAction(activity: AuthActivity)

    abstract fun onResult(requestCode: Int, resultCode: Int, data: Intent?, activity: AuthActivity)

    // forceUpdate defaults to false, and what it forces is left to subclasses.
    abstract fun initConfig(activity: Activity,forceUpdate: Boolean = false)



}
