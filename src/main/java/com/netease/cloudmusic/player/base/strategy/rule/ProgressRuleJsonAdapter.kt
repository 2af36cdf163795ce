/*
 * Reads and writes ProgressRule as a JSON object with the float fields startV and endV. fromJson
 * walks the object's names through options and skips unknown ones. It parses each known field with
 * floatAdapter and clears that field's bit in mask0. It then builds the result through a
 * reflectively found constructor cached in constructorRef, while toJson always writes both fields.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class ProgressRuleJsonAdapter(moshi: Moshi) : JsonAdapter<ProgressRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("startV", "endV")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "startV")

    @Volatile
    private var constructorRef: Constructor<ProgressRule>? = null

    override fun fromJson(reader: JsonReader): ProgressRule {
        var startV = 0f
        var endV = 0f
        // All bits start set, so every field counts as absent; bit 0 tracks startV and bit 1
        // tracks endV.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null under a present key throws instead of counting as absent.
                    startV = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startV",
                            "startV", reader)
                    // Clears bit 0, so with only startV present mask0 goes from -1 to -2.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    endV = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endV",
                            "endV", reader)
                    // Clears bit 1, so with both fields present mask0 ends at -4.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // The synthetic default-arguments constructor fills in every property whose mask bit is still set
        @Suppress("UNCHECKED_CAST")
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // Looked up once and then reused; a concurrent first call only repeats the lookup, and
            // the later store wins.
            localConstructor = ProgressRule::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        // The trailing null fills the marker parameter, and absent fields pass 0f here.
        return localConstructor.newInstance(startV, endV, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: ProgressRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startV")
        floatAdapter.toJson(writer, value.startV)
        writer.name("endV")
        floatAdapter.toJson(writer, value.endV)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("ProgressRule").append(')').toString()
    }
}
