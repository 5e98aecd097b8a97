/*
 * Share scene choices for the WX builder: two constants, no data.
 */
package com.zenmenix.android.lib_auth

/**
 * 微信分享场景：好友会话 / 朋友圈
 */
enum class WXShareScene {
    Session, Timeline
}
