/*
 * The QQ builder passes With.QQ to the BaseAuthBuild constructor and holds four nullable fields
 * for a text-and-image share. It leaves onAction and onResult for a concrete subclass to
 * implement. Each public entry point is a single call that hands one Action and an optional
 * callback to the inherited build.
 */
package com.zenmenix.android.lib_auth

import android.app.Activity
import android.content.Intent

/**
 * QQ生成器
 */
abstract class BaseAuthBuildForQQ : BaseAuthBuild(With.QQ) {
    /**
     * 分享图文参数-标题
     * [Action.ShareTextImage]
     *
     * */
    var shareTextImageParamsTitle: String? = null

    /**
     * 分享图文参数-内容
     * [Action.ShareTextImage]
     *
     * */
    var shareTextImageParamsSummary: String? = null

    /**
     * 分享图文参数-跳转地址
     * [Action.ShareTextImage]
     *
     * */
    var shareTextImageParamsTargetUrl: String? = null

    /**
     * 分享图文参数-图片地址
     * [Action.ShareTextImage]
     *
     * */
    var shareTextImageParamsImageUrl: String? = null

    /**
     * 代理发起操作
     * */
    abstract fun onAction(activity: Activity)

    /**
     * 代理返回结果
     * */
    abstract fun onResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * 检测是否安装
     * */
    fun checkAppInstalled(callback: ((AuthResult) -> Unit)? = null) {
        // The callback defaults to null, so callers may leave it out and still start the installed
        // check.
        this.build(Action.CheckInstalled, callback)
    }

    /**
     * 发起登录
     * */
    fun login(callback: ((AuthResult) -> Unit)? = null) {
        // Login sends only the action and callback. None of the share fields are arguments to this
        // call.
        this.build(Action.Login, callback)
    }

    /**
     * 分享图文给好友
     * */
    fun shareTextImage(callback: ((AuthResult) -> Unit)? = null) {
        // The title, summary, target URL and image URL are not passed here; they live on this
        // object, so assign them before calling if this share should use them.
        this.build(Action.ShareTextImage, callback)
    }
}
