/*
 * Reads and writes AudioTypeRule as a JSON object with one String field named value. fromJson
 * records in a bitmask whether the field appeared and hands the mask to the reflected
 * default-argument constructor, which is cached after its first lookup. toJson writes the field
 * and throws on a null rule.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AudioTypeRuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AudioTypeRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "value")

    @Volatile
    private var constructorRef: Constructor<AudioTypeRule>? = null

    /**
     * Capacity 35 is the exact length of the resulting text.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AudioTypeRule").append(')')
    }

    override fun fromJson(reader: JsonReader): AudioTypeRule {
        // This starts as null. If value never appears, bit 0 stays set, so the constructor ignores
        // this null and uses the empty-string default.
        var value: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws instead of producing an empty string.
                    value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_",
                        "value", reader)
                    // Clearing bit 0 gives mask -2, so the parsed String is used.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The trailing Int and marker parameters identify Kotlin's synthetic default-argument
        // constructor. The marker is passed as null below.
        val localConstructor = this.constructorRef ?:
                AudioTypeRule::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)

                    .apply { this@AudioTypeRuleJsonAdapter.constructorRef = this }
        return localConstructor.newInstance(value, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: AudioTypeRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
