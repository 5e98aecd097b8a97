/*
 * Singleton entry point holding the application context that builders read, such as the Google
 * billing client. initAuth must run first, because reading an unset lateinit appContext throws.
 * Each withXX call makes a new builder.
 */
package com.zenmenix.android.lib_auth

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import java.io.ByteArrayOutputStream

/**
 * 第三方登录、支付、分享入口
 * 每次调用 withXX() 得到一个新的生成器；appContext 须在应用启动时由 initAuth 设置。
 */
object Auth {
    lateinit var appContext: Context

    fun initAuth(context: Context) {
        // Keeping applicationContext means a passed Activity is not held.
        appContext = context.applicationContext
    }

    fun withHW(): BaseAuthBuildForHW = AuthBuildForHW()

    fun withOPPO(): BaseAuthBuildForOPPO = AuthBuildForOPPO()

    fun withQQ(): BaseAuthBuildForQQ = AuthBuildForQQ()

    fun withWB(): BaseAuthBuildForWB = AuthBuildForWB()

    fun withWX(): BaseAuthBuildForWX = AuthBuildForWX()

    fun withYL(): BaseAuthBuildForYL = AuthBuildForYL()

    fun withZFB(): BaseAuthBuildForZFB = AuthBuildForZFB()

    fun withGoogle(): BaseAuthBuildForGoogle = BaseAuthBuildForGoogle()

    /**
     * 分享缩略图：150x150，JPEG
     */
    fun extractThumbnail(bitmap: Bitmap): ByteArray {
        // extractThumbnail centre-crops to fill the square, then compresses to JPEG at quality 85.
        val thumb = ThumbnailUtils.extractThumbnail(bitmap, 150, 150)
        val out = ByteArrayOutputStream()
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out)
        return out.toByteArray()
    }
}
