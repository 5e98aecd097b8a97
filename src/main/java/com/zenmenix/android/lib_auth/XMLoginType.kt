/*
 * Holds exactly one login mode, AutoFirst; no other values exist.
 */
package com.zenmenix.android.lib_auth

/**
 * 小米登录方式
 */
enum class XMLoginType {
    AutoFirst
}
