/*
 * Reads and writes a TimeRule as a JSON object with the string fields "startV" and "endV", using
 * Moshi. fromJson walks the names in the object and reads each known one through a shared String
 * adapter. For every field it sees, it clears one bit in a mask. It then builds the TimeRule
 * through Kotlin's defaults constructor, passing that mask, so any field missing from the JSON
 * takes TimeRule's default. The constructor is looked up by reflection once and cached, and toJson
 * always writes both fields.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TimeRuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TimeRule>() {
    /**
     * The order here sets the index that selectName returns: 0 for "startV" and 1 for "endV",
     * which the when branches below rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("startV", "endV")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "startV")

    /**
     * The field is volatile so that a constructor stored by one thread is seen by others; two
     * threads making their first call at once may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<TimeRule>? = null

    override fun fromJson(reader: JsonReader): TimeRule {
        var startV: String? = null
        var endV: String? = null
        // Starting at all ones (-1) marks every constructor parameter as defaulted; bit 0 stands
        // for startV and bit 1 for endV.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for startV throws instead of being stored, even though
                    // the local variable is nullable.
                    startV = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startV",
                            "startV", reader)

                    // Clearing bit 0 turns -1 into -2, which tells the constructor that startV was
                    // supplied.
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
                1 -> {
                    endV = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endV",
                            "endV", reader)

                    // Clearing bit 1 here as well leaves the mask at -4 when both fields were
                    // present.
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<TimeRule> = this.constructorRef ?:
                TimeRule::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // The trailing null fills the DefaultConstructorMarker slot; a null passed for an absent
        // field is replaced by its default because that field's bit is still set.
        return localConstructor.newInstance(startV, endV, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: TimeRule?) {
        if (value == null) {
            // Null is rejected here; a nullable value can only be written through nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startV")
        stringAdapter.toJson(writer, value.startV)

        writer.name("endV")
        stringAdapter.toJson(writer, value.endV)

        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("TimeRule").append(')') }
}
