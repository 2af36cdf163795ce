/*
 * Converts Tab objects to and from JSON objects for Moshi. fromJson walks the object's keys and
 * matches each one against the options table by index. It reads the value with a child adapter and
 * clears that property's bit in an int mask. It then calls Tab's defaults constructor, which is
 * looked up once by reflection and cached, so any key not seen keeps Tab's declared default.
 * toJson writes all seven keys in a fixed order through the same child adapters, and Tab lists are
 * nested through nullableListOfTabAdapter, so nodes can hold a tree of tabs.
 */
package com.netease.cloudmusic.tv.mainpage.servertabs.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TabJsonAdapter(moshi: Moshi) : JsonAdapter<Tab>() {
    /**
     * The order here fixes the indexes that selectName returns, and so the when branches and the
     * mask bits: index n clears bit n.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "icon", "tabCode", "pageCode", "selected", "nodes",
            "iconDetail")

    /**
     * One adapter serves all four string properties; the last argument names the field for error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "selected")

    private val nullableListOfTabAdapter: JsonAdapter<List<Tab>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tab::class.java), emptySet(),
            "nodes")

    private val nullableIconDetailAdapter: JsonAdapter<IconDetail?> =
        moshi.adapter(IconDetail::class.java, emptySet(), "iconDetail")

    /**
     * Cached reflective constructor, volatile so that a lookup written by one thread is seen by
     * others, though two first calls may both look it up.
     */
    @Volatile
    private var constructorRef: Constructor<Tab>? = null

    override fun fromJson(reader: JsonReader): Tab {
        reader.beginObject()
        var name: String? = null
        var icon: String? = null
        var tabCode: String? = null
        var pageCode: String? = null
        var selected: Boolean = false
        var nodes: List<Tab>? = null
        var iconDetail: IconDetail? = null
        // Each property read clears its bit; set bits tell the constructor to use the default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra keys in the
                    // JSON do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null string throws instead of falling back to the
                    // default.
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    icon = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("icon", "icon", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tabCode = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tabCode", "tabCode", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    pageCode = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pageCode", "pageCode", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // selected is a primitive boolean, so a JSON null here throws as well.
                    selected = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selected", "selected", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // nodes and iconDetail accept JSON null, and the bit is still cleared, so an
                    // explicit null overrides any default.
                    nodes = nullableListOfTabAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    iconDetail = nullableIconDetailAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"A","selected":true} clears bits 0 and 4, leaving mask0 0xffffffee, so
        // icon, tabCode, pageCode, nodes and iconDetail take their defaults; the trailing null
        // fills the marker parameter.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef ?:
        Tab::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            List::class.java,
            IconDetail::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(
            name,
            icon,
            tabCode,
            pageCode,
            selected,
            nodes,
            iconDetail,
            mask0,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Tab?
    ) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    // Keys are written in the same order as options, and a null nodes or iconDetail is handed to
    // its nullable adapter.
    stringAdapter.toJson(writer, value.name)
    writer.name("icon")
    stringAdapter.toJson(writer, value.icon)
    writer.name("tabCode")
    stringAdapter.toJson(writer, value.tabCode)
    writer.name("pageCode")
    stringAdapter.toJson(writer, value.pageCode)
    writer.name("selected")
    booleanAdapter.toJson(writer, value.selected)
    writer.name("nodes")
    nullableListOfTabAdapter.toJson(writer, value.nodes)
    writer.name("iconDetail")
    nullableIconDetailAdapter.toJson(writer, value.iconDetail)
    writer.endObject()
    }

    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Tab").append(')')
    }
}
