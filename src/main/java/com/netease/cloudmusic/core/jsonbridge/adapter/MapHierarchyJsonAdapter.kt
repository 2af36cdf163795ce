/*
 * Reads and writes concrete Map implementations and leaves the Map interface itself to Moshi. The
 * factory finds the key and value types by resolving the declared type against its Map supertype,
 * and it gets an instance supplier from HintManager. Reading parses the JSON object with Moshi's
 * built-in Map adapter and copies the entries into a new instance from the supplier. Writing
 * passes the value straight to that same built-in adapter.
 */
package com.netease.cloudmusic.core.jsonbridge.adapter

import com.netease.cloudmusic.core.json.hint.HintManager
import com.netease.cloudmusic.core.json.supplier.ValueSupplier
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.util.Properties

class MapHierarchyJsonAdapter<K, V> private constructor(
        private val moshi: Moshi,
        private val keyType: Type,
        private val valueType: Type,
        private val constructor: ValueSupplier<out MutableMap<K, V>>
) : JsonAdapter<Map<K, V>>() {

    /**
     * Key and value keep their full generic types; unresolved type variables fall back to their raw classes.
     */
    private val mapBuiltInDelegateAdapter: JsonAdapter<Map<K, V>> by lazy { moshi.adapter<Map<K, V>>(Types.newParameterizedType(Map::class.java, delegateType(keyType), delegateType(valueType))) }

    /**
     * A bare type variable such as V becomes its raw class, while String or List<Int> passes
     * through unchanged.
     */
    private fun delegateType(type: Type): Type = if (type is TypeVariable<*>) Types.getRawType(type) else type

    override fun fromJson(reader: JsonReader): Map<K, V>? {
        // A JSON null returns null before any instance is built, and a null from the delegate also
        // returns null.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val map = mapBuiltInDelegateAdapter.fromJson(reader) ?: return null
        // Each read makes a new instance and copies the entries in the delegate's iteration order.
        val result = constructor.get()
        return result.apply { putAll(map) }
    }

    override fun toJson(writer: JsonWriter, value: Map<K, V>?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // The concrete type of the map does not matter when writing; the built-in Map adapter
        // writes every value.
        mapBuiltInDelegateAdapter.toJson(writer, value)
    }

    companion object {

        private val FACTORY: JsonAdapter.Factory = object : JsonAdapter.Factory {
            override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
                if (annotations.isNotEmpty()) return null
                val rawType = Types.getRawType(type)
                if (!Map::class.java.isAssignableFrom(rawType)) return null
                // Map 接口本身交由内置 Adapter 处理
                val default = (rawType == Map::class.java)
                if (default) return null
                // A HashMap<String, Int> yields [String, Int]; a subclass that extends a raw Map
                // with no arguments yields [Any, Any].
                val (keyType, valueType) = findTypeArguments(type, rawType)
                val constructor = HintManager().any<Map<Any, Any>>(type)
                return MapHierarchyJsonAdapter(moshi, keyType, valueType, constructor as ValueSupplier<out MutableMap<Any, Any>>).nullSafe()
            }
        }

        val factory: JsonAdapter.Factory get() = FACTORY

        /**
         * java.util.Properties extends Hashtable<Object, Object>, so resolving its supertype would
         * give Object keys and values; it is pinned to String and String here instead.
         */
        private fun findTypeArguments(type: Type, rawType: Class<*>): Array<Type> {
            if (type == Properties::class.java) {
                return arrayOf(String::class.java, String::class.java)
            }
            return resolveSupertype(type, rawType, Map::class.java).let { mapType ->
                when (mapType) {
                    is ParameterizedType -> mapType.actualTypeArguments
                    else -> {
                        //类型擦除补偿
                        arrayOf<Type>(Any::class.java, Any::class.java)
                    }
                }
            }
        }

        /**
         * Finds the generic form of supertype as seen from type and puts the type's own arguments
         * into it; require throws IllegalArgumentException when rawType does not implement
         * supertype.
         */
        private fun resolveSupertype(type: Type, rawType: Class<*>, supertype: Class<*>): Type {
            require(supertype.isAssignableFrom(rawType))
            return Util.resolve(type, rawType, Util.getGenericSupertype(type, rawType, supertype))
        }


    }
}
