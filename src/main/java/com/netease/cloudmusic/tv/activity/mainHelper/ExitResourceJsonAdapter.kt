/*
 * Reads and writes ExitResource as a JSON object with six string keys, all decoded by one shared
 * String adapter. Every key is optional, but a key that is present must not hold null, or reading
 * fails with the key name. Each key that appears clears one bit of a mask, and the mask is passed
 * to the Kotlin default-arguments constructor, which is found once and cached; absent keys then
 * get their empty-string defaults. Writing always emits all six keys in declaration order.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExitResourceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ExitResource>() {
  /**
   * Indices 0 to 5 follow this order and match both the mask bits cleared below and the
   * constructor's parameter order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resourceName", "resourceSubName",
      "coverImg", "actionUrl", "tagImg", "tagText")

  /**
   * The same adapter serves all six fields, because they share one type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "resourceName")

  @Volatile
  private var constructorRef: Constructor<ExitResource>? = null

  override fun fromJson(reader: JsonReader): ExitResource? {
    var resourceName: String? = null
    var resourceSubName: String? = null
    var coverImg: String? = null
    var actionUrl: String? = null
    var tagImg: String? = null
    var tagText: String? = null
    // For example, if only "coverImg" and "tagText" are present, the mask becomes -1 and
    // 0xfffffffb and 0xffffffdf = 0xffffffdb, which leaves bits 0, 1, 3 and 4 set, so
    // resourceName, resourceSubName, actionUrl and tagImg take their default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          resourceName = stringAdapter.fromJson(reader)
          // The field type does not allow null, so an explicit JSON null is rejected here instead
          // of falling back to the default.
          if (resourceName == null) {
              throw Util.unexpectedNull("resourceName", "resourceName", reader)
          }
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          resourceSubName = stringAdapter.fromJson(reader)
          if (resourceSubName == null) {
              throw Util.unexpectedNull("resourceSubName", "resourceSubName", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          coverImg = stringAdapter.fromJson(reader)
          if (coverImg == null) {
              throw Util.unexpectedNull("coverImg", "coverImg", reader)
          }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          actionUrl = stringAdapter.fromJson(reader)
          if (actionUrl == null) {
              throw Util.unexpectedNull("actionUrl", "actionUrl", reader)
          }
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          tagImg = stringAdapter.fromJson(reader)
          if (tagImg == null) {
              throw Util.unexpectedNull("tagImg", "tagImg", reader)
          }
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          tagText = stringAdapter.fromJson(reader)
          if (tagText == null) {
              throw Util.unexpectedNull("tagText", "tagText", reader)
          }
          mask = mask and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A cached constructor is reused; otherwise it is found by its six String parameters plus the
    // mask and marker, then stored.
    val localConstructor = constructorRef ?:
        ExitResource::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // Fields that are still null here have their bit set, so the constructor ignores the passed
    // null and uses the default.
    return localConstructor.newInstance(resourceName, resourceSubName, coverImg, actionUrl, tagImg,
        tagText, mask, null)
  }

  /**
   * A null value throws; wrapping the adapter with nullSafe is needed to write a JSON null.
   */
  override fun toJson(writer: JsonWriter, value: ExitResource?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resourceName")
    stringAdapter.toJson(writer, value.resourceName)
    writer.name("resourceSubName")
    stringAdapter.toJson(writer, value.resourceSubName)
    writer.name("coverImg")
    stringAdapter.toJson(writer, value.coverImg)
    writer.name("actionUrl")
    stringAdapter.toJson(writer, value.actionUrl)
    writer.name("tagImg")
    stringAdapter.toJson(writer, value.tagImg)
    writer.name("tagText")
    stringAdapter.toJson(writer, value.tagText)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ExitResource").append(')')
  }
}
