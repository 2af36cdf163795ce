/*
 * Converts Instruction to and from a JSON object with operationId and instruction. fromJson reads
 * known names by index and skips the rest. It records which fields appeared as cleared bits in
 * mask0, then calls a cached Instruction constructor with the values, the mask and a marker.
 * toJson writes both fields in order.
 */
package com.netease.cloudmusic.core.logsalvage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class InstructionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Instruction>() {
    /**
     * The order sets the indices used by selectName: operationId is 0 and instruction is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("operationId", "instruction")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "operationId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "instruction")

    @Volatile
    private var constructorRef: Constructor<Instruction>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Instruction").append(')')
    }

    override fun fromJson(reader: JsonReader): Instruction {
        var operationId: Long = 0L
        var instruction: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for operationId throws, while a null instruction is accepted.
                    operationId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operationId",
                            "operationId", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    instruction = nullableStringAdapter.fromJson(reader)
                    // Bit 1 tracks instruction and bit 0 tracks operationId. For example,
                    // {"operationId":5} clears only bit 0, giving mask0 = -2, so instruction keeps
                    // its default.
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
        var localConstructor = constructorRef
        // Looked up once by reflection with primitive long, String, primitive int and the marker
        // type, then cached in the volatile constructorRef.
        if (localConstructor == null) {
            localConstructor = Instruction::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        return localConstructor.newInstance(operationId, instruction, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Instruction?) {
        // Throws on a null value rather than writing JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("operationId")
        longAdapter.toJson(writer, value.operationId)
        writer.name("instruction")
        nullableStringAdapter.toJson(writer, value.instruction)
        writer.endObject()
    }
}
