/*
 * Moshi JSON adapter for HiltDialogVO. fromJson walks the object and matches each key to its index
 * in options. It reads the value with a shared per-type adapter and clears that key's bit in a
 * mask; unknown keys are skipped. It then builds the object through the Kotlin defaults
 * constructor, found by reflection once and cached, so absent keys get the class defaults. toJson
 * writes all ten properties back under the same names in the same order.
 */
package com.netease.cloudmusic.tv.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HiltDialogVOJsonAdapter(moshi: Moshi) : JsonAdapter<HiltDialogVO>() {
  /**
   * Order must match the when branches below: selectName returns a key's index in this list, or -1
   * for names not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bg",
      "bgs",
      "title",
      "titleColor",
      "subTitle",
      "subTitleColor",
      "btn",
      "leftBtn",
      "rightBtn",
      "viewType")

  /**
   * One adapter serves all six String? properties, just as the ButtonInfo adapter below serves
   * btn, leftBtn and rightBtn.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "bg")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "bgs")

  private val nullableButtonInfoAdapter: JsonAdapter<ButtonInfo?> = moshi.adapter<ButtonInfo?>(ButtonInfo::class.java,
      emptySet(), "btn")

  /**
   * Volatile so a constructor cached by one thread is seen by others; if two threads miss at once,
   * each looks it up and stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<HiltDialogVO>? = null

  override fun fromJson(reader: JsonReader): HiltDialogVO {
    // Bit i stays set while the key at options index i is absent, and a set bit tells the
    // constructor to use that parameter's default. For example, JSON holding only title clears bit
    // 2: -1 and 0xfffffffb gives 0xfffffffb.
    var mask0 = -1
    reader.beginObject()
    var _bg: String? = null
    var _bgs: List<String>? = null
    var _title: String? = null
    var _titleColor: String? = null
    var _subTitle: String? = null
    var _subTitleColor: String? = null
    var _btn: ButtonInfo? = null
    var _leftBtn: ButtonInfo? = null
    var _rightBtn: ButtonInfo? = null
    var _viewType: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null still clears the bit, so the constructor receives null as a
          // given value rather than falling back to the default.
          _bg = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          _bgs = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          _title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          _titleColor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          _subTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          _subTitleColor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          _btn = nullableButtonInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          _leftBtn = nullableButtonInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          _rightBtn = nullableButtonInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          _viewType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter list mirrors the ten properties, followed by the Int mask and
    // DefaultConstructorMarker that Kotlin appends to a constructor with default arguments.
    val localConstructor: Constructor<HiltDialogVO> = this.constructorRef ?:
        HiltDialogVO::class.java.getDeclaredConstructor(String::class.java,
        List::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, ButtonInfo::class.java, ButtonInfo::class.java, ButtonInfo::class.java,
        String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    // The trailing null fills the marker slot; mask0 decides which of the ten arguments are
    // replaced by defaults.
    return localConstructor.newInstance(
        _bg,
        _bgs,
        _title,
        _titleColor,
        _subTitle,
        _subTitleColor,
        _btn,
        _leftBtn,
        _rightBtn,
        _viewType,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: HiltDialogVO?) {
    // This adapter rejects a null value instead of writing JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bg")
    nullableStringAdapter.toJson(writer, value.bg)
    writer.name("bgs")
    nullableListOfStringAdapter.toJson(writer, value.bgs)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("titleColor")
    nullableStringAdapter.toJson(writer, value.titleColor)
    writer.name("subTitle")
    nullableStringAdapter.toJson(writer, value.subTitle)
    writer.name("subTitleColor")
    nullableStringAdapter.toJson(writer, value.subTitleColor)
    writer.name("btn")
    nullableButtonInfoAdapter.toJson(writer, value.btn)
    writer.name("leftBtn")
    nullableButtonInfoAdapter.toJson(writer, value.leftBtn)
    writer.name("rightBtn")
    nullableButtonInfoAdapter.toJson(writer, value.rightBtn)
    writer.name("viewType")
    nullableStringAdapter.toJson(writer, value.viewType)
    writer.endObject()
  }

  /**
   * Capacity 34 equals the result's length: 21 for GeneratedJsonAdapter( plus 12 for HiltDialogVO
   * plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("HiltDialogVO").append(')')
  }
}
