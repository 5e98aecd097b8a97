/*
 * build executes the call synchronously inside the IO dispatcher on the shared NetService.client,
 * and use closes the response whether parsing returns or throws. A status outside 200–299 throws
 * IOException with code and message joined, e.g. "404Not Found", and a null body throws too; both
 * checks run before type is looked at.
 */
package com.zenmenix.android.lib_net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.IOException
import java.lang.reflect.Type

/**
 * 请求构造基类：子类填好 mRequestBuilder 后调用 build()，在 IO 线程执行请求并按 type 用 Moshi 解析响应。
 */
abstract class NetBuild<T>(val url: String, val tag: String) {
    protected val mRequestBuilder: Request.Builder = Request.Builder()

    /**
     * 响应解析类型；为 null 时不解析，返回 null
     */
    var type: Type? = null

    open suspend fun build(): T? = withContext(Dispatchers.IO) {
        NetService.client.newCall(mRequestBuilder.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException(response.code.toString() + response.message)
            val body = response.body?.string() ?: throw IOException("ResponseBody Null")
            type?.let { UtilsJson.formJson<T>(it, body) }
        }
    }
}
