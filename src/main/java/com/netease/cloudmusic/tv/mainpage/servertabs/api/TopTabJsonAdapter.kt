/*
 * Reads and writes TopTab as a JSON object for Moshi, using the same scheme as the Tab adapter.
 * Keys are matched by their options index and values are read by child adapters, while a mask's
 * cleared bits mark the properties present in the JSON. The cached defaults constructor then fills
 * every absent property from TopTab's declarations: empty strings for name and action, and null
 * for the rest. toJson always writes all five keys in declaration order.
 */
package com.netease.cloudmusic.tv.mainpage.servertabs.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TopTabJsonAdapter(moshi: Moshi) : JsonAdapter<TopTab>() {
    /**
     * The index order matches the mask bits: name 0, iconDetail 1, color 2, action 3, btnColor 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "iconDetail", "color",
        "action", "btnColor")

    /**
     * Used for both name and action, and both of them reject JSON null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableIconDetailAdapter: JsonAdapter<IconDetail?> =
        moshi.adapter(IconDetail::class.java, emptySet(), "iconDetail")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "color")

    private val nullableBtnColorAdapter: JsonAdapter<BtnColor?> =
        moshi.adapter(BtnColor::class.java, emptySet(), "btnColor")

    /**
     * Filled on the first fromJson call; volatile makes the lookup visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<TopTab>? = null

    override fun fromJson(reader: JsonReader): TopTab {
        reader.beginObject()
        var name: String? = null
        var iconDetail: IconDetail? = null
        var color: List<String>? = null
        var action: String? = null
        var btnColor: BtnColor? = null
        // Each property read clears its bit; set bits tell the constructor to use the default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // JSON null is accepted for iconDetail, color and btnColor, and it still
                    // clears the bit.
                    iconDetail = nullableIconDetailAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    color = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // A JSON null action throws rather than becoming the empty-string default.
                    action = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("action", "action", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    btnColor = nullableBtnColorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"action":"open"} leaves mask0 0xfffffff7, so the constructor uses "" for name
        // and null for iconDetail, color and btnColor; the final null is the marker argument.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef ?:
        TopTab::class.java.getDeclaredConstructor(
            String::class.java,
            IconDetail::class.java,
            List::class.java,
            String::class.java,
            BtnColor::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(
            name,
            iconDetail,
            color,
            action,
            btnColor,
            mask0,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: TopTab?
    ) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    // Because name and action are non-null, the empty default strings are written out as "".
    stringAdapter.toJson(writer, value.name)
    writer.name("iconDetail")
    nullableIconDetailAdapter.toJson(writer, value.iconDetail)
    writer.name("color")
    nullableListOfStringAdapter.toJson(writer, value.color)
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("btnColor")
    nullableBtnColorAdapter.toJson(writer, value.btnColor)
    writer.endObject()
    }

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("TopTab").append(')')
    }
}
