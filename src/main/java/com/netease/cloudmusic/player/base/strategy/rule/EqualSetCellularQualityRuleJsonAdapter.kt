/*
 * Reads and writes EqualSetCellularQualityRule as a JSON object with one integer key, value.
 * Decoding skips unknown keys, notes in a mask whether value appeared, and calls a cached
 * reflective constructor that falls back to the data class default of 0 when it did not. Encoding
 * writes the single key and refuses a null rule.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EqualSetCellularQualityRuleJsonAdapter(moshi: Moshi) : JsonAdapter<EqualSetCellularQualityRule>() {
     private val options = JsonReader.Options.of("value")

     private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType,
         emptySet(), "value")

     @Volatile
     private var constructorRef: Constructor<EqualSetCellularQualityRule>? = null

     override fun fromJson(reader: JsonReader): EqualSetCellularQualityRule {
         var value: Int? = 0
         // Bit 0 tracks the value key: {} leaves mask0 at -1 so the constructor uses the default
         // 0, while {"value":1} clears bit 0 and the rule gets 1.
         var mask0 = 0xffffffff.toInt()
         reader.beginObject()
         while (reader.hasNext()) {
             when (reader.selectName(options)) {
                 0 -> {
                     // A JSON null is rejected with an error rather than treated as a missing key.
                     value = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_",
                         "value", reader)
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
         // Resolved once and stored; the extra Int and marker parameters pick the constructor that
         // reads the mask to apply defaults.
         val localConstructor: Constructor<EqualSetCellularQualityRule> = this.constructorRef ?:
         EqualSetCellularQualityRule::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
             Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                 .also { this.constructorRef = it }
         return localConstructor.newInstance(value, mask0, null)
     }

     override fun toJson(writer: JsonWriter, value: EqualSetCellularQualityRule?) {
         if (value == null) {
             throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
         }
         writer.beginObject()
         writer.name("value")
         intAdapter.toJson(writer, value.value)
         writer.endObject()
     }

     override fun toString(): String {
         return buildString(49) {
             append("GeneratedJsonAdapter(").append("EqualSetCellularQualityRule").append(')')
         }
     }
 }
