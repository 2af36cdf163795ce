/*
 * Converts QualityRule to and from a JSON object that holds one nullable string list under
 * "value". fromJson skips unrecognised names and hands the "value" entry to the list adapter. It
 * then calls the primary constructor directly, and toJson writes the key even when the list is
 * null.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class QualityRuleJsonAdapter(moshi: Moshi) : JsonAdapter<QualityRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    /**
     * Built from a parameterized List<String> type, so each element is read and written as a
     * string.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "value")

    override fun fromJson(reader: JsonReader): QualityRule {
        // Stays null when the key is missing, the same result as an explicit JSON null. No default
        // applies here, so no mask is tracked.
        var value_: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated "value" key overwrites the earlier list.
                0 -> value_ = nullableListOfStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return QualityRule(
                value_
        )
    }

    override fun toJson(writer: JsonWriter, value: QualityRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        nullableListOfStringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("QualityRule").append(')').toString()
    }
}
