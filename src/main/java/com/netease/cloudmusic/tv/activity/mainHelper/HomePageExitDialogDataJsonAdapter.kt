/*
 * Converts HomePageExitDialogData to and from JSON objects with Moshi, handing each property to a
 * per-type adapter built once in the constructor. fromJson walks the object's keys and matches
 * each against options by index. It reads each known value, clears that key's bit in mask0 and
 * skips unknown keys. It then builds the instance through the data class's defaults constructor,
 * found by reflection and cached in constructorRef, so keys that never appeared get their declared
 * defaults. toJson writes all eleven properties in the same order as options.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class HomePageExitDialogDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomePageExitDialogData>() {
  /**
   * Key order fixes the index selectName returns, so the branches in fromJson, and the bit each
   * one clears, must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("background", "title",
      "titleColor", "subTitle", "subTitleColor", "actionUrl", "resources", "buttons", "showQrCode",
      "qrGuideImage", "qrCodeChannels")

  /**
   * One adapter serves all five String properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "background")

  /**
   * Shared by titleColor and subTitleColor; fromJson keeps a JSON null from this adapter instead
   * of rejecting it.
   */
  private val nullableDialogColorStyleAdapter: JsonAdapter<DialogColorStyle?> =
      moshi.adapter(DialogColorStyle::class.java, emptySet(), "titleColor")

  private val nullableListOfExitResourceAdapter: JsonAdapter<List<ExitResource>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ExitResource::class.java),
      emptySet(), "resources")

  private val nullableListOfHomePageDialogButtonAdapter: JsonAdapter<List<HomePageDialogButton>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      HomePageDialogButton::class.java), emptySet(), "buttons")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "showQrCode")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "qrCodeChannels")

  @Volatile
  private var constructorRef: Constructor<HomePageExitDialogData>? = null

  public override fun fromJson(reader: JsonReader): HomePageExitDialogData {
    // Starts at false, the declared default, but mask0 decides whether the read value or the
    // default is used.
    var showQrCode: Boolean = false
    reader.beginObject()
    // All 32 bits start set, meaning every property is missing; bit n stands for the key at index
    // n in options.
    var mask0 = -1
    var background: String? = null
    var title: String? = null
    var titleColor: DialogColorStyle? = null
    var subTitle: String? = null
    var subTitleColor: DialogColorStyle? = null
    var actionUrl: String? = null
    var resources: List<ExitResource>? = null
    var buttons: List<HomePageDialogButton>? = null
    var qrGuideImage: String? = null
    var qrCodeChannels: List<String>? = null
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any name not listed there.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-null property throws an error naming the property instead of
          // storing null.
          background = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("background",
              "background", reader)
          // Clearing bit 0 tells the constructor to keep the value read here instead of the
          // default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null is accepted and still clears bit 2, so the result holds null, which
          // matches the default anyway.
          titleColor = nullableDialogColorStyleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          subTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subTitle",
              "subTitle", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          subTitleColor = nullableDialogColorStyleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          actionUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionUrl",
              "actionUrl", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          resources = nullableListOfExitResourceAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          buttons = nullableListOfHomePageDialogButtonAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // Clears bit 8 (0x100). An object holding only title and showQrCode ends with mask0 as
          // 0xfffffefd, so the other nine properties take their defaults.
          showQrCode = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showQrCode",
              "showQrCode", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          qrGuideImage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("qrGuideImage",
              "qrGuideImage", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // Unlike resources and buttons, this list is non-null, so a JSON null is rejected.
          qrCodeChannels = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("qrCodeChannels", "qrCodeChannels", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    var localConstructor: Constructor<HomePageExitDialogData>? = this.constructorRef
    if (localConstructor == null) {
      // The parameters are the eleven property types, then an Int for the mask and the marker
      // type. They must match the data class's property order, or the lookup throws
      // NoSuchMethodException.
      localConstructor =
          HomePageExitDialogData::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, DialogColorStyle::class.java, String::class.java,
          DialogColorStyle::class.java, String::class.java, List::class.java, List::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // Each bit still set in mask0 makes the constructor replace that argument with its declared
    // default, so locals never read can stay null or false. The trailing null fills the marker
    // parameter.
    return localConstructor.newInstance(
        background,
        title,
        titleColor,
        subTitle,
        subTitleColor,
        actionUrl,
        resources,
        buttons,
        showQrCode,
        qrGuideImage,
        qrCodeChannels,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: HomePageExitDialogData?) {
    // This adapter cannot write a null object itself; a nullSafe wrapper has to write it.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in options order. Whether a null nullable property appears as a null
    // entry or is left out depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("background")
    stringAdapter.toJson(writer, value.background)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("titleColor")
    nullableDialogColorStyleAdapter.toJson(writer, value.titleColor)
    writer.name("subTitle")
    stringAdapter.toJson(writer, value.subTitle)
    writer.name("subTitleColor")
    nullableDialogColorStyleAdapter.toJson(writer, value.subTitleColor)
    writer.name("actionUrl")
    stringAdapter.toJson(writer, value.actionUrl)
    writer.name("resources")
    nullableListOfExitResourceAdapter.toJson(writer, value.resources)
    writer.name("buttons")
    nullableListOfHomePageDialogButtonAdapter.toJson(writer, value.buttons)
    writer.name("showQrCode")
    booleanAdapter.toJson(writer, value.showQrCode)
    writer.name("qrGuideImage")
    stringAdapter.toJson(writer, value.qrGuideImage)
    writer.name("qrCodeChannels")
    listOfStringAdapter.toJson(writer, value.qrCodeChannels)
    writer.endObject()
  }

  /**
   * Capacity 44 is the exact length: 21 characters for the prefix, 22 for the class name and 1 for
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("HomePageExitDialogData").append(')')
    }
}
