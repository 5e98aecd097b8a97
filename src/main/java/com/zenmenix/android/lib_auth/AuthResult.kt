package com.zenmenix.android.lib_auth

// Authorization Result
sealed class AuthResult(open val with: With, open val action: Action) {

    // 成功
    data class Success(override val with: With, override val action: Action,
                       val msg: String? = null, val data: String? = null, val any: Any? = null) : AuthResult(with, action)

    // 第三方未安装
    data class Uninstalled(override val with: With, override val action: Action) : AuthResult(with, action)

    // 用户自己取消
    data class Cancel(override val with: With, override val action: Action) : AuthResult(with, action)

    // 授权错误
    data class Error(override val with: With, override val action: Action,
                     val msg: String? = null, val exception: Exception? = null) : AuthResult(with, action)

}
