/*
 * Converts RequestBasic to and from a JSON object with the string keys requestMethod, protocol and
 * contentLength. One string adapter from the supplied Moshi handles all three values. Reading
 * matches each key by index against options and skips unknown keys. The object is built only after
 * the closing brace, so all three keys must be present and non-null.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 请求基本信息对象json解析适配器。
 */
class RequestBasicJsonAdapter(moshi: Moshi) : JsonAdapter<RequestBasic>() {
    /**
     * The order fixes the indices that selectName returns: 0 for requestMethod, 1 for protocol and
     * 2 for contentLength. If this order changes, the when branches in fromJson must change with
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("requestMethod", "protocol", "contentLength")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "requestMethod")
    /**
     * The capacity of 34 is the exact length of the result: 21 characters for the prefix, 12 for
     * RequestBasic and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RequestBasic").append(')') }
    override fun fromJson(reader: JsonReader): RequestBasic {
        reader.beginObject()
        var requestMethod: String? = null
        var protocol: String? = null
        var contentLength: String? = null
        while (reader.hasNext()) {
            // selectName does not consume an unmatched name, so the name is skipped before its
            // value. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue() 
                }
                0 -> requestMethod = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestMethod", "requestMethod", reader)
                1 -> protocol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("protocol", "protocol", reader)
                2 -> contentLength = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentLength", "contentLength", reader)
            }
        }
        reader.endObject()
        // A missing key fails only once the whole object has been read. The first absent field is
        // reported, checked in the order requestMethod, protocol, contentLength.
        return RequestBasic(
            requestMethod = requestMethod ?: throw Util.missingProperty("requestMethod", "requestMethod", reader),
            protocol = protocol ?: throw Util.missingProperty("protocol", "protocol", reader),
            contentLength = contentLength ?: throw Util.missingProperty("contentLength", "contentLength", reader)
        )
    }
    /**
     * Writes all three keys in the same order as options. A null value must be handled by a
     * nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: RequestBasic?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("requestMethod")
        stringAdapter.toJson(writer, value.requestMethod)
        writer.name("protocol")
        stringAdapter.toJson(writer, value.protocol)
        writer.name("contentLength")
        stringAdapter.toJson(writer, value.contentLength)
        writer.endObject()
    }
}
