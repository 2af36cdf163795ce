/*
 * Reads and writes ActivitySongRule as a JSON object with one Int field named value. fromJson
 * notes in a bitmask which fields appeared and passes it to Kotlin's default-argument constructor,
 * so an absent field takes the class default. That constructor is found by reflection once and
 * cached. toJson writes the field back and throws on a null rule.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ActivitySongRuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ActivitySongRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "value")

    @Volatile
    private var constructorRef: Constructor<ActivitySongRule>? = null

    /**
     * Capacity 38 is the exact length of the text built here.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ActivitySongRule").append(')')
    }

    override fun fromJson(reader: JsonReader): ActivitySongRule {
        var value: Int? = 0
        // With all bits set, every parameter uses its default. Bit 0 belongs to value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default. If the
                    // key is repeated, its last value wins.
                    value = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_"
                        , "value", reader)
                    // Clearing bit 0 turns -1 into -2, which tells the constructor to use the
                    // parsed value.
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
        // Racing threads may each fill this volatile cache, which only repeats the same lookup.
        val localConstructor = this.constructorRef ?:
                ActivitySongRule::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)

                    .apply { this@ActivitySongRuleJsonAdapter.constructorRef = this }
        return localConstructor.newInstance(value, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: ActivitySongRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
