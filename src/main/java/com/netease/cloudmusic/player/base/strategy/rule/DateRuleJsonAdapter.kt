/*
 * Reads and writes DateRule as a JSON object with the String keys startV and endV. fromJson
 * gathers the present keys and records them in a bitmask. It then creates the rule through the
 * cached reflective defaults constructor, so an absent key becomes the default "". toJson always
 * writes both keys.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DateRuleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DateRule>() {
  private val options = JsonReader.Options.of("startV",
      "endV")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "startV")

  @Volatile
  private var constructorRef: Constructor<DateRule>? = null

  override fun fromJson(reader: JsonReader): DateRule {
    // Null here is only a placeholder. For an absent key, the set mask bit makes the constructor
    // use "" in its place.
    var jsonValue_startV: String? = null
    var jsonValue_endV: String? = null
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
          // A JSON null for startV throws, and endV below is handled the same way.
          jsonValue_startV = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("startV", "startV", reader)
          // Clears bit 0 for startV, and bit 1 is endV. An object with only startV leaves mask0 as
          // 0xFFFFFFFD, so endV defaults to "".
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          jsonValue_endV = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("endV", "endV", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    var constructor = constructorRef
    if (constructor == null) {
      // The defaults constructor's signature is the two Strings, then the Int mask, then the
      // marker type.
      constructor = DateRule::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      // This cache is filled on the first parse, and later parses reuse it.
      constructorRef = constructor
    }

    return constructor.newInstance(
        jsonValue_startV,
        jsonValue_endV,
        mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: DateRule?): Unit {
    // Null values are rejected here, so writing null requires wrapping the adapter in nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startV")
    stringAdapter.toJson(writer, value.startV)
    writer.name("endV")
    stringAdapter.toJson(writer, value.endV)
    writer.endObject()
  }

  override fun toString(): String {
    // 30 is exactly the length of "GeneratedJsonAdapter(DateRule)".
    return buildString(30) {
      append("GeneratedJsonAdapter(").append("DateRule").append(')')
    }
  }
}
