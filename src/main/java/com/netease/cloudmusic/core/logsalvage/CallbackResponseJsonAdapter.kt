/*
 * Reads and writes CallbackResponse as a JSON object with one boolean field, success. fromJson
 * walks the object and uses a bitmask to record whether success appeared. It then builds the
 * result through a constructor found by reflection and cached in constructorRef. toJson writes the
 * field back.
 */
package com.netease.cloudmusic.core.logsalvage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CallbackResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallbackResponse>() {
    /**
     * Index 0 in selectName below matches success; any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "success")

    @Volatile
    private var constructorRef: Constructor<CallbackResponse>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("CallbackResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CallbackResponse {
        var success: Boolean = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for success throws instead of falling back to false.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                    // Clears bit 0 of the mask to mark success as present; if the key is absent,
                    // the mask stays -1.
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
        // The constructor is looked up once and then reused; the field is volatile so other
        // threads see the cached value.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            localConstructor = CallbackResponse::class.java.getDeclaredConstructor(Boolean::class.java,
                    Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        return localConstructor.newInstance(success, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: CallbackResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.endObject()
    }
}
