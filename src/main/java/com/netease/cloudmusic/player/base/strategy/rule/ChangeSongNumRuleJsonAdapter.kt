/*
 * Reads and writes ChangeSongNumRule as a JSON object with the Long keys startV, endV and limit.
 * fromJson collects whichever keys are present and records them in a bitmask. It then calls the
 * Kotlin defaults constructor through reflection, so any absent key takes its constructor default.
 * The constructor is looked up once and cached for later calls.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChangeSongNumRuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChangeSongNumRule>() {
    private val options = JsonReader.Options.of("startV",
        "endV",
        "limit")

    /**
     * One primitive Long adapter serves all three fields, and "startV" is only the field name it
     * reports in errors.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "startV")

    @Volatile
    private var constructorRef: Constructor<ChangeSongNumRule>? = null

    override fun fromJson(reader: JsonReader): ChangeSongNumRule {
        // These starting values are placeholders. Whenever a key is missing, its mask bit stays
        // set and the constructor ignores the passed value.
        var jsonValue_startV: Long? = 0
        var jsonValue_endV: Long? = 0
        var jsonValue_limit: Long? = 0
        // A cleared bit marks a value read from JSON; a set bit makes the constructor use its default.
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
                    // An explicit JSON null for a field throws rather than falling back to the
                    // default.
                    jsonValue_startV = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("startV", "startV", reader)
                    // Clears bit 0 for startV. Bit 1 is endV and bit 2 is limit. For example, JSON
                    // holding only endV leaves mask0 as 0xFFFFFFFD, so startV becomes 0 and limit
                    // becomes -1.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    jsonValue_endV = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("endV", "endV", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    jsonValue_limit = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("limit", "limit", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // The constructor is cached lazily. Two threads racing here may both look it up, and each
        // stores an equal Constructor.
        var constructor = constructorRef
        if (constructor == null) {
            // This is the synthetic defaults constructor. It takes the three values, then the Int
            // mask, then the marker type that tells it apart from the primary constructor.
            constructor = ChangeSongNumRule::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = constructor
        }

        // The trailing null fills the marker parameter. The marker's only purpose is to select
        // this constructor overload.
        return constructor.newInstance(
            jsonValue_startV,
            jsonValue_endV,
            jsonValue_limit,
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, value: ChangeSongNumRule?) {
        if (value == null) {
            // Null values are rejected here, so callers that need to write null must wrap the
            // adapter.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startV")
        longAdapter.toJson(writer, value.startV)
        writer.name("endV")
        longAdapter.toJson(writer, value.endV)
        writer.name("limit")
        longAdapter.toJson(writer, value.limit)
        writer.endObject()
    }

    /**
     * 39 is exactly the length of "GeneratedJsonAdapter(ChangeSongNumRule)".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ChangeSongNumRule").append(')')
    }
}
