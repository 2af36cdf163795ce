/*
 * Reads and writes BackgroundStatusRule as a JSON object with one integer field "value". fromJson
 * records whether that field appeared in a bit mask. It then builds the object through Kotlin's
 * default-argument constructor, which it finds by reflection once and caches, so an absent field
 * keeps its declared default.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BackgroundStatusRuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BackgroundStatusRule>() {

    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "value")

    /**
     * Volatile so that a constructor cached by one thread is seen by other threads; if two threads
     * race, both simply look it up.
     */
    @Volatile
    private var constructorRef: Constructor<BackgroundStatusRule>? = null

    override fun fromJson(reader: JsonReader): BackgroundStatusRule {
        var value: Int = 0
        reader.beginObject()
        // Each set bit tells the constructor to use that parameter's default, and bit 0 is value,
        // so {} leaves the mask at -1 and yields a value of 0.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    value =
                            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_", "value",
                                reader)
                    // Clears bit 0; for example, {"value":1} gives a mask of -2, so the parsed 1
                    // is used.
                    mask = mask and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("DEPRECATION")
        val localConstructor: Constructor<BackgroundStatusRule> = this.constructorRef ?:
            BackgroundStatusRule::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
        return localConstructor.newInstance(value,
            mask,
            null)
    }

    override fun toJson(writer: JsonWriter, value: BackgroundStatusRule?) {
        // Null is rejected here, so this adapter must be wrapped with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("BackgroundStatusRule").append(')') }
    }
}
