/*
 * Facebook share builder: callers set the scene and either the text-image or the link fields, then
 * shareTextImage or shareLink stores the action and callback through build. Subclasses perform the
 * action in onAction and handle activity results in onResult.
 */
package com.zenmenix.android.lib_auth

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap

abstract class BaseAuthBuildForFacebook
    : BaseAuthBuild(With.Facebook) {

    var shareScene: FacebookShareScene = FacebookShareScene.Share

    var shareTextImageParamsTitle: String? = null
    var shareTextImageParamsImage: Bitmap? = null

    var shareLinkParamsUrl: String? = null
    var shareLinkParamsQuote: String? = null
    var shareLinkParamsTag: String? = null

    fun shareTextImage(l: ((result: AuthResult) -> Unit)? = null) {
        build(Action.ShareTextImage, l)
    }

    fun shareLink(l: ((result: AuthResult) -> Unit)? = null) {
        build(Action.ShareLink, l)
    }

    abstract fun onResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity)

    abstract fun onAction(activity: Activity)
}
