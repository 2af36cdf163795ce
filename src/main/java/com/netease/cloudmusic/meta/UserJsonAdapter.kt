/*
 * Decodes and encodes User JSON objects with the keys avatarUrl and nickname. fromJson skips
 * unknown names, rejects an explicit JSON null for a known key, and marks each key it reads in a
 * bit mask. It then builds User through its Kotlin default-arguments constructor, found once by
 * reflection and cached, so absent keys take User's declared defaults.
 */
package com.netease.cloudmusic.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
    private val options: JsonReader.Options = JsonReader.Options.of("avatarUrl", "nickname")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "avatarUrl")

    @Volatile
    private var constructorRef: Constructor<User>? = null

    /**
     * With an empty object the mask stays -1 and both fields take their defaults.
     */
    override fun fromJson(reader: JsonReader): User {
        var avatarUrl: String? = null
        var nickname: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    avatarUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarUrl", "avatarUrl", reader)
                    // Clears bit 0 for avatarUrl; nickname clears bit 1. If only avatarUrl is
                    // present, the mask is 0xfffffffe and nickname defaults.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    nickname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname", "nickname", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<User> = this.constructorRef ?: User::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            avatarUrl,
            nickname,
            mask,
            null
        )
    }

    /**
     * Both keys are always written, avatarUrl first; a null value throws unless the adapter is
     * wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: User?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, value.avatarUrl)
        writer.name("nickname")
        stringAdapter.toJson(writer, value.nickname)
        writer.endObject()
    }

    /**
     * 26 is the exact length of "GeneratedJsonAdapter(User)".
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("User").append(')')
    }
}
