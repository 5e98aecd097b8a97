/*
 * Captures a generic type argument through anonymous subclassing, so reflection on the subclass's
 * generic superclass recovers T, such as List<String>.
 */
package com.zenmenix.android.lib_net

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Moshi中泛型数据解析
 * TypeReference<List<String>>() {}
 */
abstract class TypeReference<T> : Comparable<TypeReference<T>> {
    val type: Type?

    constructor() {
        val superClass = javaClass.genericSuperclass
        type = if (superClass is ParameterizedType) {
            superClass.actualTypeArguments?.get(0)
        } else {
            // A subclass declared without a type argument leaves type null.
            null
        }
    }

    override fun compareTo(other: TypeReference<T>): Int {
        return 0
    }
}
