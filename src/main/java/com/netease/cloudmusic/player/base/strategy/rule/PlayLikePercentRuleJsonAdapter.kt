/*
 * Converts PlayLikePercentRule to and from a JSON object with the float fields "startV" and
 * "endV". Reading walks the object's names and parses each known one through the shared float
 * adapter. It records the fields it found in a bit mask, then builds the instance through the
 * class's reflective constructor that accepts the mask, so absent fields take the class's
 * defaults. Writing emits both fields.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlayLikePercentRuleJsonAdapter(moshi: Moshi) : JsonAdapter<PlayLikePercentRule>() {
    /**
     * selectName returns 0 for "startV" and 1 for "endV", and the branches in fromJson depend on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("startV", "endV")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.javaPrimitiveType!!,
            emptySet(), "startV")

    /**
     * The reflective constructor lookup runs on the first fromJson call and is cached here for
     * later calls.
     */
    @Volatile
    private var constructorRef: Constructor<PlayLikePercentRule>? = null

    override fun toString(): String =
            buildString(41) {
                append("GeneratedJsonAdapter(").append("PlayLikePercentRule").append(')')
            }

    override fun fromJson(reader: JsonReader): PlayLikePercentRule {
        var startV: Float = 0f
        var endV: Float = 0f
        // With all bits set, every parameter takes its default, and each field that is read clears
        // its own bit. For {"endV":0.8} only bit 1 is cleared, which leaves 0xfffffffd, so startV
        // falls back to the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    startV = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("startV", "startV", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    endV = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("endV", "endV", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        val localConstructor = constructorRef ?:
        PlayLikePercentRule::class.java.getDeclaredConstructor(
            Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return localConstructor.newInstance(
                startV,
                endV,
                mask0,
                null
                )
    }

    override fun toJson(writer: JsonWriter, value: PlayLikePercentRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("startV")
        floatAdapter.toJson(writer, value.startV)
        writer.name("endV")
        floatAdapter.toJson(writer, value.endV)
        writer.endObject()
    }
}
