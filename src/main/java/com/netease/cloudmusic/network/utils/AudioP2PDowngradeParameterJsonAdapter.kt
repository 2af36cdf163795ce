/*
 * Converts AudioP2PDowngradeParameter to and from a JSON object with the keys enable and
 * mapGroupConfig, handing each value to an adapter obtained from the Moshi instance. Reading
 * records in a bit mask which keys appeared. It then builds the object through a reflectively
 * found constructor that takes the mask, so absent keys get the class's own default values.
 * Writing always emits both keys.
 */
package com.netease.cloudmusic.network.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AudioP2PDowngradeParameterJsonAdapter(moshi: Moshi) :
    JsonAdapter<AudioP2PDowngradeParameter>() {
  /**
   * Position in this list fixes the selectName results: 0 is enable, 1 is mapGroupConfig.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "mapGroupConfig")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "enable")

  private val mapOfStringAudioDowngradeGroupConfigurationAdapter: JsonAdapter<Map<String, AudioDowngradeGroupConfiguration>>
      = moshi.adapter<Map<String, AudioDowngradeGroupConfiguration>>(Types.newParameterizedType(Map::class.java, String::class.java, AudioDowngradeGroupConfiguration::class.java),
      emptySet(), "mapGroupConfig")

  /**
   * Cached after the first fromJson call; volatile so a constructor looked up on one thread is
   * visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<AudioP2PDowngradeParameter>? = null

  public override fun fromJson(reader: JsonReader): AudioP2PDowngradeParameter {
    var enable: Boolean? = false
    var mapGroupConfig: Map<String, AudioDowngradeGroupConfiguration>? = null
    // Each cleared bit marks a property read from JSON; set bits fall back to the default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
              "enable", reader)
          // Clears bit 0; if only enable is present the mask ends as -2, so bit 1 stays set and
          // mapGroupConfig takes its default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          mapGroupConfig = mapOfStringAudioDowngradeGroupConfigurationAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("mapGroupConfig", "mapGroupConfig", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The lookup expects a constructor taking the two properties, the int mask and the marker
    // type; the trailing null fills the marker slot.
    val localConstructor: Constructor<AudioP2PDowngradeParameter> = this.constructorRef
        ?: AudioP2PDowngradeParameter::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(
        enable,
        mapGroupConfig,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: AudioP2PDowngradeParameter?): Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value.enable)
    writer.name("mapGroupConfig")
    mapOfStringAudioDowngradeGroupConfigurationAdapter.toJson(writer, value.mapGroupConfig)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AudioP2PDowngradeParameter").append(')') }
}
