/*
 * Reads and writes ErrorLogRecord as a JSON object with a nested logBasic object and an error
 * string. Both keys are required, and fromJson collects them in any order and skips unknown keys.
 * It builds the record only after the object ends, so a missing key fails there, while an explicit
 * null fails as soon as it is read.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorLogRecordJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorLogRecord>() {
    /**
     * Position in this list is the index selectName returns, matched by the when branches below.
     */
    private val options = JsonReader.Options.of("logBasic",
            "error")

    private val logRecordBasicAdapter = moshi.adapter<LogRecordBasic>(LogRecordBasic::class.java,
            emptySet(), "logBasic")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "error")

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("ErrorLogRecord").append(')') }

    override fun fromJson(reader: JsonReader): ErrorLogRecord {
        var logBasic: LogRecordBasic? = null
        var error: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> logBasic = logRecordBasicAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("logBasic", "logBasic", reader)
                1 -> error = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error",
                        "error", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ErrorLogRecord(
                logBasic = logBasic ?: throw Util.missingProperty("logBasic", "logBasic", reader),
                error = error ?: throw Util.missingProperty("error", "error", reader)
        )
    }

    /**
     * Rejects a null record instead of writing JSON null; callers wanting that must wrap the
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: ErrorLogRecord?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("logBasic")
        logRecordBasicAdapter.toJson(writer, value.logBasic)
        writer.name("error")
        stringAdapter.toJson(writer, value.error)
        writer.endObject()
    }
}
