/*
 * Reads and writes NetStatusRule as a JSON object with a single string field, value. Reading calls
 * the primary constructor directly with the parsed string or the local default. Writing always
 * emits the field.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetStatusRuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetStatusRule>() {

    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "value")

    override fun fromJson(reader: JsonReader): NetStatusRule {
        reader.beginObject()
        // Starts at the same value as the class's constructor default, so a missing key yields the
        // same rule as NetStatusRule(); keep the two in step.
        var value_: String = ""

        while(reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws the exception built by Util.unexpectedNull instead of falling
                // back to the default. A repeated key keeps the last value read.
                0 -> value_ = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("value_", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NetStatusRule(
                value = value_
        )
    }

    override fun toJson(writer: JsonWriter, value: NetStatusRule?) {
        // Only non-null values are accepted; callers that need to write null wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        // 35 is the exact length: 21 characters for the prefix, 13 for the class name and 1 for
        // the bracket.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("NetStatusRule").append(')')
                .toString()
    }
}
