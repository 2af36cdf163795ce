/*
 * Reads and writes ApiPageResult<T> as JSON, built by Moshi with the single type argument used for
 * T. Records are decoded with a List<T> adapter derived from that argument, and page with the
 * ApiPage adapter. fromJson tracks in a bit mask whether page appeared and builds the result
 * through the cached synthetic defaults constructor, so an absent page falls back to
 * ApiPage.create().
 */
package com.netease.cloudmusic.common.ktxmvvm.paging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ApiPageResultJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<ApiPageResult<T>>() {
  init {
    // Exactly one type is needed because types[0] becomes the element type of the records list.
    require(types.size == 1) {
      buildString {
        append("TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ")
        append(types.size)
      }
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("page", "records")

  private val apiPageAdapter: JsonAdapter<ApiPage> = moshi.adapter(ApiPage::class.java, emptySet(),
      "page")

  private val listOfTNullableAnyAdapter: JsonAdapter<List<T>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "records")

  @Volatile
  private var constructorRef: Constructor<ApiPageResult<T>>? = null

  override fun fromJson(reader: JsonReader): ApiPageResult<T> {
    var page: ApiPage? = null
    var records: List<T>? = null
    // Bit 0 stands for page and stays set when page is absent, so the null page passed below is
    // replaced by the default of size 20 and an empty cursor.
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
          page = apiPageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          records = listOfTNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("records",
              "records", reader)
        }
      }
    }
    reader.endObject()

    val localConstructor = constructorRef
    return if (localConstructor == null) {
      @Suppress("UNCHECKED_CAST")
      val constructor = ApiPageResult::class.java.getDeclaredConstructor(ApiPage::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          as Constructor<ApiPageResult<T>>
      // Cached after the first lookup so later reads skip the reflection.
      this.constructorRef = constructor
      // Records have no default, so a missing records key throws here, while a present null value
      // already threw while reading.
      constructor.newInstance(
          page, records ?: throw Util.missingProperty("records", "records", reader),
          mask0,
          null)
    } else {
      localConstructor.newInstance(
          page, records ?: throw Util.missingProperty("records", "records", reader),
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: ApiPageResult<T>?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("page")
    apiPageAdapter.toJson(writer, value.page)
    writer.name("records")
    listOfTNullableAnyAdapter.toJson(writer, value.records)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ApiPageResult")
      append(')') }
}
