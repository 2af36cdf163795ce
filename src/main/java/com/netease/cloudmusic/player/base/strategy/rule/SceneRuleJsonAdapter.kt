/*
 * Converts SceneRule to and from a JSON object with a single string under "value". fromJson
 * records in bit 0 of mask0 whether the key appeared. It then calls a reflectively found
 * constructor, cached in constructorRef, that takes the value, the mask and a marker, so a missing
 * key leaves the property to its default. toJson always writes the key.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class SceneRuleJsonAdapter(moshi: Moshi) : JsonAdapter<SceneRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "value")

    @Volatile
    private var constructorRef: Constructor<SceneRule>? = null

    override fun fromJson(reader: JsonReader): SceneRule {
        var value_: String? = null
        // Starts with every bit set; an input of {} keeps it at -1 and passes a null value_ along.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here rather than treated as a missing key.
                    value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_",
                            "value", reader)
                    // For {"value":"x"} this leaves mask0 at -2, so "x" is used as given.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The synthetic default-arguments constructor fills in every property whose mask bit is still set
        @Suppress("UNCHECKED_CAST")
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // Cached after the first lookup; a concurrent first call only repeats the lookup, and
            // the later store wins.
            localConstructor = SceneRule::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        return localConstructor.newInstance(value_, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: SceneRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(31).append("GeneratedJsonAdapter(").append("SceneRule").append(')').toString()
    }
}
