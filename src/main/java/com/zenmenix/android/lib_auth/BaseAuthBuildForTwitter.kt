/*
 * The Twitter builder is fixed to With.Twitter and holds a title, a URL and an image Uri for
 * sharing. It declares only onAction and offers a single entry point.
 */
package com.zenmenix.android.lib_auth

import android.app.Activity
import android.net.Uri

/**
 * Twitter生成器
 */
abstract class BaseAuthBuildForTwitter : BaseAuthBuild(With.Twitter) {
    /**
     * 分享图文参数-标题
     * [Action.ShareTextImage]
     *
     * */
    var shareTextImageParamsTitle: String? = null

    /**
     * 分享图文参数-地址
     * [Action.ShareTextImage]
     *
     * */
    var shareTextImageParamsUrl: String? = null

    /**
     * 分享图文参数-图片
     * [Action.ShareTextImage]
     *
     * */
    var shareTextImageParamsImage: Uri? = null

    /**
     * 代理发起操作
     * */
    abstract fun onAction(activity: Activity)

    /**
     * 分享图文给好友
     * */
    fun shareTextImage(callback: ((AuthResult) -> Unit)? = null) {
        // The title, URL and image stay on this object, and only the action and callback reach
        // build.
        this.build(Action.ShareTextImage, callback)
    }
}
