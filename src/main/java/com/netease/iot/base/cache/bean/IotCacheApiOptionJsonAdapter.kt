/*
 * Moshi JSON adapter that turns an IotCacheApiOption into a JSON object with five keys and back.
 * fromJson matches each name against the options table and reads the value with a type-specific
 * delegate adapter. It then builds the object through the Kotlin defaults constructor, found by
 * reflection. Any key missing from the JSON leaves its bit set in the mask, so that parameter
 * takes the class's default instead of the local placeholder value. toJson always writes all five
 * keys in a fixed order, including nulls.
 */
package com.netease.iot.base.cache.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IotCacheApiOptionJsonAdapter(moshi: Moshi) : JsonAdapter<IotCacheApiOption>() {
    /**
     * selectName returns the position of the name in this table, and the when branches in fromJson
     * are keyed by that position. Reordering the names here without changing the branches would
     * store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "ignores", "lruSize", "priority", "distinctUsers")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "uri")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "ignores")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "lruSize")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "distinctUsers")

    @Volatile
    private var constructorRef: Constructor<IotCacheApiOption>? = null

    override fun fromJson(reader: JsonReader): IotCacheApiOption {
        var uri: String? = null
        var ignores: List<String>? = null
        var lruSize: Int? = 0
        var priority: Int? = 0
        var distinctUsers: Boolean? = false
        // Every bit starts set, meaning "not given, use the default"; each key that is read clears
        // its own bit. Bits 0 to 4 stand for uri, ignores, lruSize, priority and distinctUsers.
        // Example: {"uri":"a","lruSize":5} leaves mask 0xfffffffa, so ignores, priority and
        // distinctUsers take defaults.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    uri = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    ignores = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    // An explicit JSON null for a non-null field throws a JsonDataException naming
                    // the field. A key that is simply absent does not throw; it keeps its mask bit
                    // and gets the default.
                    lruSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lruSize", "lruSize", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    priority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    distinctUsers = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distinctUsers", "distinctUsers", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Names outside the table are skipped together with their value, so extra keys
                    // do not stop the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The reflective lookup runs only once and is cached in a volatile field. Two threads
        // racing here would both look it up and store the same constructor.
        val localConstructor: Constructor<IotCacheApiOption> = this.constructorRef ?: IotCacheApiOption::class.java.getDeclaredConstructor(
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Function0::class.java,
            Function2::class.java,
            Function2::class.java,
            Function2::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The four nulls after distinctUsers fill the function-typed parameters. Their mask bits 5
        // to 8 are never cleared, so those parameters always take the class defaults. The final
        // null fills the marker parameter.
        return localConstructor.newInstance(
            uri,
            ignores,
            lruSize,
            priority,
            distinctUsers,
            null,
            null,
            null,
            null,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: IotCacheApiOption?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        nullableStringAdapter.toJson(writer, value.uri)
        writer.name("ignores")
        nullableListOfStringAdapter.toJson(writer, value.ignores)
        writer.name("lruSize")
        intAdapter.toJson(writer, value.lruSize)
        writer.name("priority")
        intAdapter.toJson(writer, value.priority)
        writer.name("distinctUsers")
        booleanAdapter.toJson(writer, value.distinctUsers)
        writer.endObject()
    }

    /**
     * The capacity 39 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 17 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("IotCacheApiOption").append(')')
    }
}
