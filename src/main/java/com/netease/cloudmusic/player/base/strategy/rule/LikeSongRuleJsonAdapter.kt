/*
 * Converts LikeSongRule to and from a JSON object whose only recognised key is "value". fromJson
 * reads that integer and tracks in a bitmask whether it was present. It then builds the instance
 * through Kotlin's default-arguments constructor, which is looked up by reflection once and cached
 * in constructorRef. toJson writes the key back.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON转换类
 */
class LikeSongRuleJsonAdapter(
        moshi: Moshi
) : JsonAdapter<LikeSongRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")
    
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "value")
    
    @Volatile
    private var constructorRef: Constructor<LikeSongRule>? = null

    override fun fromJson(reader: JsonReader): LikeSongRule {
        var value_ = 0
        // All bits set means every constructor parameter takes its default. For {} the mask stays
        // -1, so the class default is used and the local 0 is ignored.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val result = intAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("value_","value",reader)
                    } else {
                        value_ = result
                    }
                    // Clearing bit 0 marks value as supplied: -1 and 0xfffffffe gives -2, so
                    // {"value":3} builds value = 3. A repeated key overwrites value_.
                    mask0 = mask0 and (0xfffffffe).toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return constructorRef?.let {
            it.newInstance(
                value_,
                mask0,
                null
            )
        } ?: kotlin.run {
            // The parameters are the value, the mask and the marker type of Kotlin's
            // default-arguments constructor. The volatile field makes the cached result visible to
            // other threads.
            val constructorRefTmp = LikeSongRule::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            
            constructorRef = constructorRefTmp
            
            constructorRefTmp
        }.newInstance(
            value_,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: LikeSongRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("LikeSongRule").append(')').toString()
    }
}
