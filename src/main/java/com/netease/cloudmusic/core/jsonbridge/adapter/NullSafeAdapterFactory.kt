/*
 * Supplies fallback values when JSON holds null where a primitive or a String is expected. The
 * factory matches only the eight primitive classes and String and returns null for any other type.
 * Each adapter it builds asks Moshi for the next adapter after this factory, so normal values keep
 * Moshi's built-in reading and only null handling changes.
 */
package com.netease.cloudmusic.core.jsonbridge.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

internal object NullSafeAdapterFactory : JsonAdapter.Factory {
    /**
     * > 基础类型 & 数据类型当遇到 Null 兜底值
     *      boolean ==> false
     *      byte ==> 0
     *      char ==> '\u0000'
     *      short ==> 0
     *      int ==> 0
     *      long ==> 0
     *      float ==> 0
     *      double ==> 0
     * > 字符串: ""
     */
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val adapter: JsonAdapter<*>?
        when (type) {
            // In Kotlin, Int::class.java and the others here are the primitive classes such as
            // int, so boxed java.lang.Integer and similar types do not match.
            Boolean::class.java,
            Byte::class.java,
            Char::class.java,
            Short::class.java,
            Int::class.java,
            Long::class.java,
            Float::class.java,
            Double::class.java -> {
                val rawType = Types.getRawType(type)
                adapter = PrimitiveJsonAdapter(moshi, rawType)
            }
            String::class.java -> adapter = StringJsonAdapter(moshi)
            else -> adapter = null
        }
        return adapter
    }
}

private class PrimitiveJsonAdapter(private val moshi: Moshi, private val type: Class<*>) : JsonAdapter<Any>() {

    init {
        // Only primitive classes are accepted, which matches the factory's cases; anything else
        // throws IllegalArgumentException.
        require(type.isPrimitive)
    }

    /**
     * nextAdapter skips this factory, so the lookup cannot return this same adapter and recurse.
     */
    private val builtInAdapter: JsonAdapter<Any> by lazy { moshi.nextAdapter<Any>(NullSafeAdapterFactory, type, Util.NO_ANNOTATIONS) }

    /**
     * As a getter, this boxes a fresh default for each call, for example 0L for long or false for
     * boolean.
     */
    private val defaultValue: Any?
        get() = when (type) {
            Boolean::class.java -> false
            Byte::class.java -> 0.toByte()
            Char::class.java -> 0.toChar()
            Short::class.java -> 0.toShort()
            Int::class.java -> 0
            Long::class.java -> 0L
            Float::class.java -> 0.toFloat()
            Double::class.java -> 0.toDouble()
            else -> null
        }

    override fun fromJson(reader: JsonReader): Any? {
        val result: Any?
        when (reader.peek()) {
            // The null token must be consumed with nextNull before the default is returned, or the
            // reader would stay on it.
            JsonReader.Token.NULL -> {
                reader.nextNull<Any?>()
                result = defaultValue
            }
            else -> result = builtInAdapter.fromJson(reader) ?: defaultValue
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: Any?) {
        // Writing is unchanged, and a null value goes to the built-in adapter as it is.
        builtInAdapter.toJson(writer, value)
    }
}

private class StringJsonAdapter(moshi: Moshi) : JsonAdapter<String>() {

    /**
     * Like the primitive adapter, this skips the factory itself to reach Moshi's own String
     * adapter.
     */
    private val builtInAdapter: JsonAdapter<String> by lazy { moshi.nextAdapter<String>(NullSafeAdapterFactory, String::class.java, Util.NO_ANNOTATIONS) }

    override fun fromJson(reader: JsonReader): String {
        val result: String
        // A null token reads as ""; a string token goes through the built-in adapter; a number or
        // any other token is passed to readValueAsString.
        when (reader.peek()) {
            JsonReader.Token.NULL -> {
                reader.nextNull<Any>()
                result = ""
            }
            JsonReader.Token.STRING -> result = builtInAdapter.fromJson(reader) ?: ""
            else -> result = reader.readValueAsString()
        }
        return result
    }

    /**
     * A null value is written as an empty string rather than JSON null, so a null reads back as
     * "".
     */
    override fun toJson(writer: JsonWriter, value: String?) {
        if (value != null) {
            writer.value(value)
        } else {
            writer.value("")
        }
    }
}
