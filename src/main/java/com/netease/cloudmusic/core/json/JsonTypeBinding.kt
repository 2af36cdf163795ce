/*
 * Holds an optional serializer and deserializer for one class or type and turns them into a Moshi
 * factory through BridgeJsonAdapter. The setters wrap plain lambdas in the adapter interfaces,
 * swapping the Moshi argument for the owning JsonBridge. They must run before createFactory, which
 * reads the current values.
 */
package com.netease.cloudmusic.core.json

import com.netease.cloudmusic.core.jsonbridge.adapter.BridgeJsonAdapter
import com.netease.cloudmusic.core.jsonbridge.adapter.JsonDeserializer
import com.netease.cloudmusic.core.jsonbridge.adapter.JsonSerializer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * 针对某种类型转换的编码创建类。
 * @param clazz 要转换的类，不为null时优先使用。
 * @param type 要转换的类型，clazz为null时使用。
 * @param jsonBridge JsonBridge的实例，用于回调参数传递。
 */
class JsonTypeBinding<T> constructor(private val clazz: Class<T>?, private val type: Type?, private val jsonBridge: JsonBridge) {
    private var serializer: JsonSerializer<T>? = null
    private var deserializer: JsonDeserializer<T>? = null

    /**
     * clazz wins when both clazz and type are set, and an uncalled setter is passed as null.
     * Example: JsonBridgeBuilder.addAdapter(Foo::class.java) with only setDeserializer gives
     * BridgeJsonAdapter.create(Foo, null, deserializer). With clazz and type both null this throws
     * IllegalArgumentException.
     */
    fun createFactory(): JsonAdapter.Factory =
        clazz?.let { BridgeJsonAdapter.create(it, serializer, deserializer) }
            ?: (type?.let {
                BridgeJsonAdapter.createForType(
                    it,
                    serializer,
                    deserializer
                )
            }  ?: throw IllegalArgumentException("require non-null clazz or type"))

    fun setDeserializer(deserializer: (src: String, typeOfT: Type, jsonBridge: JsonBridge) -> T?) {
        // The Moshi parameter is dropped, so a callback decodes nested values through jsonBridge
        // instead. Calling a setter again replaces the earlier lambda.
        this.deserializer = object : JsonDeserializer<T> {
            override fun fromJson(json: String, typeOfT: Type, moshi: Moshi): T? {
                return deserializer(json, typeOfT, jsonBridge)
            }
        }
    }

    fun setSerializer(serializer: (src: T, typeOfT: Type, jsonBridge: JsonBridge) -> String) {
        this.serializer = object : JsonSerializer<T> {
            override fun toJson(o: T, typeOfT: Type, moshi: Moshi): String {
                return serializer(o, typeOfT, jsonBridge)
            }
        }
    }
}
