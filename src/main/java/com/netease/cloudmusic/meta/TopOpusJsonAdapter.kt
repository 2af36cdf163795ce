/*
 * Decodes and encodes TopOpus JSON objects with the three keys avatarUrl, hotValue and nickname.
 * fromJson reads the keys in any order, skips unknown ones and records in a bit mask which keys
 * were present. It then calls TopOpus's Kotlin default-arguments constructor by reflection, so
 * keys left out of the JSON take the defaults TopOpus declares. toJson always writes all three
 * keys in a fixed order.
 */
package com.netease.cloudmusic.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TopOpusJsonAdapter(moshi: Moshi) : JsonAdapter<TopOpus>() {
    /**
     * selectName returns a key's index in this list (avatarUrl 0, hotValue 1, nickname 2), or -1
     * for any other name; the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("avatarUrl", "hotValue", "nickname")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "avatarUrl")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "hotValue")

    @Volatile
    private var constructorRef: Constructor<TopOpus>? = null

    override fun fromJson(reader: JsonReader): TopOpus {
        var avatarUrl: String? = null
        // Starts at 0 and not null because the constructor takes a primitive int; the still-set
        // mask bit tells it to use the declared default instead.
        var hotValue: Int? = 0
        var nickname: String? = null
        // A set bit means "use the default" for that parameter. Starting at -1, every parameter
        // defaults; each key read clears its bit.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    avatarUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarUrl", "avatarUrl", reader)
                    // Clears bit 0. For JSON holding only nickname, the mask ends as 0xfffffffb:
                    // bits 0 and 1 stay set, so avatarUrl and hotValue take their defaults.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    hotValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hotValue", "hotValue", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    nickname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname", "nickname", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<TopOpus> = this.constructorRef ?: TopOpus::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            avatarUrl,
            hotValue,
            nickname,
            mask,
            null
        )
    }

    /**
     * A null value throws unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: TopOpus?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, value.avatarUrl)
        writer.name("hotValue")
        intAdapter.toJson(writer, value.hotValue)
        writer.name("nickname")
        stringAdapter.toJson(writer, value.nickname)
        writer.endObject()
    }

    /**
     * 29 is the exact length of "GeneratedJsonAdapter(TopOpus)".
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("TopOpus").append(')')
    }
}
