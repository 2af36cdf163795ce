/*
 * Reads and writes CacheDirSizeRule as a JSON object with long fields "startV" and "endV".
 * fromJson notes each field it sees by clearing a bit in a mask. It passes the mask to Kotlin's
 * default-argument constructor, found by reflection on first use and cached, so a missing field
 * keeps its 0L default.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CacheDirSizeRuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CacheDirSizeRule>() {

    private val options: JsonReader.Options = JsonReader.Options.of("startV", "endV")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
        "startV")

    @Volatile
    private var constructorRef: Constructor<CacheDirSizeRule>? = null

    override fun fromJson(reader: JsonReader): CacheDirSizeRule {
        var startV: Long = 0L
        var endV: Long = 0L
        reader.beginObject()
        // Starts with every bit set, which means all defaults; bit 0 is startV and bit 1 is endV.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    startV =
                            longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startV", "startV",
                                reader)
                    // Clears bit 0; {"startV":100,"endV":200} ends with a mask of -4, so both
                    // parsed values are used.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null for endV throws rather than becoming 0.
                    endV = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endV", "endV",
                            reader)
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
        // The two Long parameters come first, then the mask Int, then the marker slot that
        // newInstance passes as null.
        @Suppress("DEPRECATION")
        val localConstructor: Constructor<CacheDirSizeRule> = this.constructorRef ?:
            CacheDirSizeRule::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
        return localConstructor.newInstance(startV,
            endV,
            mask,
            null)
    }

    override fun toJson(writer: JsonWriter, value: CacheDirSizeRule?) {
        // Writing null is refused here; wrapping the adapter with nullSafe() handles it instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startV")
        longAdapter.toJson(writer, value.startV)
        writer.name("endV")
        longAdapter.toJson(writer, value.endV)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("CacheDirSizeRule").append(')') }
    }
}
