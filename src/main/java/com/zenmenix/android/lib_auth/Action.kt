/*
 * Operation kinds; each AuthResult the Google builder builds names one.
 */
package com.zenmenix.android.lib_auth

/**
 * 操作类型
 */
enum class Action {
    Login, Pay, PayConsume, PayQuery, CommodityQuery, CheckInstalled, ShareTextImage, ShareLink, ShareImage, TreatyPay
}
