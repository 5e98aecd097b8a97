/*
 * Builds a form-encoded POST: params collects fields in a FormBody builder, and build attaches
 * that body before delegating to the parent.
 */
package com.zenmenix.android.lib_net

import okhttp3.FormBody

class NetBuildPost<T>(url:String,
                      tag: String) : NetBuild<T>(url, tag) {

    private val mFormBody = FormBody.Builder()
    override suspend fun build(): T? {
        mRequestBuilder
            .url(url)
            .tag(tag).post(mFormBody.build())
        return super.build()
    }

    fun params(key: String, value: String): NetBuildPost<T> {
        // Adding the same key twice sends both fields.
        mFormBody.add(key, value)
        return this
    }


}
