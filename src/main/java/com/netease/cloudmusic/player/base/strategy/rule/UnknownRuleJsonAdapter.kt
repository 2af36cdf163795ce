/*
 * Converts UnknownRule to and from JSON with Moshi. Reading accepts an object of any shape, throws
 * away every name and value, and returns a fresh UnknownRule; writing emits an empty object.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UnknownRuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UnknownRule>() {
    /**
     * No names are registered, so selectName always returns -1 and every entry goes to the skip
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): UnknownRule {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a nested object or array as a whole, which leaves the
                    // reader at the next name or at the end of the object.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UnknownRule()
    }

    override fun toJson(writer: JsonWriter, value: UnknownRule?) {
        if (value == null) {
            // Null is rejected here; nullable values need nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("UnknownRule").append(')') }
}
