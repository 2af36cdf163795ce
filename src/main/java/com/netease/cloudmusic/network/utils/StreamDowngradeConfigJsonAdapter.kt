/*
 * Reads and writes StreamDowngradeConfig as a JSON object with start, end and retryTimes keys,
 * using Moshi's Long and List<Long> adapters. fromJson tracks which keys appeared in a bit mask.
 * It then builds the object through the Kotlin default-arguments constructor, so absent keys take
 * the class's declared defaults rather than the local 0 and null.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StreamDowngradeConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StreamDowngradeConfig>() {

  private val options: JsonReader.Options = JsonReader.Options.of("start", "end",
      "retryTimes")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "start")

  private val listOfLongAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
          emptySet(), "retryTimes")

  /**
   * Cached after the first reflective lookup; volatile so other threads see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<StreamDowngradeConfig>? = null

  override fun fromJson(reader: JsonReader): StreamDowngradeConfig {
    var start: Long = 0
    var end: Long = 0
    var retryTimes: List<Long>? = null
    // Starts with every bit set, and each key read clears its bit (start bit 0, end bit 1,
    // retryTimes bit 2). Bits still set tell the constructor to use the default. For JSON with
    // only "end", the mask ends as 0xfffffffd, so start and retryTimes keep their defaults.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName yields the key's index in options, or -1 for any other name, which is skipped
      // along with its value. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for any of the three keys throws instead of falling back to a
          // default.
          start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
              reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          end = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          retryTimes = listOfLongAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("retryTimes", "retryTimes", reader)
          mask = mask and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Always goes through the synthetic default-arguments constructor
    val localConstructor: Constructor<StreamDowngradeConfig> =
        this.constructorRef ?:
            StreamDowngradeConfig::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, List::class.java, Integer.TYPE,
             Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        start,
        end,
        retryTimes,
        mask,
        null
    )
  }

  /**
   * Null values are rejected; callers that need null must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: StreamDowngradeConfig?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("start")
    longAdapter.toJson(writer, value.start)
    writer.name("end")
    longAdapter.toJson(writer, value.end)
    writer.name("retryTimes")
    listOfLongAdapter.toJson(writer, value.retryTimes)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("StreamDowngradeConfig").append(')') }
}
