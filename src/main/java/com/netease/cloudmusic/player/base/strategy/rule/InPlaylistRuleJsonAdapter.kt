/*
 * Reads and writes InPlaylistRule as a JSON object with one integer field, "value". Reading walks
 * the object's names, skips unknown ones, records in a bit mask which fields arrived, and builds
 * the object through the Kotlin default-arguments constructor so absent fields get their declared
 * defaults; writing always emits the field.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InPlaylistRuleJsonAdapter(moshi: Moshi) : JsonAdapter<InPlaylistRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "value")

    @Volatile
    private var constructorRef: Constructor<InPlaylistRule>? = null

    override fun fromJson(reader: JsonReader): InPlaylistRule {
        // A bit stays set for each property absent from the JSON, so the constructor applies its default
        var mask0 = -1
       reader.beginObject()
        var value_: Int = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // value: kotlin.Int? -> kotlin.Int
                    value_ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_", "value", reader)
                    // Clears bit 0 to mark "value" as present: {"value":3} turns the mask from -1
                    // into -2, so the constructor keeps 3, while for {} the mask stays -1 and the
                    // default 0 applies.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The reflective constructor lookup runs on first use and is then reused from
        // constructorRef on later calls.
        val localConstructor = constructorRef ?:  InPlaylistRule::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef = it }
        return localConstructor.newInstance(
           value_,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: InPlaylistRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(InPlaylistRule)"
}
