/*
 * Reads and writes BufferPercentRule as a JSON object with integer fields "startV" and "endV".
 * fromJson records in a bit mask which fields appeared. It then builds the object through Kotlin's
 * default-argument constructor, found by reflection once and cached, so any absent field keeps its
 * default of 0. toJson always writes both fields.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BufferPercentRuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BufferPercentRule>() {

    /**
     * Order matters here: selectName returns 0 for startV and 1 for endV, which match the when
     * cases below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("startV", "endV")

    /**
     * One Int adapter is shared by both fields, since both are Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "startV")

    @Volatile
    private var constructorRef: Constructor<BufferPercentRule>? = null

    override fun fromJson(reader: JsonReader): BufferPercentRule {
        var startV: Int = 0
        var endV: Int = 0
        reader.beginObject()
        // Bit 0 stands for startV and bit 1 for endV, and a set bit makes the constructor use that
        // parameter's default.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    startV =
                            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startV", "startV",
                                reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    endV = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endV", "endV",
                            reader)
                    // Clears bit 1; {"endV":50} alone leaves a mask of -3 with bit 0 still set, so
                    // startV falls back to 0 and endV is 50.
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The signature is the two Ints, then the mask Int, then the marker, and newInstance below
        // fills them in that same order.
        @Suppress("DEPRECATION")
        val localConstructor: Constructor<BufferPercentRule> = this.constructorRef ?:
            BufferPercentRule::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
        return localConstructor.newInstance(startV,
            endV,
            mask,
            null)
    }

    override fun toJson(writer: JsonWriter, value: BufferPercentRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startV")
        intAdapter.toJson(writer, value.startV)
        writer.name("endV")
        intAdapter.toJson(writer, value.endV)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("BufferPercentRule").append(')') }
    }
}
