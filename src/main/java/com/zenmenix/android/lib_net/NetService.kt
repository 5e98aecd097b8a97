/*
 * Supplies one lazily built OkHttpClient with 30-second timeouts, plus the shared headers and
 * parameters, which are read from Api on every access rather than cached here.
 */
package com.zenmenix.android.lib_net

import com.zenmenix.lib.api.Api
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * lib_net 的共享客户端与公共请求头、公共参数（与 Api 的一致）
 */
object NetService {
    /**
     * Built on first use and then reused by every caller.
     */
    internal val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    val publicHeaders: Map<String, String>
        get() = Api.getHeaders()

    fun getPublicParams(): Map<String, String> = Api.getPublicParams()
}
