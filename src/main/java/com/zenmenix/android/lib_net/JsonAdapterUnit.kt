/*
 * A Moshi adapter factory that answers only for Unit's Java class, returning null for any other
 * type so that Moshi tries its next factory.
 */
package com.zenmenix.android.lib_net

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Moshi 对 kotlin.Unit 的解析：读时跳过该值，写时写 null（如 ApiResult<Unit> 的 data）
 */
class JsonAdapterUnit : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (type != Unit::class.java) return null
        return object : JsonAdapter<Unit>() {
            override fun fromJson(reader: JsonReader): Unit {
                // skipValue consumes any JSON value, objects and arrays included, so reading
                // always moves past it.
                reader.skipValue()
            }

            override fun toJson(writer: JsonWriter, value: Unit?) {
                writer.nullValue()
            }
        }
    }
}
