/*
 * The WeChat builder is fixed to With.WX and carries separate field groups for image share, link
 * share, pay and treaty pay. It also holds a shareScene that starts at WXShareScene.Session, and
 * it leaves launchMiniProgram abstract for the subclass. Each of its six entry points hands one
 * Action and an optional callback to the inherited build, so any parameter fields for that action
 * have to be set on the object first.
 */
package com.zenmenix.android.lib_auth

import android.graphics.Bitmap

/**
 * 微信生成器
 */
abstract class BaseAuthBuildForWX : BaseAuthBuild(With.WX) {
    /**
     * 分享图片参数-场景
     * [Action.ShareImage]
     * */
    var shareScene: WXShareScene = WXShareScene.Session

    /**
     * 分享图片参数-缩略图
     * [Action.ShareImage]
     * */
    var shareImageParamsThumbData: ByteArray? = null

    /**
     * 分享图片参数-标题
     * [Action.ShareImage]
     * */
    var shareImageParamsTitle: String? = null

    /**
     * 分享图片参数-描述
     * [Action.ShareImage]
     * */
    var shareImageParamsDescription: String? = null

    /**
     * 分享图片参数-图片
     * [Action.ShareImage]
     * */
    var shareImageParamsImage: Bitmap? = null

    /**
     * 分享链接参数-标题
     * [Action.ShareLink]
     * */
    var shareLinkParamsTitle: String? = null

    /**
     * 分享链接参数-描述
     * [Action.ShareLink]
     * */
    var shareLinkParamsDescription: String? = null

    /**
     * 分享链接参数-地址
     * [Action.ShareLink]
     * */
    var shareLinkParamsUrl: String? = null

    /**
     * 分享链接参数-缩略图
     * [Action.ShareLink]
     * */
    var shareLinkParamsThumbData: ByteArray? = null

    /**
     * 支付参数-PartnerId
     * [Action.Pay]
     * */
    var payParamsPartnerId: String? = null

    /**
     * 支付参数-PrepayId
     * [Action.Pay]
     * */
    var payParamsPrepayId: String? = null

    /**
     * 支付参数-Package
     * [Action.Pay]
     * */
    var payParamsPackageValue: String = "Sign=WXPay"

    /**
     * 支付参数-Random
     * [Action.Pay]
     * */
    var payParamsNonceStr: String? = null

    /**
     * 支付参数-时间戳
     * [Action.Pay]
     * */
    var payParamsTimeStamp: String? = null

    /**
     * 支付参数-签名
     * [Action.Pay]
     * */
    var payParamsSign: String? = null

    /**
     * treaty支付参数-数据
     * [Action.TreatyPay]
     * */
    var treatyPayParamsData: String? = null

    /**
     * treaty支付参数-是否采用旧流程
     * [Action.TreatyPay]
     * */
    var treatyPayParamsUseOld: Boolean = false

    /**
     * 检测是否安装
     * */
    fun checkAppInstalled(callback: ((AuthResult) -> Unit)? = null) {
        // Delegates with Action.CheckInstalled. Unlike the QQ and WB builders, this class declares
        // no onAction or onResult of its own.
        this.build(Action.CheckInstalled, callback)
    }

    /**
     * 发起登录
     * */
    fun login(callback: ((AuthResult) -> Unit)? = null) {
        // Delegates with Action.Login together with the optional callback.
        this.build(Action.Login, callback)
    }

    /**
     * 拉起小程序
     * */
    abstract fun launchMiniProgram(id: String, path: String, typeRelease: Int = 0): Boolean

    /**
     * 分享图片给好友
     * */
    fun shareImage(callback: ((AuthResult) -> Unit)? = null) {
        // The KDoc on shareScene links it to Action.ShareImage. It defaults to Session, so set it
        // beforehand for any other scene.
        this.build(Action.ShareImage, callback)
    }

    /**
     * 分享链接给好友
     * */
    fun shareLink(callback: ((AuthResult) -> Unit)? = null) {
        // Link share uses its own title, description, URL and thumbnail fields, apart from the
        // image-share ones, so filling one group does not fill the other.
        this.build(Action.ShareLink, callback)
    }

    /**
     * 发起支付
     * */
    fun pay(callback: ((AuthResult) -> Unit)? = null) {
        // Every pay field starts null except payParamsPackageValue, which already holds a default;
        // the other five need assigning before this call.
        this.build(Action.Pay, callback)
    }

    /**
     * 发起treaty支付
     * */
    fun treatyPay(callback: ((AuthResult) -> Unit)? = null) {
        // treatyPayParamsUseOld defaults to false and treatyPayParamsData starts null, so set the
        // data before calling.
        this.build(Action.TreatyPay, callback)
    }
}
