/*
 * Collects the factories registered during JsonBridge's init and assembles them into a Moshi
 * instance in a fixed order, around the Kotlin reflection, null-safe, Serializable and
 * Map/Collection hierarchy factories.
 */
package com.netease.cloudmusic.core.json

import com.netease.cloudmusic.core.jsonbridge.adapter.CollectionHierarchyJsonAdapter
import com.netease.cloudmusic.core.jsonbridge.adapter.MapHierarchyJsonAdapter
import com.netease.cloudmusic.core.jsonbridge.adapter.NullSafeAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * JsonBridge构造器。由JsonBridge在构造时创建并传给初始化回调。
 * @param jsonBridge 所属的JsonBridge实例。
 */
class JsonBridgeBuilder(private val jsonBridge: JsonBridge) {
    private var useNullSafe = true
    private val factories = mutableListOf<JsonAdapter.Factory>()
    private val prependedFactories = mutableListOf<JsonAdapter.Factory>()
    private var serializableFactory = SerializableAdapterHolder(jsonBridge)

    /**
     * Runs init before createFactory, so setSerializer/setDeserializer calls are in place when the
     * factory is made. append=false puts the binding among the earliest factories.
     */
    fun <T> addAdapter(clazz: Class<T>, append: Boolean = true, init: JsonTypeBinding<T>.() -> Unit) {
        JsonTypeBinding(clazz, null, jsonBridge).run {
            init()
            (if (append) factories else prependedFactories).add(createFactory())
        }
    }

    /**
     * Moshi uses the first factory that returns an adapter. So a binding added with append=true is
     * reached only if KotlinJsonAdapterFactory and the null-safe factory decline that type.
     */
    fun build(): Moshi = Moshi.Builder().run {
        prependedFactories.forEach { add(it) }
        add(KotlinJsonAdapterFactory())
        if (useNullSafe) add(NullSafeAdapterFactory)
        factories.forEach { add(it) }
        add(serializableFactory.createFactory())
        add(MapHierarchyJsonAdapter.factory)
        add(CollectionHierarchyJsonAdapter.factory)
        build()
    }
}
