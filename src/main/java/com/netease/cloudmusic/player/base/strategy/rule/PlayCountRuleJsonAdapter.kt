/*
 * Reads and writes PlayCountRule as a JSON object with three Long fields: startV, endV and limit.
 * Each local starts at a default and is overwritten when its key appears. The primary constructor
 * is then always called with all three values. Writing emits all three fields in a fixed order.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayCountRuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayCountRule>() {

    private val options: JsonReader.Options = JsonReader.Options.of("startV",
            "endV", "limit")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
            emptySet(), "startV")

    override fun fromJson(reader: JsonReader): PlayCountRule {
        reader.beginObject()
        // These starting values copy the class's constructor defaults (0, 0 and -1), so a missing
        // key gives the same result as omitting that argument. If the class defaults change, these
        // must change with them.
        var startV: Long = 0L
        var endV: Long = 0L
        var limit: Long = -1L

        while(reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any of the three fields throws the Util.unexpectedNull
                // exception. A repeated key keeps the last value read.
                0 -> startV = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("startV", "startV", reader)
                1 -> endV = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("endV", "endV", reader)
                2 -> limit = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("limit", "limit", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue after skipName discards the unknown entry's whole value, nested
                    // objects included, so the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayCountRule(
                startV = startV,
                endV = endV,
                limit = limit
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayCountRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startV")
        longAdapter.toJson(writer, value.startV)
        writer.name("endV")
        longAdapter.toJson(writer, value.endV)
        writer.name("limit")
        // Writing limit as well means a rule read back from this output keeps the same limit its
        // matcher evaluates with.
        longAdapter.toJson(writer, value.limit)
        writer.endObject()
    }

    override fun toString(): String {
        // 35 is the exact length: 21 characters for the prefix, 13 for the class name and 1 for
        // the bracket.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("PlayCountRule").append(')')
                .toString()
    }
}
