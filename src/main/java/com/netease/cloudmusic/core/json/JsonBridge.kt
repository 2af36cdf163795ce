/*
 * Converts between JSON text and objects through one Moshi instance, built at construction after
 * the init callback has registered adapters on a JsonBridgeBuilder. Null input gives null in both
 * directions. When both FeatureFlags checks pass, Moshi exceptions reach the caller. Otherwise
 * IOException and JsonDataException are printed and turned into null.
 */
package com.netease.cloudmusic.core.json

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * Json转换桥类。
 */
class JsonBridge(init: (JsonBridgeBuilder) -> Unit = DefaultInitializer::initialize) {
    /**
     * Built only once and never replaced, so adapters must be registered inside init. The builder
     * gets this bridge so that registered callbacks can call back into it.
     */
    private val moshi: Moshi = JsonBridgeBuilder(this).run {
        init(this)
        build()
    }

    fun <T> fromJson(json: String?, classOfT: Class<T>): T? {
        return json?.let {
            if (FeatureFlags.isPrimaryActive() && FeatureFlags.isFallbackActive()) {
                moshi.adapter(classOfT).fromJson(it)
            } else {
                try {
                    moshi.adapter(classOfT).fromJson(it)
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } catch (e: JsonDataException) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    fun toJson(value: Any?): String? {
        return value?.let {
            if (FeatureFlags.isPrimaryActive() && FeatureFlags.isFallbackActive()) {
                // The adapter is chosen by the runtime class, so a subclass instance is encoded
                // with its own adapter, not its declared type's.
                moshi.adapter(it.javaClass).toJson(it)
            } else {
                try {
                    moshi.adapter(it.javaClass).toJson(it)
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } catch (e: JsonDataException) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    private object DefaultInitializer {
        fun initialize(builder: JsonBridgeBuilder) {
            /*NO-OP*/
        }
    }
}
