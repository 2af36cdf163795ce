/*
 * Converts DeviceAvailableSizeRule to and from a JSON object with the numeric keys startV and
 * endV. Reading walks the object key by key, records in a bit mask which of the two keys appeared,
 * and builds the rule through a cached reflective constructor that applies the class's own
 * defaults for absent keys. Writing always emits both keys.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceAvailableSizeRuleJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceAvailableSizeRule>() {
    /**
     * Positions in this list are what selectName returns below: 0 for startV, 1 for endV, and -1
     * for any other key.
     */
    private val options = JsonReader.Options.of("startV", "endV")

    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType,
        emptySet(), "startV")

    /**
     * Looked up on the first decode and then reused; volatile so other threads see the stored
     * constructor once it is set.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceAvailableSizeRule>? = null

    override fun fromJson(reader: JsonReader): DeviceAvailableSizeRule {
        var startV: Long? = 0L
        var endV: Long? = 0L
        // Bit 0 stands for startV and bit 1 for endV, and a bit still set at the end makes the
        // constructor use that parameter's default. For {"endV":5} only bit 1 is cleared, so
        // startV takes its default and endV is 5.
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
                    // An explicit JSON null is an error that names the field, not a fall-back to
                    // the default; a repeated key overwrites the earlier value.
                    startV = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startV",
                        "startV", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    endV = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endV", "endV",
                        reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<DeviceAvailableSizeRule> = this.constructorRef ?:
        DeviceAvailableSizeRule::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        return localConstructor.newInstance(startV, endV, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: DeviceAvailableSizeRule?) {
        // Null is refused here, so callers that must write null wrap this adapter in nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startV")
        longAdapter.toJson(writer, value.startV)
        writer.name("endV")
        longAdapter.toJson(writer, value.endV)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("DeviceAvailableSizeRule").append(')')
        }
    }
}
