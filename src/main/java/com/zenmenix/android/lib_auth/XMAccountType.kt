/*
 * Holds exactly one account type, XM; no other values exist.
 */
package com.zenmenix.android.lib_auth

/**
 * 小米登录帐号类型
 */
enum class XMAccountType {
    XM
}
