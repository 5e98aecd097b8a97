/*
 * Shared Moshi instance with a Unit adapter, plus helpers that resolve generic types through
 * TypeReference for serializing and parsing.
 */
package com.zenmenix.android.lib_net

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object UtilsJson {

    /**
     * Moshi 构造 configuration
     */
    var moshi: Moshi = Moshi.Builder()
        .add(JsonAdapterUnit())
        .build()


    /**
     *  泛型解析
     */
    inline fun <reified T> toJson(value: T): String? {
        // Reified T lets the anonymous subclass capture the full generic type; if no type is
        // found, null is returned without serializing.
        val type = object : TypeReference<T>() {}.type ?: return null
        return moshi.adapter<T>(type).toJson(value)
    }

    inline fun <reified T> formJson(json: String): T? {
        val type = object : TypeReference<T>() {}.type ?: return null
        return moshi.adapter<T>(type).fromJson(json)
    }

    fun <T> formJson(type: Type, json: String): T? =
        moshi.adapter<T>(type).fromJson(json)


    fun <T> getAdapter(type: Type): JsonAdapter<T> =
        moshi.adapter(type)

    fun <T> getAdapter(type: Class<T>): JsonAdapter<T> =
        moshi.adapter(type)



    /**
     * Builds types such as List<User> to pass to the Type-based overloads.
     */
    fun newParameterizedType(raw: Type, vararg args: Type): ParameterizedType =
        Types.newParameterizedType(raw, *args)


}
