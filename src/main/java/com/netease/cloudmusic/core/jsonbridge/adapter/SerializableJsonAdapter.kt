package com.netease.cloudmusic.core.jsonbridge.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import java.io.Serializable

/**
 * The JsonBridge factory for the app's Serializable classes: when a deserializer or serializer is
 * set, such a class is read and written through them (as BridgeJsonAdapter does for one type);
 * otherwise, and for the platform's own classes, it leaves the type to the next factory.
 */
object SerializableJsonAdapter {

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun createFactory(
        deserializer: JsonDeserializer<Serializable>?,
        serializer: JsonSerializer<Serializable>?
    ): JsonAdapter.Factory = JsonAdapter.Factory { type, annotations, moshi ->
        val rawType = Types.getRawType(type)
        val name = rawType.name
        if ((deserializer == null && serializer == null) || annotations.isNotEmpty() ||
            !Serializable::class.java.isAssignableFrom(rawType) || rawType.isPrimitive ||
            name.startsWith("java.") || name.startsWith("kotlin.") || name.startsWith("android.")
        ) {
            null
        } else {
            BridgeJsonAdapter.createForType(type, serializer as JsonSerializer<Any>?, deserializer as JsonDeserializer<Any>?)
                .create(type, annotations, moshi)
        }
    }
}
