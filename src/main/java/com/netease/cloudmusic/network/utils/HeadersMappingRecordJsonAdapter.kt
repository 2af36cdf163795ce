/*
 * Reads and writes HeadersMappingRecord as a JSON object holding a nested logBasic object, an
 * integer key and a headersStr string. fromJson accepts the three keys in any order and skips any
 * other key along with its value. None of them has a default, so each must appear with a non-null
 * value or the read throws. toJson always writes all three keys in declaration order.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HeadersMappingRecordJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HeadersMappingRecord>() {
    private val options = JsonReader.Options.of("logBasic",
            "key",
            "headersStr")

    private val logRecordBasicAdapter = moshi.adapter<LogRecordBasic>(LogRecordBasic::class.java,
            emptySet(), "logBasic")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "key")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "headersStr")

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("HeadersMappingRecord").append(')') }

    override fun fromJson(reader: JsonReader): HeadersMappingRecord {
        var logBasic: LogRecordBasic? = null
        // Nullable locals tell a key never seen apart from one that was read; the checks after
        // endObject turn a remaining null into a missing-property error.
        var key: Int? = null
        var headersStr: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices follow the options list: 0 logBasic, 1 key, 2 headersStr, and -1 for any
            // other name.
            when (reader.selectName(options)) {
                0 -> logBasic = logRecordBasicAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("logBasic", "logBasic", reader)
                1 -> key = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key",
                        reader)
                2 -> headersStr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headersStr",
                        "headersStr", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With JSON {"key":7,"headersStr":"a"} the loop leaves logBasic null, so construction
        // throws the missing-property error for logBasic before key or headersStr are checked.
        return HeadersMappingRecord(
                logBasic = logBasic ?: throw Util.missingProperty("logBasic", "logBasic", reader),
                key = key ?: throw Util.missingProperty("key", "key", reader),
                headersStr = headersStr ?: throw Util.missingProperty("headersStr", "headersStr",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: HeadersMappingRecord?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("logBasic")
        logRecordBasicAdapter.toJson(writer, value.logBasic)
        writer.name("key")
        intAdapter.toJson(writer, value.key)
        writer.name("headersStr")
        stringAdapter.toJson(writer, value.headersStr)
        writer.endObject()
    }
}
