/*
 * Platform tags; the Google builder passes With.Google to its base.
 */
package com.zenmenix.android.lib_auth

/**
 * 第三方平台
 */
enum class With {
    ZFB, HW, QQ, WB, XM, YL, Facebook, Twitter, Stripe, WX, OPPO, Google
}
