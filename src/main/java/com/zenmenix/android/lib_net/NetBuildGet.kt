/*
 * Builds a GET request: params adds query parameters to a URL builder, and build sets the finished
 * URL before delegating to the parent.
 */
package com.zenmenix.android.lib_net

import okhttp3.HttpUrl.Companion.toHttpUrl

class NetBuildGet<T>(url: String, tag: String) : NetBuild<T>(url, tag) {
    /**
     * toHttpUrl throws if the URL is not valid HTTP or HTTPS.
     */
    private val mUrlBuilder = "$url".toHttpUrl().newBuilder()

    override suspend fun build(): T? {
        mRequestBuilder.url(mUrlBuilder.build()).tag(tag).get()
        return super.build()
    }

    fun params(key: String, value: String): NetBuildGet<T> {
        mUrlBuilder.addQueryParameter(key, value)
        return this
    }


}
