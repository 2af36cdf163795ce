/*
 * Converts RequestLogRecord to and from JSON. The nested logBasic and requestBasic objects go
 * through adapters taken from the supplied Moshi, requestHeadsKey is read as an int and
 * requestBody as a string. fromJson gathers the four values into nullable locals while walking the
 * object, then requires every one of them when it builds the record. toJson writes the same four
 * keys in a fixed order. All adapters are resolved once, when this adapter is constructed, so the
 * given Moshi must already be able to supply adapters for LogRecordBasic and RequestBasic.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 请求日志记录json解析适配器。
 */
class RequestLogRecordJsonAdapter(moshi: Moshi) : JsonAdapter<RequestLogRecord>() {
    /**
     * Indices 0 to 3 here map to the matching branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("logBasic", "requestBasic", "requestHeadsKey", "requestBody")
    private val logRecordBasicAdapter: JsonAdapter<LogRecordBasic> = moshi.adapter(LogRecordBasic::class.java, emptySet(), "logBasic")
    private val requestBasicAdapter: JsonAdapter<RequestBasic> = moshi.adapter(RequestBasic::class.java, emptySet(), "requestBasic")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "requestHeadsKey")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "requestBody")
    /**
     * The capacity of 38 is 21 characters for the prefix, 16 for RequestLogRecord and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RequestLogRecord").append(')') }
    override fun fromJson(reader: JsonReader): RequestLogRecord {
        reader.beginObject()
        var logBasic: LogRecordBasic? = null
        var requestBasic: RequestBasic? = null
        var requestHeadsKey: Int? = null
        var requestBody: String? = null
        while (reader.hasNext()) {
            // An unknown key is dropped together with its whole value, including any nested object
            // or array.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue() 
                }
                // A JSON null for any of the four fields is rejected at once rather than treated
                // as an absent key.
                0 -> logBasic = logRecordBasicAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logBasic", "logBasic", reader)
                1 -> requestBasic = requestBasicAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestBasic", "requestBasic", reader)
                2 -> requestHeadsKey = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestHeadsKey", "requestHeadsKey", reader)
                3 -> requestBody = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestBody", "requestBody", reader)
            }
        }
        reader.endObject()
        // Absent keys are reported in declaration order, so logBasic is checked first even if
        // other fields are also missing.
        return RequestLogRecord(logBasic = logBasic ?: throw Util.missingProperty("logBasic", "logBasic", reader),
        requestBasic = requestBasic ?: throw Util.missingProperty("requestBasic", "requestBasic", reader),
        requestHeadsKey = requestHeadsKey ?: throw Util.missingProperty("requestHeadsKey", "requestHeadsKey", reader),
        requestBody = requestBody ?: throw Util.missingProperty("requestBody", "requestBody", reader))
    }
    /**
     * Nested objects are written inline through their own adapters, between this object's
     * beginObject and endObject.
     */
    override fun toJson(writer: JsonWriter, value: RequestLogRecord?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("logBasic")
        logRecordBasicAdapter.toJson(writer, value.logBasic)
        writer.name("requestBasic")
        requestBasicAdapter.toJson(writer, value.requestBasic)
        writer.name("requestHeadsKey")
        intAdapter.toJson(writer, value.requestHeadsKey)
        writer.name("requestBody")
        stringAdapter.toJson(writer, value.requestBody)
        writer.endObject()
    }
}
