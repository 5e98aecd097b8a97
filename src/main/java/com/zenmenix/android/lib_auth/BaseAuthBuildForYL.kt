/*
 * Holds YL payment input: an order string and a test flag that defaults to false. Pay hands
 * Action.Pay and an optional callback to the inherited build.
 */
package com.zenmenix.android.lib_auth

import android.app.Activity
import android.content.Intent

abstract class BaseAuthBuildForYL : BaseAuthBuild(With.YL) {
    var payParamsOrderInfo: String? = null //一个字符串 “交易流水号”
    var payParamsTest = false //是否是测试模式

    /**
     * 处理响应
     */
    abstract fun onResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity)

    abstract fun onAction(activity: Activity)

    fun pay(listener: ((AuthResult) -> Unit)? = null) = build(Action.Pay,listener)
}
