/*
 * Converts ResponseBasic to and from JSON. code is required, while message and costTime may be
 * omitted so that the data class defaults apply. fromJson records in a bit mask which optional
 * keys actually appeared. It passes that mask to the Kotlin default-argument constructor, which is
 * found by reflection and cached in constructorRef on first use. toJson always writes all three
 * keys.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 响应基本信息对象json解析适配器。
 */
class ResponseBasicJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseBasic>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "costTime")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "message")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "costTime")
    /**
     * Volatile so that a constructor cached by one thread is visible to others. If two threads
     * race, the reflective lookup is simply repeated.
     */
    @Volatile
    private var constructorRef: Constructor<ResponseBasic>? = null
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ResponseBasic").append(')') }
    override fun fromJson(reader: JsonReader): ResponseBasic {
        // Starts at 0L so that a primitive long can be passed even when costTime is absent. In
        // that case the mask tells the constructor to use its own default instead.
        var costTime: Long? = 0L
        reader.beginObject()
        var code: Int? = null
        var message: String? = null
        // All bits set means every parameter takes its default. Bit 1 stands for message and bit 2
        // for costTime. Bit 0, for code, is never cleared because code is always passed.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue() 
                }
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader) 
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    // Bit 1 is cleared even for an explicit JSON null, so the given null is used
                    // rather than the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    costTime = longAdapter.fromJson(reader) 
                    if (costTime == null) {
                        throw Util.unexpectedNull("costTime", "costTime",
                    reader)
                    } else {
                        // For example, {"code":200,"costTime":5} clears only bit 2, giving mask0 =
                        // -5 (0xfffffffb). message then falls back to its default, while costTime
                        // is 5.
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameter types match the synthetic constructor: the three properties, then the
            // int mask, then the DefaultConstructorMarker, which is passed as null.
            constructorRef = ResponseBasic::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        }
        return constructorRef!!.newInstance(
            code ?: throw Util.missingProperty("code", "code", reader),
            message,
            costTime,
            mask0, null
        )
    }
    override fun toJson(writer: JsonWriter, value: ResponseBasic?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("message")
        // Whether a null message is written as a JSON null or left out is decided by the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("costTime")
        longAdapter.toJson(writer, value.costTime)
        writer.endObject()
    }
}
