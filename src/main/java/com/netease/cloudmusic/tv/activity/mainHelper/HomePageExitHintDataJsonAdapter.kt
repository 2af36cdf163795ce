/*
 * Converts HomePageExitHintData to and from a JSON object whose only recognised key is "extraMap",
 * and hands the nested value to Moshi's nullable adapter for HomePageExitDialogData. Reading
 * builds the result through a synthetic constructor that takes a default mask, so a missing key
 * keeps the parameter's declared default instead of passing null. Writing always emits the key,
 * even when its value is null.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomePageExitHintDataJsonAdapter(moshi: Moshi) : JsonAdapter<HomePageExitHintData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("extraMap")

  private val nullableHomePageExitDialogDataAdapter:
      JsonAdapter<HomePageExitDialogData?> = moshi.adapter(HomePageExitDialogData::class.java,
      emptySet(), "extraMap")

  @Volatile
  private var constructorRef: Constructor<HomePageExitHintData>? = null

  override fun fromJson(reader: JsonReader): HomePageExitHintData {
    var extraMap: HomePageExitDialogData? = null
    // Bits left set mark parameters that fall back to their default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          extraMap = nullableHomePageExitDialogDataAdapter.fromJson(reader)
          // Clearing bit 0 marks extraMap as supplied, so an explicit JSON null stays null rather
          // than taking the default; for example, the mask goes from -1 to -2.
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
    // The reflective lookup is cached in the volatile field; threads racing on first use may each
    // look it up, but they store an equivalent constructor.
    val localConstructor: Constructor<HomePageExitHintData> = this.constructorRef ?:
        HomePageExitHintData::class.java.getDeclaredConstructor(HomePageExitDialogData::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The trailing null fills the marker parameter that tells this constructor apart from the
    // primary one.
    return localConstructor.newInstance(
        extraMap,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: HomePageExitHintData?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("extraMap")
    nullableHomePageExitDialogDataAdapter.toJson(writer, value.extraMap)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("HomePageExitHintData").append(')')
  }
}
