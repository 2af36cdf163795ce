/*
 * Converts HomePageDialogButton to and from JSON for Moshi. fromJson walks the object's keys
 * against the options table and reads strings and color styles through adapters taken from the
 * Moshi instance. It marks in a bit mask which fields appeared. It then builds the button through
 * the class's default-arguments constructor, which is cached after the first lookup, so missing
 * fields keep their declared defaults.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomePageDialogButtonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomePageDialogButton>() {
    /**
     * Key order defines the indices selectName returns and the fromJson branches match: text 0,
     * actionUrl 1, textColor 2, backgroundColor 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "actionUrl", "textColor",
            "backgroundColor")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "text")

    private val nullableDialogStateColorStyleAdapter:
            JsonAdapter<DialogStateColorStyle?> = moshi.adapter(DialogStateColorStyle::class.java,
            emptySet(), "textColor")

    @Volatile
    private var constructorRef: Constructor<HomePageDialogButton>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("HomePageDialogButton").append(')')
    }

    override fun fromJson(reader: JsonReader): HomePageDialogButton {
        var text: String? = null
        var actionUrl: String? = null
        var textColor: DialogStateColorStyle? = null
        var backgroundColor: DialogStateColorStyle? = null
        // Bit i set means parameter i takes its default, and each key read clears its bit.
        // Example: with only text and textColor present, -1 and ~1 and ~4 = 0xfffffffa, so
        // actionUrl and backgroundColor become "" and null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                    // Reached only past the null check, so a JSON null for text throws instead of
                    // falling back to the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    actionUrl = stringAdapter.fromJson(reader)
                    if (actionUrl == null) {
                        throw Util.unexpectedNull("actionUrl", "actionUrl", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    textColor = nullableDialogStateColorStyleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    backgroundColor = nullableDialogStateColorStyleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Types must match exactly: the four properties, then the Int mask and the
        // DefaultConstructorMarker that Kotlin adds for default arguments.
        val localConstructor: Constructor<HomePageDialogButton> = this.constructorRef ?:
                HomePageDialogButton::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                DialogStateColorStyle::class.java,
                DialogStateColorStyle::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker slot; set mask bits replace the null locals of absent
        // keys with the declared defaults.
        return localConstructor.newInstance(
                text,
                actionUrl,
                textColor,
                backgroundColor,
                mask0,
                null)
    }

    /**
     * Writes all four keys in fixed order, defaulted values included; null color styles are handed
     * to the nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value: HomePageDialogButton?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("actionUrl")
        stringAdapter.toJson(writer, value.actionUrl)
        writer.name("textColor")
        nullableDialogStateColorStyleAdapter.toJson(writer, value.textColor)
        writer.name("backgroundColor")
        nullableDialogStateColorStyleAdapter.toJson(writer, value.backgroundColor)
        writer.endObject()
    }
}
