/*
 * Moshi adapter for PrivacyUrl, a JSON object with two required, non-null strings, content and
 * url. Reading accepts the two names in any order and skips unknown ones. Writing always puts
 * content first.
 */
package com.netease.nmcservice.session.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrivacyUrlJsonAdapter(moshi: Moshi) : JsonAdapter<PrivacyUrl>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "url")

    /**
     * A single string adapter decodes and encodes both fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): PrivacyUrl {
        var content: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either name fails at once, while a name that is absent fails
                // only when the object is built below.
                0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown value is dropped whole, so a nested object under an unknown name
                    // does not disturb reading.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"url":"u"} reaches this point with content still null and throws a
        // missing-property error for content.
        return PrivacyUrl(
            content = content ?: throw Util.missingProperty("content", "content", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PrivacyUrl?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    /**
     * The capacity 32 matches the output exactly: 21 for the prefix, 10 for the type name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("PrivacyUrl").append(')')
    }
}
