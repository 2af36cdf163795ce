/*
 * A Moshi factory that supplies adapters for Int, Long, Double, Float and Boolean, primitive or
 * boxed. For any other type, or any annotated use, it returns null so that later factories handle
 * it. Each adapter is an anonymous PrimitiveJsonAdapter filled in with three things: a default
 * value, a reader for the native JSON kind, and a string parser.
 */
package com.netease.cloudmusic.network.retrofit.decoding

import com.netease.cloudmusic.network.retrofit.PrimitiveJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Reads the primitive fields of server answers leniently: a number sent as a string is parsed, and
 * a null, an unparseable string or a value of another kind gives the type's default (0, false) for
 * a primitive or null for a boxed type.
 */
class PrimitiveAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Skipping annotated uses keeps an adapter for a qualified type from being replaced.
        if (annotations.isNotEmpty()) return null
        // Only a primitive class gets a zero or false default. For example, int gives 0 while
        // Integer gives null.
        val primitive = type is Class<*> && type.isPrimitive
        return when (type) {
            Int::class.javaPrimitiveType, Int::class.javaObjectType ->
                adapter(if (primitive) 0 else null, JsonReader::nextInt, String::toInt)
            Long::class.javaPrimitiveType, Long::class.javaObjectType ->
                adapter(if (primitive) 0L else null, JsonReader::nextLong, String::toLong)
            Double::class.javaPrimitiveType, Double::class.javaObjectType ->
                adapter(if (primitive) 0.0 else null, JsonReader::nextDouble, String::toDouble)
            // JsonReader has no float read, so the value is read as a double and narrowed.
            Float::class.javaPrimitiveType, Float::class.javaObjectType ->
                adapter(if (primitive) 0f else null, { it.nextDouble().toFloat() }, String::toFloat)
            // toBooleanStrict accepts only "true" or "false", so a string such as "1" does not
            // parse.
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType ->
                adapter(if (primitive) false else null, JsonReader::nextBoolean, String::toBooleanStrict)
            else -> null
        }
    }

    private fun <T : Any> adapter(default: T?, read: (JsonReader) -> T, parse: (String) -> T): JsonAdapter<T> =
        object : PrimitiveJsonAdapter<T>() {
            override fun readValue(reader: JsonReader): T? = read(reader)
            override fun defaultValue(): T? = default
            // The text is trimmed first, so " 12 " parses to 12 for Int.
            override fun parseString(string: String): T? = parse(string.trim())
            // Booleans and numbers are written as JSON values rather than strings, and a null is
            // written as a JSON null.
            override fun toJson(writer: JsonWriter, value: T?) {
                when (value) {
                    null -> writer.nullValue()
                    is Boolean -> writer.value(value)
                    is Number -> writer.value(value)
                    else -> writer.value(value.toString())
                }
            }
        }
}
