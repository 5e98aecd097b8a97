/*
 * Submits user feedback as a multipart upload in a background coroutine. The request carries the
 * shared public headers and params, an optional log zip, numbered picture attachments and device
 * details. Upload progress and the final ApiResult go back through the two callbacks. Any
 * exception becomes an empty ApiResult, and the log zip is deleted afterwards in every case.
 */
package com.zenmenix.lib.api.account

import android.os.Build
import com.zenmenix.android.lib_net.NetBuildUpload
import com.zenmenix.android.lib_net.NetService
import com.zenmenix.lib.api.Api
import com.zenmenix.lib.api.ApiResult
import com.zenmenix.lib.utils.CipherUtils
import com.zenmenix.lib.utils.UtilsLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.net.URLEncoder

/**
 * 用户反馈信息
 *
 * @param listFile 上传文件列表
 * @param uid uid
 * @param account 账号
 * @param message 意见反馈内容
 * @param callback 结果监听
 */
fun uploadPic(
    isLog: Boolean,
    logZipPath: String,
    listFile: List<String>,
    uid: String,
    account: String,
    message: String,
    deviceId: String,
    appVersion: String,
    deviceIp: String,
    netCondition: String,
    uploadProgress: (Float) -> Unit,
    callback: (ApiResult<Unit>) -> Unit
) {
    // With no dispatcher given, this runs on Dispatchers.Default, so both callbacks are invoked
    // off the main thread.
    GlobalScope.launch {
        // Declared outside try so finally can delete the log zip; set only when isLog is true.
        var file: File? = null
        try {
            val url = "${Api.HostV5}app_api/views/savev2Action"
            val buildUpload = NetBuildUpload<ApiResult<Unit>>(url, url)
            // Tells the upload how to parse the response body into ApiResult<Unit>.
            buildUpload.type = ApiResultTypeReference().type
            buildUpload.addHeader(NetService.publicHeaders)

            val params = NetService.getPublicParams()
            for ((k, v) in params) {
                buildUpload.params(k, v)
            }
            if (isLog) {
                file = File(logZipPath)
                if (file.exists()) {
                    buildUpload.addFile("logfile", file, "multipart/form-data")
                }
            }
            // Parts are named by position and missing paths are skipped, so ["a", "missing", "c"]
            // uploads file1 and file3.
            listFile.forEachIndexed { index, path ->
                File(path).takeIf { it.exists() }?.also { file ->
                    buildUpload.addFile("file${index + 1}", file, "multipart/form-data")
                }
            }
            buildUpload.addUpdateProgress { bytesWritten, contentLength, progress ->
                uploadProgress(progress)
            }
            // A uid of "0" sends no uid field; any other uid is sent DES-encrypted.
            if (uid != "0") {
                buildUpload.params("uid", CipherUtils.encryptByDES(uid))
            }
            buildUpload.params("mobileoremail", account)
            // The message is URL-encoded as UTF-8 before being added.
            buildUpload.params("message", URLEncoder.encode(message, Charsets.UTF_8.name()))
            buildUpload.params("device_ip", deviceIp)
            buildUpload.params("device_id", deviceId)
            buildUpload.params("app_type", "22")
            buildUpload.params("caixinapp_type", "2")
            buildUpload.params("device_type", "Android")
            buildUpload.params("net_condition", netCondition)
            buildUpload.params("brand", Build.BRAND)
            buildUpload.params("device_model", Build.MODEL)
            buildUpload.params("os_type", "Android " + Build.VERSION.RELEASE)
            buildUpload.params("os_version", "Android " + Build.VERSION.RELEASE)
            buildUpload.params("app_version", appVersion)
            buildUpload.params("version_incremental", Build.VERSION.INCREMENTAL)
            // The parsed server result is handed straight to callback.
            val build: ApiResult<Unit> = buildUpload.build()
            callback(build)
        } catch (e: Exception) {
            // Callers get a default ApiResult instead of the exception.
            callback(ApiResult())
            UtilsLog.errorWithTag("意见反馈提交失败", "$e")
        } finally {
            // Runs after success or failure, so the log zip is consumed; attachment files are
            // never deleted.
            file?.also {
                it.delete()
            }
        }
    }
}
