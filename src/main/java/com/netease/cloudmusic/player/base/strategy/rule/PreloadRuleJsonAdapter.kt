/*
 * Reads and writes PreloadRule as a JSON object with a single integer field, "value". Reading
 * records in a bit mask whether the field appeared. It then builds the instance through the
 * class's constructor, which fills masked-out parameters with their defaults. Writing emits the
 * field unconditionally.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PreloadRuleJsonAdapter(moshi: Moshi) : JsonAdapter<PreloadRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(),
            "value")

    @Volatile
    private var constructorRef: Constructor<PreloadRule>? = null

    override fun toString(): String =
            buildString(33) {
                append("GeneratedJsonAdapter(").append("PreloadRule").append(')')
            }

    override fun fromJson(reader: JsonReader): PreloadRule {
        // The constructor ignores this placeholder unless bit 0 of the mask has been cleared.
        var value_: Int = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected with an exception that names the field. A
                    // missing field does not throw and falls back to 0.
                    value_ = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("value_", "value", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"value":1} clears bit 0, which gives a mask of -2, so the constructor uses 1. The
        // trailing null fills the marker parameter.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = constructorRef ?:
        PreloadRule::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return localConstructor.newInstance(
                value_,
                mask0,
                null
                )
    }

    override fun toJson(writer: JsonWriter, value: PreloadRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
