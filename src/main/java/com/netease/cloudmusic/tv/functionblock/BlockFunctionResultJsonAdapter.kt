/*
 * Converts JSON objects to BlockFunctionResult and back, using only the functionBlockList key and
 * a Moshi list-of-integers adapter fetched once per instance. Reading fills a local value and a
 * bit mask, then builds the object through Kotlin's default-argument constructor, which is found
 * by reflection and cached.
 */
package com.netease.cloudmusic.tv.functionblock

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BlockFunctionResultJsonAdapter(moshi: Moshi) : JsonAdapter<BlockFunctionResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("functionBlockList")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "functionBlockList")

  @Volatile
  private var constructorRef: Constructor<BlockFunctionResult>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BlockFunctionResult").append(')')
  }

  override fun fromJson(reader: JsonReader): BlockFunctionResult {
    var functionBlockList: List<Int>? = null

    // Every bit starts set, which means use the default; bit 0 stands for functionBlockList.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          functionBlockList = nullableListOfIntAdapter.fromJson(reader)
          // Clearing bit 0 keeps the parsed value, even a JSON null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<BlockFunctionResult> =
        this.constructorRef ?:
        BlockFunctionResult::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: if the key is absent, mask0 stays -1, bit 0 is set and the default null is used;
    // with [1,2] it becomes -2 and the list is kept.
    return localConstructor.newInstance(functionBlockList, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: BlockFunctionResult?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("functionBlockList")
    nullableListOfIntAdapter.toJson(writer, value.functionBlockList)
    writer.endObject()
  }
}
