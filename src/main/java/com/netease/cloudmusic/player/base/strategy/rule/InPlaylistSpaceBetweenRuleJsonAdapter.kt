/*
 * Reads and writes InPlaylistSpaceBetweenRule as a JSON object with integer fields "startV" and
 * "endV", sharing one Int adapter for both. Reading skips unknown names, records in a bit mask
 * which fields arrived and passes the mask to the default-arguments constructor, so absent fields
 * take the class defaults; writing always emits both fields in that order.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InPlaylistSpaceBetweenRuleJsonAdapter(moshi: Moshi) : JsonAdapter<InPlaylistSpaceBetweenRule>() {
    /**
     * The index of each name here is the case number in fromJson and the bit it clears in the
     * mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("startV", "endV")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "startV")

    @Volatile
    private var constructorRef: Constructor<InPlaylistSpaceBetweenRule>? = null

    override fun fromJson(reader: JsonReader): InPlaylistSpaceBetweenRule {
        // A bit stays set for each property absent from the JSON, so the constructor applies its default
        var mask0 = -1
       reader.beginObject()
        var startV: Int = 0
        var endV: Int = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // startV: kotlin.Int? -> kotlin.Int
                    startV = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startV", "startV", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // endV: kotlin.Int? -> kotlin.Int
                    endV = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endV", "endV", reader)
                    // Clears bit 1 for endV; for {"endV":7} the mask becomes -3, leaving bit 0 set
                    // so startV takes its default 0.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Parameter types follow the constructor's order: the two values, then the mask, then the
        // marker.
        val localConstructor = constructorRef ?:  InPlaylistSpaceBetweenRule::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef = it }
        return localConstructor.newInstance(
           startV, endV,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: InPlaylistSpaceBetweenRule?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(InPlaylistSpaceBetweenRule)"
}
