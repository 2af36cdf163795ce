package com.netease.cloudmusic.core.logsalvage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for RecallLogCommand.Data. It builds through the synthetic defaults constructor,
 * so keys absent from the JSON keep their Kotlin default values.
 */
internal class RecallLogCommand_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecallLogCommand.Data>() {
    /**
     * Each name's index here is the case number selectName returns in fromJson, so reordering must
     * be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "version", "time",
        "start", "finish", "tags", "extras", "files", "onlyWifi")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "time")

    private val nullableListOfNullableStringAdapter: JsonAdapter<List<String?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "tags")

    private val nullableMapOfNullableStringNullableStringAdapter:
            JsonAdapter<Map<String, String?>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
        String::class.java, String::class.java), emptySet(), "files")

    @Volatile
    private var constructorRef: Constructor<RecallLogCommand.Data>? = null

    override fun fromJson(reader: JsonReader): RecallLogCommand.Data {
        var name: String? = null
        // These starting values are placeholders; when a field's mask bit stays set, the
        // constructor replaces it with the declared default.
        var version: Int? = 0
        var time: Long? = 0L
        var start: Long? = 0L
        var finish: Long? = 0L
        // A cleared bit marks a constructor parameter that was read from the JSON.
        var mask0 = -1
        var tags: List<String?>? = null
        var extras: List<String?>? = null
        var files: Map<String, String?>? = null
        var onlyWifi: Int? = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Bit n stands for the nth constructor parameter, e.g. 0xFFFFFFFB clears bit 2
                    // for time.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    // An explicit JSON null for a primitive field throws instead of falling back
                    // to the default.
                    version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                        "version", reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time",
                        "time", reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start",
                        "start", reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    finish = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finish",
                        "finish", reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    tags = nullableListOfNullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    extras = nullableListOfNullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    files = nullableMapOfNullableStringNullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    onlyWifi = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onlyWifi",
                        "onlyWifi", reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
            }
        }
        reader.endObject()
        // The reflective lookup is cached; @Volatile publishes it to other threads, and a race
        // only repeats the lookup.
        val localConstructor: Constructor<RecallLogCommand.Data> = this.constructorRef ?:
        RecallLogCommand.Data::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            List::class.java, List::class.java, Map::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
        }
        // The mask and a null marker follow the nine fields, matching the synthetic constructor's
        // signature.
        return localConstructor.newInstance(name, version, time, start, finish, tags, extras,
            files, onlyWifi, mask0, null)
    }

    /**
     * Fields are written in the same order as options; a null value needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RecallLogCommand.Data?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)

        writer.name("version")
        intAdapter.toJson(writer, value.version)

        writer.name("time")
        longAdapter.toJson(writer, value.time)

        writer.name("start")
        longAdapter.toJson(writer, value.start)

        writer.name("finish")
        longAdapter.toJson(writer, value.finish)

        writer.name("tags")
        nullableListOfNullableStringAdapter.toJson(writer, value.tags)

        writer.name("extras")
        nullableListOfNullableStringAdapter.toJson(writer, value.extras)

        writer.name("files")
        nullableMapOfNullableStringNullableStringAdapter.toJson(writer, value.files)

        writer.name("onlyWifi")
        intAdapter.toJson(writer, value.onlyWifi)

        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RecallLogCommand.Data").append(')')
    }
}
