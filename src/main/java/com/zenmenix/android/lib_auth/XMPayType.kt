/*
 * Holds exactly one pay mode, Amount; no other values exist.
 */
package com.zenmenix.android.lib_auth

/**
 * 小米支付方式
 */
enum class XMPayType {
    Amount
}
