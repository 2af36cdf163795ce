/*
 * Handles ParamsEncryptPairRecord as a JSON object holding two nested objects, logBasic and pair.
 * It parses neither nested object itself: each goes to a delegate adapter that it gets from Moshi
 * at construction. Both nested types are annotated @JsonClass(generateAdapter = true), so Moshi
 * resolves them to their generated adapters. Any error from a delegate, such as a missing url
 * inside logBasic, passes straight out of fromJson.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ParamsEncryptPairRecordJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ParamsEncryptPairRecord>() {
    private val options: JsonReader.Options = JsonReader.Options.of("logBasic", "pair")

    private val logRecordBasicAdapter: JsonAdapter<LogRecordBasic> =
        moshi.adapter(LogRecordBasic::class.java, emptySet(), "logBasic")

    private val paramsEncryptPairAdapter: JsonAdapter<ParamsEncryptPair> =
        moshi.adapter(ParamsEncryptPair::class.java, emptySet(), "pair")

    override fun fromJson(reader: JsonReader): ParamsEncryptPairRecord {
        var logBasic: LogRecordBasic? = null
        var pair: ParamsEncryptPair? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is logBasic and index 1 is pair; unknown keys are skipped whole, nested
            // content included.
            when (reader.selectName(options)) {
                // The delegate consumes the whole nested object, leaving the reader at the next
                // key of this object.
                0 -> logBasic = logRecordBasicAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("logBasic", "logBasic", reader)
                1 -> pair =
                    paramsEncryptPairAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pair", "pair", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties are checked only after endObject, so a record lacking pair throws
        // missingProperty("pair").
        return ParamsEncryptPairRecord(
            logBasic = logBasic ?: throw Util.missingProperty("logBasic", "logBasic", reader),
            pair = pair ?: throw Util.missingProperty("pair", "pair", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ParamsEncryptPairRecord?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("logBasic")
        logRecordBasicAdapter.toJson(writer, value.logBasic)
        writer.name("pair")
        paramsEncryptPairAdapter.toJson(writer, value.pair)
        writer.endObject()
    }

    /**
     * Capacity 45 is the 21-character prefix plus 23 for ParamsEncryptPairRecord plus one
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ParamsEncryptPairRecord").append(')')
    }
}
