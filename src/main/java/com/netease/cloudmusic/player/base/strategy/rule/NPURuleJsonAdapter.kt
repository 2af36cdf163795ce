/*
 * Reads and writes NPURule as a JSON object with a single integer key "value" and skips any other
 * keys. Presence of the key is tracked in a bitmask, so a missing key lets NPURule's own default
 * apply. The reflective constructor lookup happens on the first parse and is reused afterwards.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NPURuleJsonAdapter(
        moshi: Moshi
) : JsonAdapter<NPURule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")
    
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "value")
    
    @Volatile
    private var constructorRef: Constructor<NPURule>? = null

    override fun fromJson(reader: JsonReader): NPURule {
        var value_ = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val result = intAdapter.fromJson(reader)
                    if (result == null) {
                        // A literal null for value is rejected rather than turned into 0, with an
                        // exception naming the property and the reader path.
                        throw Util.unexpectedNull("value_","value",reader)
                    } else {
                        value_ = result
                    }
                    mask0 = mask0 and (0xfffffffe).toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return constructorRef?.let {
            it.newInstance(
                value_,
                mask0,
                null
            )
        } ?: kotlin.run {
            // The extra Int carries the presence mask, and the trailing null fills the marker
            // parameter of Kotlin's default-arguments constructor.
            val constructorRefTmp = NPURule::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            
            constructorRef = constructorRefTmp
            
            constructorRefTmp
        }.newInstance(
            value_,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: NPURule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        // The key is always written, including a default 0, so parsing {} and writing the result
        // gives {"value":0}.
        intAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        // 29 is the exact length: 21 characters of prefix, 7 of the name and the closing
        // parenthesis.
        return StringBuilder(29).append("GeneratedJsonAdapter(").append("NPURule").append(')').toString()
    }
}
