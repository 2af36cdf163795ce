/*
 * Serialises NearlyExpiredRule as {"value": n} and parses it back. Parsing walks the object keys
 * once, filling value_ and clearing the mask bit when the key appears. The instance then comes
 * from the cached default-arguments constructor, so an absent key yields the class default rather
 * than the local 0.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NearlyExpiredRuleJsonAdapter(
        moshi: Moshi
) : JsonAdapter<NearlyExpiredRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")
    
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "value")
    
    /**
     * Null until the first lookup completes; threads racing on the first parse may each perform
     * the lookup and store it.
     */
    @Volatile
    private var constructorRef: Constructor<NearlyExpiredRule>? = null

    override fun fromJson(reader: JsonReader): NearlyExpiredRule {
        var value_ = 0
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
                    mask0 = mask0 and (0xfffffffe).toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unrecognised keys and their whole values, nested or not, are consumed, so
                    // parsing continues at the next key.
                    reader.skipValue()
                }
            }
        }
        // This must follow the loop so the reader sits past the closing brace when fromJson
        // returns.
        reader.endObject()
        return constructorRef?.let {
            it.newInstance(
                value_,
                mask0,
                null
            )
        } ?: kotlin.run {
            val constructorRefTmp = NearlyExpiredRule::class.java.getDeclaredConstructor(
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

    override fun toJson(writer: JsonWriter, value: NearlyExpiredRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        // 39 is 21 for the prefix, 17 for the name and 1 for the parenthesis, so the builder never
        // grows.
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("NearlyExpiredRule").append(')').toString()
    }
}
