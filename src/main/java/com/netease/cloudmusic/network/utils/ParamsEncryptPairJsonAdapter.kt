/*
 * Reads and writes ParamsEncryptPair as a JSON object with the required string keys originalParams
 * and encrypt. fromJson loops over the keys, keeps matched values in nullable locals and skips the
 * rest. After the object closes, it fails on any key that never appeared. toJson writes both keys
 * in order through one shared String adapter.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ParamsEncryptPairJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ParamsEncryptPair>() {
    /**
     * Index 0 maps to originalParams and index 1 to encrypt in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("originalParams", "encrypt")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "originalParams")

    override fun fromJson(reader: JsonReader): ParamsEncryptPair {
        var originalParams: String? = null
        var encrypt: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped; a duplicate known key keeps its last value.
            when (reader.selectName(options)) {
                0 -> originalParams =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalParams", "originalParams", reader)
                1 -> encrypt =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encrypt", "encrypt", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Input {"encrypt":"x"} reaches this point with originalParams null and throws
        // missingProperty; {"originalParams":null} throws earlier, at its branch.
        return ParamsEncryptPair(
            originalParams = originalParams ?: throw Util.missingProperty("originalParams", "originalParams", reader),
            encrypt = encrypt ?: throw Util.missingProperty("encrypt", "encrypt", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ParamsEncryptPair?) {
        // The adapter itself rejects null; a nullable value needs the nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("originalParams")
        stringAdapter.toJson(writer, value.originalParams)
        writer.name("encrypt")
        stringAdapter.toJson(writer, value.encrypt)
        writer.endObject()
    }

    /**
     * Capacity 39 is the 21-character prefix plus 17 for ParamsEncryptPair plus one parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ParamsEncryptPair").append(')')
    }
}
