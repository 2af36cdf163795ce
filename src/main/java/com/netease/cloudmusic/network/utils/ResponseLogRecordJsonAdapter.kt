/*
 * Converts ResponseLogRecord to and from a JSON object keyed by its six property names, passing
 * each value to a per-type adapter taken from the Moshi instance at construction. Reading collects
 * values into locals and records in a bitmask which defaulted fields were present. It then builds
 * the record through a cached reflective constructor. Writing emits all six fields in declaration
 * order.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@SuppressWarnings("unused")
class ResponseLogRecordJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResponseLogRecord>() {
  /**
   * The order of these names fixes the indices that selectName returns in fromJson, so reordering
   * them changes which branch handles each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("logBasic", "responseBasic",
      "responseHeaders", "responseBody", "split", "splitIndex")

  private val logRecordBasicAdapter: JsonAdapter<LogRecordBasic> = moshi.adapter<LogRecordBasic>(LogRecordBasic::class.java, emptySet(), "logBasic")

  private val responseBasicAdapter: JsonAdapter<ResponseBasic> = moshi.adapter<ResponseBasic>(ResponseBasic::class.java, emptySet(), "responseBasic")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "responseHeaders")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "responseBody")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "split")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "splitIndex")

  /**
   * Set after the first lookup and reused; if two threads make their first call at once, the
   * lookup may simply run twice.
   */
  @Volatile
  private var constructorRef: Constructor<ResponseLogRecord>? = null

  /**
   * Rejects explicit JSON nulls for every property and throws a missing-property error when any of
   * the four properties without defaults is absent.
   */
  override fun fromJson(reader: JsonReader): ResponseLogRecord {
    var logBasic: LogRecordBasic? = null
    var responseBasic: ResponseBasic? = null
    var responseHeaders: Map<String, String>? = null
    var responseBody: String? = null
    // These starting values are placeholders; mask0 decides whether the constructor keeps them or
    // applies its own defaults.
    var split: Boolean? = false
    var splitIndex: Int? = 0

    // All bits start set, so every parameter uses its default; bits 4 and 5 match split and
    // splitIndex, the fifth and sixth constructor parameters.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> logBasic = logRecordBasicAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("logBasic", "logBasic", reader)
        1 -> responseBasic = responseBasicAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("responseBasic", "responseBasic", reader)
        2 -> responseHeaders = mapOfStringStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("responseHeaders", "responseHeaders", reader)
        3 -> responseBody = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("responseBody", "responseBody", reader)
        4 -> {
          split = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("split", "split", reader)
          // Clears bit 4 (0x10) so the parsed split value is kept instead of the default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          splitIndex = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("splitIndex", "splitIndex", reader)
          // Clears bit 5 (0x20). For example, JSON with split but no splitIndex leaves mask0 =
          // 0xffffffef, so splitIndex takes its default 0.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ResponseLogRecord> = this.constructorRef ?:
    ResponseLogRecord::class.java.getDeclaredConstructor(LogRecordBasic::class.java,
        ResponseBasic::class.java, Map::class.java, String::class.java, Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    // Arguments follow the looked-up signature: the six properties, then the mask, then null for
    // the marker parameter.
    return localConstructor.newInstance(
        logBasic ?: throw Util.missingProperty("logBasic", "logBasic", reader),
        responseBasic ?: throw Util.missingProperty("responseBasic", "responseBasic", reader),
        responseHeaders ?: throw Util.missingProperty("responseHeaders", "responseHeaders", reader),
        responseBody ?: throw Util.missingProperty("responseBody", "responseBody", reader),
        split,
        splitIndex,
        mask0,
        null
    )
  }

  /**
   * Accepts only non-null values and writes every field, including split and splitIndex when they
   * hold their defaults.
   */
  override fun toJson(writer: JsonWriter, value: ResponseLogRecord?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("logBasic")
    logRecordBasicAdapter.toJson(writer, value.logBasic)
    writer.name("responseBasic")
    responseBasicAdapter.toJson(writer, value.responseBasic)
    writer.name("responseHeaders")
    mapOfStringStringAdapter.toJson(writer, value.responseHeaders)
    writer.name("responseBody")
    stringAdapter.toJson(writer, value.responseBody)
    writer.name("split")
    booleanAdapter.toJson(writer, value.split)
    writer.name("splitIndex")
    intAdapter.toJson(writer, value.splitIndex)
    writer.endObject()
  }

  /**
   * Capacity 39 is the exact length of "GeneratedJsonAdapter(ResponseLogRecord)".
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("ResponseLogRecord").append(')')
  }
}
