/*
 * Converts NetQualityRule to and from a JSON object with two integer fields, startV and endV.
 * Reading walks the object once and records in a bit mask which of the two fields appeared. It
 * then builds the instance through the class's defaults constructor, so any absent field takes the
 * class's own default. Writing always emits both fields, and a null value is rejected.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetQualityRuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetQualityRule>() {

    private val options: JsonReader.Options = JsonReader.Options.of("startV",
            "endV")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "startV")

    @Volatile
    private var constructorRef: Constructor<NetQualityRule>? = null

    override fun fromJson(reader: JsonReader): NetQualityRule {
        reader.beginObject()
        var startV: Int = 0
        var endV: Int = 0
        // A set bit tells the defaults constructor to use the default value for that field.
        var mask0 = -1

        while(reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    startV = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("startV", "startV", reader)
                    // Clearing bit 0 marks startV as given. Example: for {"endV":5} only bit 1 is
                    // cleared, so mask0 ends as -3. Bit 0 stays set, so startV gets its default
                    // while endV is 5.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    endV = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("endV", "endV", reader)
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
        val localConstructor: Constructor<NetQualityRule> = this.constructorRef
                ?: NetQualityRule::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The mask goes in after the two values, and null fills the marker slot. For a field whose
        // bit is still set, the default is used instead of the passed value.
        return localConstructor.newInstance(
                startV,
                endV,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: NetQualityRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startV")
        intAdapter.toJson(writer, value.startV)
        writer.name("endV")
        intAdapter.toJson(writer, value.endV)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("NetQualityRule").append(')')
                .toString()
    }
}
