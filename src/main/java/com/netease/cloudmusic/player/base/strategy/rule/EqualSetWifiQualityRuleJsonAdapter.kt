/*
 * Converts EqualSetWifiQualityRule to and from a JSON object holding the integer key value.
 * Reading ignores other keys, clears a mask bit when value is seen, and hands value and mask to a
 * reflective constructor looked up once and kept; if the key was missing the rule gets the data
 * class default of 0. Writing emits the key unconditionally.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EqualSetWifiQualityRuleJsonAdapter(moshi: Moshi) : JsonAdapter<EqualSetWifiQualityRule>() {
    private val options = JsonReader.Options.of("value")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "value")


    @Volatile
    private var constructorRef: Constructor<EqualSetWifiQualityRule>? = null

    override fun fromJson(reader: JsonReader): EqualSetWifiQualityRule {
        var value: Int? = 0
        // All bits set means every parameter is still absent; {"value":0} clears bit 0 and passes
        // 0 explicitly, {} keeps it and the default 0 is used.
        var mask0 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null value fails with an error naming the field instead of becoming 0.
                    value = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_",
                        "value", reader)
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
        // A race between first decodes can only repeat the same lookup before the field is set.
        val localConstructor: Constructor<EqualSetWifiQualityRule> = this.constructorRef ?:
        EqualSetWifiQualityRule::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        return localConstructor.newInstance(value, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: EqualSetWifiQualityRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("EqualSetWifiQualityRule").append(')')
        }
    }
}
