/*
 * Converts DialogStateColorStyle to and from JSON, reading the "normal" and "focus" keys through
 * one shared adapter for the nested style. fromJson records in a bit mask which keys appeared and
 * passes it to the Kotlin default-arguments constructor, which is looked up by reflection once and
 * then cached, so absent keys keep their declared default of null. toJson always writes both keys,
 * even when a state is null.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DialogStateColorStyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DialogStateColorStyle>() {
  /**
   * The order here fixes what selectName returns: 0 for "normal", 1 for "focus", and -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("normal", "focus")

  private val nullableDialogColorStyleAdapter: JsonAdapter<DialogColorStyle?> =
      moshi.adapter(DialogColorStyle::class.java, emptySet(), "normal")

  /**
   * Holds the constructor after the first lookup; concurrent first calls may each look it up and
   * store it, and later calls reuse the stored one.
   */
  @Volatile
  private var constructorRef: Constructor<DialogStateColorStyle>? = null

  override fun fromJson(reader: JsonReader): DialogStateColorStyle? {
    var normal: DialogColorStyle? = null
    var focus: DialogColorStyle? = null
    // Starts with every bit set, meaning every parameter takes its default, and each key that is
    // read clears its own bit; with only "focus" present, the mask is -1 and 0xfffffffd, so bit 0
    // stays set and normal falls back to null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          normal = nullableDialogColorStyleAdapter.fromJson(reader)
          // The bit is cleared even when the nested value read back is null, so an explicit JSON
          // null is kept rather than replaced by the default.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          focus = nullableDialogColorStyleAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor = constructorRef ?:
        DialogStateColorStyle::class.java.getDeclaredConstructor(DialogColorStyle::class.java,
        DialogColorStyle::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The trailing null fills the marker parameter that the defaults constructor requires.
    return localConstructor.newInstance(normal, focus, mask, null)
  }

  /**
   * A null top-level value throws instead of writing a JSON null.
   */
  override fun toJson(writer: JsonWriter, value: DialogStateColorStyle?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("normal")
    nullableDialogColorStyleAdapter.toJson(writer, value.normal)
    writer.name("focus")
    nullableDialogColorStyleAdapter.toJson(writer, value.focus)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("DialogStateColorStyle").append(')')
  }
}
