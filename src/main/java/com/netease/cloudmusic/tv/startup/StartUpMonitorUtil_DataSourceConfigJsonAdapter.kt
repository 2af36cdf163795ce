/*
 * Reads and writes DataSourceConfig as a JSON object with four keys through Moshi. fromJson
 * accepts keys in any order, skips unknown keys, and requires all four to be present and non-null.
 * toJson writes them in a fixed order.
 */
package com.netease.cloudmusic.tv.startup

import com.netease.cloudmusic.tv.startup.StartUpMonitorUtil.DataSourceConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class StartUpMonitorUtil_DataSourceConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<DataSourceConfig>() {
  /**
   * Indices 0 to 3 here are the branches in fromJson, so their order must match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "brand", "model", "userId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val arrayOfStringAdapter: JsonAdapter<Array<String>> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "brand")

  private val arrayOfLongAdapter: JsonAdapter<Array<Long>> =
      moshi.adapter(Types.arrayOf(Long::class.javaObjectType), emptySet(), "userId")

  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("StartUpMonitorUtil.DataSourceConfig").append(')') }

  public override fun fromJson(reader: JsonReader): DataSourceConfig {
    var name: String? = null
    var brand: Array<String>? = null
    var model: Array<String>? = null
    var userId: Array<Long>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options.
      when (reader.selectName(options)) {
        // An explicit JSON null throws, and StartUpMonitorUtil catches it, so one bad rule drops
        // the whole list and falls back to ONLINE. When a key repeats, the last value wins.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> brand = arrayOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand",
            "brand", reader)
        2 -> model = arrayOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model",
            "model", reader)
        3 -> userId = arrayOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
            "userId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key throws here; for example, {"name":"a","brand":[],"model":[]} fails on userId.
    return DataSourceConfig(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
        model = model ?: throw Util.missingProperty("model", "model", reader),
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: DataSourceConfig?) {
    if (value == null) {
      // A null value must go through a nullSafe wrapper; this adapter refuses it.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("brand")
    arrayOfStringAdapter.toJson(writer, value.brand)
    writer.name("model")
    arrayOfStringAdapter.toJson(writer, value.model)
    writer.name("userId")
    arrayOfLongAdapter.toJson(writer, value.userId)
    writer.endObject()
  }
}
