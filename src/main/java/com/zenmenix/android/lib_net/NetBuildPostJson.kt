/*
 * Builds a POST whose body is a single JSON object: params and paramsJson write fields into it,
 * and build serializes it as UTF-8 JSON before delegating to the parent.
 */
package com.zenmenix.android.lib_net

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class NetBuildPostJson<T>(url: String,
                          tag: String) : NetBuild<T>(url, tag) {
    private val jsonObject: JSONObject = JSONObject()
    override suspend fun build(): T? {
        mRequestBuilder
            .url(url)
            .tag(tag)
            .post(
                jsonObject
                    .toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )
        return super.build()
    }

    /**
     * 添加一个键值参数
     * @param key String
     * @param value String
     * @return NetBuildPostJson<T>
     */
    fun params(key: String, value: String): NetBuildPostJson<T> {
        // put replaces any earlier value stored under the same key.
        jsonObject.put(key, value)
        return this
    }

    /**
     * 将JSON格式字符串中的字段合并到请求参数
     *
     * @param json String
     * @return NetBuildPostJson<T>
     */
    fun paramsJson(json: String): NetBuildPostJson<T> {
        // JSONObject throws JSONException if json is not a valid JSON object.
        val jo = JSONObject(json)
        for (key in jo.keys()) {
            // Merged values keep their JSON types, and a key that already exists is overwritten.
            jsonObject.put(key, jo[key])
        }
        return this
    }


}
