/*
 * Converts LogRecordBasic to and from a JSON object whose three keys, logType, requestId and url,
 * must all be present and non-null. fromJson reads the keys in any order into nullable locals and
 * skips unknown keys. It builds the record only after the object closes, so it can tell an absent
 * key from a null one. toJson writes the keys in a fixed order through the same delegate adapters.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class LogRecordBasicJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LogRecordBasic>() {
    /**
     * The order here sets the indices that fromJson's when matches: 0 is logType, 1 is requestId
     * and 2 is url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("logType", "requestId", "url")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "logType")

    /**
     * One String adapter serves both requestId and url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "requestId")

    override fun fromJson(reader: JsonReader): LogRecordBasic {
        var logType: Int? = null
        var requestId: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for a key not in options; a repeated known key overwrites the
            // value read earlier.
            when (reader.selectName(options)) {
                0 -> logType =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logType", "logType", reader)
                1 -> requestId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "requestId", reader)
                2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key given as JSON null already failed in its branch through unexpectedNull; a key
        // never seen fails here, so {"logType":1,"url":"u"} throws missingProperty for requestId.
        return LogRecordBasic(
            logType = logType ?: throw Util.missingProperty("logType", "logType", reader),
            requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LogRecordBasic?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("logType")
        intAdapter.toJson(writer, value.logType)
        writer.name("requestId")
        stringAdapter.toJson(writer, value.requestId)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    /**
     * The capacity 36 is the 21-character prefix plus 14 for LogRecordBasic plus the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("LogRecordBasic").append(')')
    }
}
