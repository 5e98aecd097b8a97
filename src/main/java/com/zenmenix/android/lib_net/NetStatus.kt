/*
 * Two network states, each carrying mutable validation and transport fields that initStatus resets
 * to their defaults.
 */
package com.zenmenix.android.lib_net

/**
 * 枚举类
 */
enum class NetStatus {
    Linked, Disconnected;

    /**
     * Enum constants are singletons, so these fields are shared by every holder of the constant.
     */
    internal var validated: Boolean = false
    internal var transport: String = "Other"

    val isEffective: Boolean
        get() = validated

    fun getTransport(): String = transport

    internal fun initStatus(): NetStatus {
        validated = false
        transport = "Other"
        return this
    }
}
