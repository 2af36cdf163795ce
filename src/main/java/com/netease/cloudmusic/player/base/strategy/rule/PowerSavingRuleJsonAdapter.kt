/*
 * Converts PowerSavingRule to and from a JSON object that holds one integer, "value". fromJson
 * skips unknown names and throws on a JSON null. It passes a presence mask to the class's
 * defaults-aware constructor, so a missing "value" becomes the declared default 0. toJson always
 * writes the field.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PowerSavingRuleJsonAdapter(moshi: Moshi) : JsonAdapter<PowerSavingRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(),
            "value")

    @Volatile
    private var constructorRef: Constructor<PowerSavingRule>? = null

    override fun toString(): String =
            buildString(37) {
                append("GeneratedJsonAdapter(").append("PowerSavingRule").append(')')
            }

    override fun fromJson(reader: JsonReader): PowerSavingRule {
        var value_: Int = 0
        // The mask starts with all bits set, and clearing bit 0 marks "value" as present. An empty
        // object {} leaves the mask at -1 and yields PowerSavingRule(0).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    value_ = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("value_", "value", reader)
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
        // The constructor takes the value, the mask and a marker argument, which is passed as
        // null. The lookup result is kept in constructorRef so later calls skip the reflection.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = constructorRef ?:
        PowerSavingRule::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return localConstructor.newInstance(
                value_,
                mask0,
                null
                )
    }

    override fun toJson(writer: JsonWriter, value: PowerSavingRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
