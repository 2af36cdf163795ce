/*
 * Converts AudioDowngradeGroupConfiguration to and from JSON with Moshi, mapping the JSON name
 * peakTimes to streamDowngradeConfigList. fromJson collects the three fields and marks which ones
 * were present in a bit mask. It then builds the instance through the class's default-argument
 * constructor, so absent fields get their declared empty-list defaults. toJson always writes all
 * three names. The reflective constructor is looked up on the first fromJson and then reused from
 * constructorRef.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AudioDowngradeGroupConfigurationJsonAdapter(moshi: Moshi) :
        JsonAdapter<AudioDowngradeGroupConfiguration>() {
    /**
     * selectName returns indexes 0, 1 and 2 in this order, so the order must match the when
     * branches in fromJson.
     */
    private val options = JsonReader.Options.of("preloadRetryTimes", "defaultRetryTimes", "peakTimes")

    private val listOfLongAdapter: JsonAdapter<List<Long>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
                    "preloadRetryTimes")

    private val listOfStreamDowngradeConfigAdapter:
            JsonAdapter<List<StreamDowngradeConfig>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, StreamDowngradeConfig::class.java),
                    emptySet(), "streamDowngradeConfigList")

    /**
     * Volatile so a constructor cached by one thread is visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<AudioDowngradeGroupConfiguration>? =
            null




    override fun fromJson(reader: JsonReader): AudioDowngradeGroupConfiguration {
        var preloadRetryTimes: List<Long>? = null
        var defaultRetryTimes: List<Long>? = null
        var streamDowngradeConfigList: List<StreamDowngradeConfig>? = null
        // Every bit starts set, meaning "use the default", and each field that is present clears
        // its bit. Example: JSON holding only peakTimes gives -1 and 0xfffffffb, so bits 0 and 1
        // stay set and both retry lists default to empty.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws a JsonDataException instead of falling back to
                    // the default.
                    preloadRetryTimes = listOfLongAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("preloadRetryTimes", "preloadRetryTimes", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    defaultRetryTimes = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultRetryTimes",
                            "defaultRetryTimes", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    streamDowngradeConfigList = listOfStreamDowngradeConfigAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("streamDowngradeConfigList", "peakTimes", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter types are the three lists, the int mask and the marker type. newInstance
        // passes null for that marker.
        val localConstructor: Constructor<AudioDowngradeGroupConfiguration> =
                this.constructorRef ?:
                AudioDowngradeGroupConfiguration::class.java.getDeclaredConstructor(List::class.java,
                        List::class.java,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }

        return localConstructor.newInstance(preloadRetryTimes, defaultRetryTimes, streamDowngradeConfigList, mask,
                null)
    }

    override fun toJson(writer: JsonWriter, value: AudioDowngradeGroupConfiguration?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Empty lists are written too, so every output carries all three names.
        writer.name("preloadRetryTimes")
        listOfLongAdapter.toJson(writer, value.preloadRetryTimes)
        writer.name("defaultRetryTimes")
        listOfLongAdapter.toJson(writer, value.defaultRetryTimes)
        writer.name("peakTimes")
        listOfStreamDowngradeConfigAdapter.toJson(writer, value.streamDowngradeConfigList)
        writer.endObject()
    }

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("AudioDowngradeGroupConfiguration").append(')')
    }
}
