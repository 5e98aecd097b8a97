/*
 * Upload builder: params and addFile append parts to one form-data body, addHeader writes onto the
 * inherited request builder, and addUpdateProgress stores an optional callback. build then sets
 * url, tag and a POST body, wrapping it in UploadRequestBody only when a callback was given. It
 * defers to NetBuild.build and turns a null result into IOException, so type must be set.
 */
package com.zenmenix.android.lib_net

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException

/**
 * 文件上传：multipart/form-data，参数与文件按添加顺序发送，可监听上传进度。
 */
class NetBuildUpload<T>(url: String, tag: String) : NetBuild<T>(url, tag) {
    private val mMultipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
    private var mProgressListener: ((total: Long, progress: Long, percent: Float) -> Unit)? = null

    override suspend fun build(): T {
        val body = mMultipartBody.build()
        val listener = mProgressListener
        mRequestBuilder.url(url).tag(tag)
            .post(if (listener == null) body else UploadRequestBody(body, listener))
        return super.build() ?: throw IOException("Response Null")
    }

    fun addHeader(headers: Map<String, String>): NetBuildUpload<T> {
        for ((key, value) in headers) {
            // header replaces any earlier value for the same name, so the last value given wins.
            mRequestBuilder.header(key, value)
        }
        return this
    }

    fun params(key: String, value: String): NetBuildUpload<T> {
        mMultipartBody.addFormDataPart(key, value)
        return this
    }

    fun addFile(name: String, file: File, mediaType: String): NetBuildUpload<T> {
        mMultipartBody.addFormDataPart(name, file.name, file.asRequestBody(mediaType.toMediaTypeOrNull()))
        return this
    }

    fun addUpdateProgress(listener: (total: Long, progress: Long, percent: Float) -> Unit): NetBuildUpload<T> {
        mProgressListener = listener
        return this
    }
}
