/*
 * Converts ColorInfo to and from JSON with Moshi, using four keys: two nullable strings and two
 * nullable lists of strings. Reading matches keys against a prepared options table and records
 * which keys appeared in a bit mask. It then builds the object through Kotlin's default-arguments
 * constructor, which it finds by reflection and caches after the first use. Writing emits all four
 * keys in a fixed order.
 */
package com.netease.cloudmusic.tv.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ColorInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ColorInfo>() {
    /**
     * The key order sets the indices that selectName returns: 0 focusTextColor, 1 focusBgColor, 2
     * normalTextColor, 3 normalBgColor. Reordering it breaks the when branches and mask bits in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("focusTextColor",
        "focusBgColor", "normalTextColor", "normalBgColor")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "focusTextColor")

    private val nullableListOfStringAdapter:
            JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "focusBgColor")

    /**
     * Filled on the first fromJson call and reused after that. Volatile makes the stored reference
     * visible to other threads, and a concurrent first call simply looks the constructor up again.
     */
    @Volatile
    private var constructorRef: Constructor<ColorInfo>? = null

    override fun fromJson(reader: JsonReader): ColorInfo? {
        var result: ColorInfo? = null
        // All bits start set, and each key read clears its own bit, from bit 0 for index 0 to bit
        // 3 for index 3. In the synthetic constructor a set bit means use that parameter's
        // default, so if only focusBgColor appears the mask ends as 0xfffffffd and the other three
        // take defaults.
        var mask = -1
        var focusTextColor: String? = null
        var focusBgColor: List<String>? = null
        var normalTextColor: String? = null
        var normalBgColor: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so null is passed instead of the
                    // default.
                    focusTextColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    focusBgColor = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    normalTextColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    normalBgColor = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Reflection instantiation
        var localConstructor = constructorRef
        if (localConstructor == null) {
            val javaClass = ColorInfo::class.java
            // The signature is the four fields, then the int mask, then the marker type that
            // separates the synthetic default-arguments constructor from the primary one.
            localConstructor = javaClass.getDeclaredConstructor(String::class.java,
                List::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // The trailing null fills the marker slot; only the mask decides which defaults apply.
        result = localConstructor.newInstance(focusTextColor, focusBgColor, normalTextColor,
            normalBgColor, mask, null)

        return result
    }

    /**
     * Writes every key each time, passing null values to the nullable adapters, in the same order
     * as the options table. A null ColorInfo throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ColorInfo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("focusTextColor")
        nullableStringAdapter.toJson(writer, value.focusTextColor)
        writer.name("focusBgColor")
        nullableListOfStringAdapter.toJson(writer, value.focusBgColor)
        writer.name("normalTextColor")
        nullableStringAdapter.toJson(writer, value.normalTextColor)
        writer.name("normalBgColor")
        nullableListOfStringAdapter.toJson(writer, value.normalBgColor)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("ColorInfo").append(')') }
}
