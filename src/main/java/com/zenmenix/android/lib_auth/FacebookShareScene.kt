package com.zenmenix.android.lib_auth

/**分享模式 MESSAGE 调用小尾巴  SHARE 调用分享，不会采用小尾巴模式*/
enum class FacebookShareScene {
    /**
     * Facebook 小尾巴
     */
    Message,


    /**
     * 调用分享，不会采用小尾巴模式
     */
    Share
}
