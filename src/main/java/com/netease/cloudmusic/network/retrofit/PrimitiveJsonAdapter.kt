/*
 * Base class for lenient Moshi adapters of single values. A JSON null yields defaultValue, a
 * string goes through parseString, and any other token goes to readValue. A failure to read or
 * parse falls back to defaultValue instead of failing the whole document.
 */
package com.netease.cloudmusic.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

abstract class PrimitiveJsonAdapter<T> : JsonAdapter<T>() {

    abstract fun readValue(reader: JsonReader): T?

    abstract fun defaultValue(): T?

    abstract fun parseString(string: String): T?

    override fun fromJson(reader: JsonReader): T? {
        when (reader.peek()) {
            JsonReader.Token.NULL -> {
                // The null token must be consumed so that the reader moves past it before
                // returning.
                reader.nextNull<Any?>()
                return defaultValue()
            }
            JsonReader.Token.STRING -> {
                // A quoted number such as "12" for a numeric type is handled here by parseString.
                val value = reader.nextString() ?: return defaultValue()
                try {
                    return parseString(value)
                } catch (e: RuntimeException) {
                    return defaultValue()
                }
            }
            else -> {
            }
        }

        return try {
            // If readValue throws, the current value is skipped so the reader stays in step for
            // the next element.
            readValue(reader)
        } catch (e: RuntimeException) {
            //skip values that cannot be read
            reader.skipValue()
            defaultValue()
        }
    }

}
