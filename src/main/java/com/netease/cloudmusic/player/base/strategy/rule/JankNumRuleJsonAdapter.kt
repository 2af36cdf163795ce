/*
 * Reads and writes JankNumRule as a JSON object with Long fields "startV", "endV" and "limit", one
 * Long adapter serving all three. Reading skips unknown names, clears a mask bit for each field it
 * finds and hands the values and mask to the default-arguments constructor; writing always emits
 * all three fields, the limit included.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JankNumRuleJsonAdapter(moshi: Moshi) : JsonAdapter<JankNumRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("startV", "endV", "limit")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "startV")

    @Volatile
    private var constructorRef: Constructor<JankNumRule>? = null

    override fun fromJson(reader: JsonReader): JankNumRule {
        // A bit stays set for each property absent from the JSON, so the constructor applies its default
        var mask0 = -1
       reader.beginObject()
        var startV: Long = 0
        var endV: Long = 0
        // The 0 here is only a placeholder: if "limit" is absent its mask bit stays set and the
        // constructor substitutes the class default -1.
        var limit: Long = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // startV: kotlin.Long? -> kotlin.Long
                    startV = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startV", "startV", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // endV: kotlin.Long? -> kotlin.Long
                    endV = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endV", "endV", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // limit: kotlin.Long? -> kotlin.Long
                    limit = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
                    // Clears bit 2; for {"startV":1,"limit":5} the mask ends as -6, so only endV
                    // falls back to its default 0.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Looks up the constructor taking three longs, the mask and the marker once, then reuses
        // it from constructorRef.
        val localConstructor = constructorRef ?:  JankNumRule::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef = it }
        return localConstructor.newInstance(
           startV, endV,
            limit, mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: JankNumRule?) {
        // Null is rejected; nullable values need the adapter wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startV")
        longAdapter.toJson(writer, value.startV)
        writer.name("endV")
        longAdapter.toJson(writer, value.endV)
        writer.name("limit")
        longAdapter.toJson(writer, value.limit)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(JankNumRule)"
}
