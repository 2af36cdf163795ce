/*
 * Supplies the Serializable factory that JsonBridgeBuilder adds after the appended bindings,
 * passing the held deserializer and serializer, either of which may be null.
 */
package com.netease.cloudmusic.core.json

import com.netease.cloudmusic.core.jsonbridge.adapter.JsonDeserializer
import com.netease.cloudmusic.core.jsonbridge.adapter.JsonSerializer
import com.netease.cloudmusic.core.jsonbridge.adapter.SerializableJsonAdapter
import com.squareup.moshi.JsonAdapter
import java.io.Serializable

class SerializableAdapterHolder(private val jsonBridge: JsonBridge) {
    private var serializer: JsonSerializer<Serializable>? = null
    private var deserializer: JsonDeserializer<Serializable>? = null

    fun createFactory(): JsonAdapter.Factory = SerializableJsonAdapter.createFactory(deserializer, serializer)
}
