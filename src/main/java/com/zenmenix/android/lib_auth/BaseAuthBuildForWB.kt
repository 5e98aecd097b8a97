/*
 * The Weibo builder is fixed to With.WB and keeps two separate groups of fields, one for
 * text-and-image shares and one for link shares. It asks the subclass for onAction and for an
 * onResult that also receives the Activity, unlike the QQ variant. Each of its four entry points
 * passes one Action and an optional callback to the inherited build.
 */
package com.zenmenix.android.lib_auth

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap

/**
 * 微博生成器
 */
abstract class BaseAuthBuildForWB : BaseAuthBuild(With.WB) {
    /**
     * 分享图文参数-标题
     * [Action.ShareTextImage]
     *
     * */
    var shareTextImageParamsTitle: String? = null

    /**
     * 分享图文参数-图片
     * [Action.ShareTextImage]
     *
     * */
    var shareTextImageParamsImage: Bitmap? = null

    /**
     * 分享链接参数-标题
     * [Action.ShareLink]
     *
     * */
    var shareLinkParamsTitle: String? = null

    /**
     * 分享链接参数-描述
     * [Action.ShareLink]
     *
     * */
    var shareLinkParamsDescription: String? = null

    /**
     * 分享链接参数-文本
     * [Action.ShareLink]
     *
     * */
    var shareLinkParamsText: String = "分享链接"

    /**
     * 分享链接参数-地址
     * [Action.ShareLink]
     *
     * */
    var shareLinkParamsUrl: String? = null

    /**
     * 分享链接参数-缩略图
     * [Action.ShareLink]
     *
     * */
    var shareLinkParamsThumbData: ByteArray? = null

    /**
     * 代理发起操作
     * */
    abstract fun onAction(activity: Activity)

    /**
     * 代理返回结果
     * */
    abstract fun onResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity)

    /**
     * 检测是否安装
     * */
    fun checkAppInstalled(callback: ((AuthResult) -> Unit)? = null) {
        // Delegates with Action.CheckInstalled, and a null callback is allowed.
        this.build(Action.CheckInstalled, callback)
    }

    /**
     * 发起登录
     * */
    fun login(callback: ((AuthResult) -> Unit)? = null) {
        // Delegates with Action.Login. None of the share fields take part in the arguments.
        this.build(Action.Login, callback)
    }

    /**
     * 分享图文给好友
     * */
    fun shareTextImage(callback: ((AuthResult) -> Unit)? = null) {
        // The KDoc links tie shareTextImageParamsTitle and shareTextImageParamsImage to this
        // action. They are not arguments, so assign them before the call.
        this.build(Action.ShareTextImage, callback)
    }

    /**
     * 分享链接给好友
     * */
    fun shareLink(callback: ((AuthResult) -> Unit)? = null) {
        // shareLinkParamsText is the only non-null link field and starts with its built-in default
        // text. The title, description, URL and thumbnail all start as null.
        this.build(Action.ShareLink, callback)
    }
}
