/*
 * Reads and writes ApiPage as JSON through Moshi, with one delegate adapter per property. fromJson
 * walks the object's keys and records in a bit mask which defaulted constructor parameters were
 * seen. It then builds the value through Kotlin's synthetic defaults constructor, which is found
 * by reflection once and cached. recordCount is applied afterwards because it is not a constructor
 * parameter. toJson writes all four properties in a fixed order.
 */
package com.netease.cloudmusic.common.ktxmvvm.paging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiPageJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("size",
      "cursor",
      "more",
      "recordCount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "size")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cursor")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "more")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "recordCount")

  @Volatile
  private var constructorRef: Constructor<ApiPage>? = null

  override fun fromJson(reader: JsonReader): ApiPage {
    var size: Int = 0
    var cursor: String? = null
    var more: Boolean = false
    var recordCount: Int? = null
    // Presence is tracked separately, so a missing key keeps the property's initial 0 while an
    // explicit null stores null.
    var recordCount_set = false
    // A set bit makes the defaults constructor use the declared default; bit 0 is size and bit 2
    // is more. If only cursor appears, the mask stays -1, which gives size 20 and more false.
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
          size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cursor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", "cursor",
              reader)
        }
        2 -> {
          more = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("more", "more", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          recordCount = nullableIntAdapter.fromJson(reader)
          recordCount_set = true
        }
      }
    }
    reader.endObject()

    // The cache is volatile; two threads may both look up the constructor, which only repeats the
    // same reflection.
    val localConstructor = constructorRef
    return if (localConstructor == null) {
      val constructor = ApiPage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
      // A missing cursor key fails here because cursor has no default; null values for size,
      // cursor or more already failed while reading.
      constructor.newInstance(size, cursor ?: throw Util.missingProperty("cursor", "cursor", reader),
          more, mask0, null).also {
          if (recordCount_set) {
            it.recordCount = recordCount
          }
      }
    } else {
        localConstructor.newInstance(size, cursor ?: throw Util.missingProperty("cursor", "cursor", reader),
            more, mask0, null).also {
            if (recordCount_set) {
                it.recordCount = recordCount
            }
        }
    }
  }

  override fun toJson(writer: JsonWriter, value: ApiPage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("size")
    intAdapter.toJson(writer, value.size)
    writer.name("cursor")
    stringAdapter.toJson(writer, value.cursor)
    writer.name("more")
    booleanAdapter.toJson(writer, value.more)
    writer.name("recordCount")
    nullableIntAdapter.toJson(writer, value.recordCount)
    writer.endObject()
  }

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("ApiPage")
      append(')') }
}
