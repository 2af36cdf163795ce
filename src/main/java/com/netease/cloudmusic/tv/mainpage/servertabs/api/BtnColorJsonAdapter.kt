/*
 * Converts BtnColor to and from JSON objects with Moshi. fromJson walks the object's keys and
 * reads each known key as a nullable string. It records which keys appeared in a bit mask, then
 * builds the instance through the data class's default-arguments constructor, so absent fields get
 * their declared defaults. toJson writes all six keys in a fixed order. The reflective constructor
 * is looked up once and cached for later calls.
 */
package com.netease.cloudmusic.tv.mainpage.servertabs.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BtnColorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BtnColor>() {
    /**
     * The key order here fixes the indexes that selectName returns: 0 is textNormalColor, through
     * to 5 for bgFocusColor.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("textNormalColor",
            "textFocusColor", "borderNormalColor", "borderFocusColor", "bgNormalColor",
            "bgFocusColor")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "textNormalColor")

    /**
     * Cached constructor; it is volatile so that a lookup done on one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<BtnColor>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BtnColor)"

    override fun fromJson(reader: JsonReader): BtnColor {
        reader.beginObject()
        var textNormalColor: String? = null
        var textFocusColor: String? = null
        var borderNormalColor: String? = null
        var borderFocusColor: String? = null
        var bgNormalColor: String? = null
        var bgFocusColor: String? = null
        // Every bit starts set, which means use the default; reading key n clears bit n. For
        // example, if only textFocusColor appears, mask0 becomes -1 and 0xfffffffd, which clears
        // bit 1, so the other five fields take their null defaults.
        var mask0 = -1
        while (reader.hasNext()) {
            // Unknown keys are skipped together with their values; a repeated known key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    textNormalColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    textFocusColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    borderNormalColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    borderFocusColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    bgNormalColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    bgFocusColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // Looks up the constructor that takes the six strings, the mask int and the marker
        // parameter, and stores it on first use; the trailing null fills the marker slot.
        val localConstructor: Constructor<BtnColor> = this.constructorRef ?:
                BtnColor::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        return localConstructor.newInstance(textNormalColor, textFocusColor, borderNormalColor,
                borderFocusColor, bgNormalColor, bgFocusColor, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: BtnColor?) {
        // A null value throws; callers that need nulls wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("textNormalColor")
        nullableStringAdapter.toJson(writer, value.textNormalColor)

        writer.name("textFocusColor")
        nullableStringAdapter.toJson(writer, value.textFocusColor)

        writer.name("borderNormalColor")
        nullableStringAdapter.toJson(writer, value.borderNormalColor)

        writer.name("borderFocusColor")
        nullableStringAdapter.toJson(writer, value.borderFocusColor)

        writer.name("bgNormalColor")
        nullableStringAdapter.toJson(writer, value.bgNormalColor)

        writer.name("bgFocusColor")
        nullableStringAdapter.toJson(writer, value.bgFocusColor)

        writer.endObject()
    }
}
