/*
 * Converts DialogColorStyle to and from JSON for Moshi, using a String adapter and a List<String>
 * adapter taken from the given Moshi. Reading matches each name against options, stores the
 * decoded value, and clears one mask bit for each field present. The data class's Kotlin
 * default-argument constructor is then looked up by reflection, cached, and called with the values
 * and the mask, so absent fields get their defaults. Writing emits all five fields in a fixed
 * order.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class DialogColorStyleJsonAdapter(moshi: Moshi) :
    JsonAdapter<DialogColorStyle>() {

    /**
     * Name order sets the index selectName returns, and the when branches and mask bits follow it:
     * color is 0 and bit 0, while orientation is 4 and bit 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("color", "colors", "startColor", "endColor", "orientation")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "color")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "colors"
        )

    /**
     * Caches the reflected constructor; concurrent first calls may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<DialogColorStyle>? = null

    override fun fromJson(reader: JsonReader): DialogColorStyle {
        var color: String? = null
        var colors: List<String>? = null
        var startColor: String? = null
        var endColor: String? = null
        var orientation: String? = null

        // All bits start set, meaning use the default, and each field read clears its bit. With
        // only color and orientation present, mask ends as 0xFFFFFFEE, so colors, startColor and
        // endColor take their defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default.
                    color = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "color", "color",
                        reader
                    )
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    colors = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "colors",
                        "colors", reader
                    )
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    startColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "startColor",
                        "startColor", reader
                    )
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    endColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "endColor", "endColor",
                        reader
                    )
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    orientation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "orientation",
                        "orientation", reader
                    )
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reads the volatile field once, so the null check and the call use the same value.
        val localConstructor: Constructor<DialogColorStyle>? = this.constructorRef
        val result: DialogColorStyle =
            if (localConstructor == null) {
                // This is the Kotlin default-argument constructor: the five fields, then the int
                // mask, then a marker parameter.
                val constructor = DialogColorStyle::class.java.getDeclaredConstructor(
                    String::class.java, List::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructor
                // Fields left null here are replaced by defaults inside the constructor, because
                // their mask bits are still set.
                constructor.newInstance(color, colors, startColor, endColor, orientation, mask, null)
            } else {
                localConstructor.newInstance(color, colors, startColor, endColor, orientation, mask, null)
            }
        return result
    }

    override fun toJson(writer: JsonWriter, value: DialogColorStyle?) {
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Writes all five fields, defaults included, so the output always has every key.
        writer.beginObject()
        writer.name("color")
        stringAdapter.toJson(writer, value.color)

        writer.name("colors")
        listOfStringAdapter.toJson(writer, value.colors)

        writer.name("startColor")
        stringAdapter.toJson(writer, value.startColor)

        writer.name("endColor")
        stringAdapter.toJson(writer, value.endColor)

        writer.name("orientation")
        stringAdapter.toJson(writer, value.orientation)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "DialogColorStyle" + ")"
    }
}
