/*
 * Converts HomePageDialogObject to and from JSON with Moshi. fromJson walks the object's keys,
 * hands each known key to a delegate adapter for its type, and records in a bit mask which
 * properties were present. It then calls the class's defaults-aware constructor through
 * reflection, so properties that were absent get their Kotlin defaults. toJson writes every
 * property back under its own name in declaration order. The reflected constructor is looked up on
 * the first read and kept for later calls.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @see com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogObject
 */
@Suppress("ClassName", "unused", "RedundantVisibilityModifier")
public class HomePageDialogObjectJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomePageDialogObject>() {
  /**
   * Key order here is the index that selectName returns, so it must match both the when branches
   * in fromJson and the mask bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bgPic", "buttonStyle", "ackBtn",
      "cancelBtn", "isOldPopup", "viewType", "title", "subTitle", "leftBtn", "logInfo",
      "explain", "text", "reason")

  /**
   * Each delegate is built once from moshi and reused for every property of its type; bgPic,
   * buttonStyle, title, subTitle, logInfo, explain and text all use this one.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "bgPic")

  private val nullableHomePageDialogButtonAdapter: JsonAdapter<HomePageDialogButton?> =
      moshi.adapter(HomePageDialogButton::class.java, emptySet(), "ackBtn")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isOldPopup")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "viewType")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "reason")

  @Volatile
  private var constructorRef: Constructor<HomePageDialogObject>? = null

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("HomePageDialogObject").append(')') }

  public override fun fromJson(reader: JsonReader): HomePageDialogObject {
    var bgPic: String? = null
    var buttonStyle: String? = null
    var ackBtn: HomePageDialogButton? = null
    var cancelBtn: HomePageDialogButton? = null
    // isOldPopup and reason start as false and 0 only to fill their slots; while their mask bit
    // stays set, the constructor ignores these values and applies the class defaults.
    var isOldPopup: Boolean? = false
    var viewType: String? = null
    var title: String? = null
    var subTitle: String? = null
    var leftBtn: HomePageDialogButton? = null
    var logInfo: String? = null
    var explain: String? = null
    var text: String? = null
    var reason: Int? = 0
    // Every bit starts set, which means "use the default". Bit i belongs to the key at options
    // index i and is cleared once that key has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for a non-null String property throws through Util.unexpectedNull
            // instead of falling back to the default.
            bgPic = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("bgPic", "bgPic", reader)
            // Clearing bit 0 with 0xfffffffe means that a body holding only bgPic leaves mask0 =
            // -2, so every other property takes its default.
            mask0 = mask0 and 0xfffffffe.toInt() }
        1 -> {
            buttonStyle = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("buttonStyle", "buttonStyle", reader)
            mask0 = mask0 and 0xfffffffd.toInt() }
        2 -> {
            // Nullable properties accept a JSON null, and it still clears the bit, so an explicit
            // null is passed on rather than treated as an absent key.
            ackBtn = nullableHomePageDialogButtonAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt() }
        3 -> {
            cancelBtn = nullableHomePageDialogButtonAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt() }
        4 -> {
            isOldPopup = booleanAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("isOldPopup", "isOldPopup", reader)
            mask0 = mask0 and 0xffffffef.toInt() }
        5 -> {
            viewType = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt() }
        6 -> {
            title = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("title", "title", reader)
            mask0 = mask0 and 0xffffffbf.toInt() }
        7 -> {
            subTitle = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("subTitle", "subTitle", reader)
            mask0 = mask0 and 0xffffff7f.toInt() }
        8 -> {
            leftBtn = nullableHomePageDialogButtonAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt() }
        9 -> {
            logInfo = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("logInfo", "logInfo", reader)
            mask0 = mask0 and 0xfffffdff.toInt() }
        10 -> {
            explain = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("explain", "explain", reader)
            mask0 = mask0 and 0xfffffbff.toInt() }
        11 -> {
            text = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("text", "text", reader)
            mask0 = mask0 and 0xfffff7ff.toInt() }
        12 -> {
            reason = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason", "reason",
                    reader)
            // Bit 12 is the last bit used; with all 13 keys present, mask0 ends as 0xffffe000 and
            // no default is applied.
            mask0 = mask0 and 0xffffefff.toInt() }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Keys outside options are consumed together with their values and then ignored, so
            // extra fields do not make the read fail.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The reflection lookup runs only while constructorRef is null; after the first read the
    // cached constructor is reused.
    val localConstructor: Constructor<HomePageDialogObject> = this.constructorRef ?: run {
      // The list holds the 13 property types, then an Int for the mask, then the marker type,
      // which selects the defaults-aware constructor rather than the plain one.
      val constructorReflectionParams: Array<Class<*>?> = arrayOf(String::class.java,
          String::class.java,
          HomePageDialogButton::class.java,
          HomePageDialogButton::class.java,
          Boolean::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          String::class.java,
          HomePageDialogButton::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      HomePageDialogObject::class.java.getDeclaredConstructor(*constructorReflectionParams)
          .also { this.constructorRef = it }
    }

    // mask0 sits right after reason and null fills the marker slot, matching the order of the
    // reflected parameter list.
    val constructorParams: Array<Any?> = arrayOf(bgPic, buttonStyle, ackBtn, cancelBtn, isOldPopup, viewType, title, subTitle, leftBtn, logInfo, explain, text, reason, mask0, null)

    return localConstructor.newInstance(*constructorParams)
  }

  public override fun toJson(writer: JsonWriter, value: HomePageDialogObject?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, including those still at their defaults, and nullable properties
    // are handed to their delegates even when null.
    writer.beginObject()
    writer.name("bgPic")
    stringAdapter.toJson(writer, value.bgPic)
    writer.name("buttonStyle")
    stringAdapter.toJson(writer, value.buttonStyle)
    writer.name("ackBtn")
    nullableHomePageDialogButtonAdapter.toJson(writer, value.ackBtn)
    writer.name("cancelBtn")
    nullableHomePageDialogButtonAdapter.toJson(writer, value.cancelBtn)
    writer.name("isOldPopup")
    booleanAdapter.toJson(writer, value.isOldPopup)
    writer.name("viewType")
    nullableStringAdapter.toJson(writer, value.viewType)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("subTitle")
    stringAdapter.toJson(writer, value.subTitle)
    writer.name("leftBtn")
    nullableHomePageDialogButtonAdapter.toJson(writer, value.leftBtn)
    writer.name("logInfo")
    stringAdapter.toJson(writer, value.logInfo)
    writer.name("explain")
    stringAdapter.toJson(writer, value.explain)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("reason")
    intAdapter.toJson(writer, value.reason)
    writer.endObject()
  }
}
