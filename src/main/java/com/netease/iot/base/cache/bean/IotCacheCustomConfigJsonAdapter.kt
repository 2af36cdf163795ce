/*
 * Moshi JSON adapter for IotCacheCustomConfig. It reads and writes three boolean flags, a list of
 * per-API cache options and a blacklist of strings. fromJson matches each key against the options
 * table and clears one mask bit per key found. It then builds the object through the reflected
 * Kotlin defaults constructor, so missing keys take the class's default values. The options list
 * is read and written through a List<IotCacheApiOption> adapter that Moshi supplies, which handles
 * each element. toJson always writes all five keys, nulls included.
 */
package com.netease.iot.base.cache.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IotCacheCustomConfigJsonAdapter(moshi: Moshi) : JsonAdapter<IotCacheCustomConfig>() {
    /**
     * The position of each name here is the branch number used in fromJson, so the order must stay
     * in step with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enableApi19", "enableHealthMonitor", "options", "blacklist", "enableIntercept")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enableApi19")

    private val nullableListOfIotCacheApiOptionAdapter: JsonAdapter<List<IotCacheApiOption>?> = moshi.adapter(Types.newParameterizedType(List::class.java, IotCacheApiOption::class.java), emptySet(), "options")

    /**
     * The list of option objects gets its own adapter field because it has a different element
     * type from blacklist. Moshi resolves the element adapter for IotCacheApiOption when this
     * field is created.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "blacklist")

    @Volatile
    private var constructorRef: Constructor<IotCacheCustomConfig>? = null

    override fun fromJson(reader: JsonReader): IotCacheCustomConfig {
        var enableApi19: Boolean? = false
        var enableHealthMonitor: Boolean? = false
        // The trailing underscore keeps this local apart from the options field that holds the
        // JSON names.
        var options_: List<IotCacheApiOption>? = null
        var blacklist: List<String>? = null
        var enableIntercept: Boolean? = false
        // Bits 0 to 4 stand for enableApi19, enableHealthMonitor, options, blacklist and
        // enableIntercept; a set bit means the key was missing. Example: {"blacklist":[]} gives
        // 0xfffffff7, so the three flags and options take their defaults.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for any of the three booleans throws, naming the field. An
                    // absent key is not an error, since it only leaves its bit set.
                    enableApi19 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableApi19", "enableApi19", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    enableHealthMonitor = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableHealthMonitor", "enableHealthMonitor", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    options_ = nullableListOfIotCacheApiOptionAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    blacklist = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    enableIntercept = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableIntercept", "enableIntercept", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed name and value together, so the reader stays
                    // aligned on the next entry.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The reflective lookup happens on the first parse only; later parses reuse the
        // constructor kept in the volatile field.
        val localConstructor: Constructor<IotCacheCustomConfig> = this.constructorRef ?: IotCacheCustomConfig::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            List::class.java,
            List::class.java,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The final null fills the Kotlin marker parameter. This constructor takes exactly five
        // values and the mask, with no function-typed slots.
        return localConstructor.newInstance(
            enableApi19,
            enableHealthMonitor,
            options_,
            blacklist,
            enableIntercept,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: IotCacheCustomConfig?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enableApi19")
        booleanAdapter.toJson(writer, value.enableApi19)
        writer.name("enableHealthMonitor")
        booleanAdapter.toJson(writer, value.enableHealthMonitor)
        writer.name("options")
        nullableListOfIotCacheApiOptionAdapter.toJson(writer, value.options)
        writer.name("blacklist")
        nullableListOfStringAdapter.toJson(writer, value.blacklist)
        writer.name("enableIntercept")
        booleanAdapter.toJson(writer, value.enableIntercept)
        writer.endObject()
    }

    /**
     * 42 is the exact length: 21 characters for "GeneratedJsonAdapter(", 20 for the class name and
     * 1 for ")".
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("IotCacheCustomConfig").append(')')
    }
}
