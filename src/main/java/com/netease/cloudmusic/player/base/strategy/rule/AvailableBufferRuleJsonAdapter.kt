/*
 * Reads and writes AvailableBufferRule as a JSON object with two Long fields, startV and endV.
 * fromJson clears one mask bit per field it finds and passes the mask to the cached, reflected
 * default-argument constructor, so any missing field falls back to 0. toJson always writes both
 * fields.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AvailableBufferRuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AvailableBufferRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("startV",
        "endV")

    /**
     * This single Long adapter serves both fields.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
        "startV")

    @Volatile
    private var constructorRef: Constructor<AvailableBufferRule>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("AvailableBufferRule").append(')')
    }

    override fun fromJson(reader: JsonReader): AvailableBufferRule {
        var startV: Long? = 0L
        var endV: Long? = 0L
        // Bit 0 stands for startV and bit 1 for endV. A set bit means the constructor's default of
        // 0 is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    startV = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startV",
                        "startV", reader)
                    // Only bit 0 changes here, so the order of the keys in the JSON does not
                    // matter.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    endV = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endV", "endV",
                        reader)
                    // Example: {"endV":500} gives mask -1 and 0xfffffffd = -3, so startV defaults
                    // to 0 and endV is 500. Reading both keys gives -4.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor = this.constructorRef ?:
                AvailableBufferRule::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)

                    .apply { this@AvailableBufferRuleJsonAdapter.constructorRef = this }
        // Boxed Longs and the Int mask line up with the constructor's primitive parameters. The
        // trailing null fills the marker slot.
        return localConstructor.newInstance(startV, endV, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: AvailableBufferRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both fields are written every time, startV first and then endV, even when they hold
        // defaults.
        writer.name("startV")
        longAdapter.toJson(writer, value.startV)
        writer.name("endV")
        longAdapter.toJson(writer, value.endV)
        writer.endObject()
    }
}
