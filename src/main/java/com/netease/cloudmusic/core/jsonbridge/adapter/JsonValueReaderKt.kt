/*
 * Rebuilds the JSON text of the reader's next value and consumes that value. Arrays and objects
 * are handled by recursion. Strings are re-escaped, and numbers keep their literal text.
 * BridgeJsonAdapter.fromJson uses this to give decoders a raw JSON string.
 */
package com.netease.cloudmusic.core.jsonbridge.adapter

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.BEGIN_ARRAY
import com.squareup.moshi.JsonReader.Token.BEGIN_OBJECT
import com.squareup.moshi.JsonReader.Token.BOOLEAN
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonReader.Token.NUMBER
import com.squareup.moshi.JsonReader.Token.STRING
import com.squareup.moshi.JsonWriter
import okio.Buffer
import java.io.IOException

/**
 * Writing the string through a JsonWriter adds the surrounding quotes and escapes, so a"b becomes
 * "a\"b". On IOException the string is returned unquoted.
 */
private fun String.escapeJsonString(): String {
    return try {
        val buffer = Buffer()
        val writer = JsonWriter.of(buffer)
        writer.value(this)
        buffer.readUtf8()
    } catch (e: IOException) {
        e.printStackTrace()
        this
    }
}

fun JsonReader.readValueAsString(): String {
    when (peek()) {
        BEGIN_ARRAY -> {
            val builder = StringBuilder("[")
            beginArray()
            while (hasNext()) {
                builder.append(readValueAsString())
                // The comma is added only when another element follows, so [1,2] comes out with no
                // trailing comma.
                if (hasNext()) builder.append(",")
            }
            endArray()
            return builder.append("]").toString()
        }
        BEGIN_OBJECT -> {
            val builder = StringBuilder("{")
            beginObject()
            while (hasNext()) {
                builder.append("\"" + nextName() + "\":" + readValueAsString())
                if (hasNext()) builder.append(",")
            }
            endObject()
            return builder.append("}").toString()
        }
        BOOLEAN -> return nextBoolean().toString()
        NULL -> {
            nextNull<Any>()
            return "null"
        }
        // nextString returns the number as text instead of a double, so a literal such as 1.50 is
        // not reformatted.
        NUMBER -> return nextString()
        STRING -> return nextString().escapeJsonString()
        else -> {
            // Reached for NAME, END_ARRAY, END_OBJECT or END_DOCUMENT, which means the reader was
            // not positioned at a value.
            throw IllegalStateException("Expected a value but was " + peek() + " at path " + getPath())
        }
    }
}
