/*
 * Connects custom JsonSerializer and JsonDeserializer objects to Moshi for one exact Type. create
 * and createForType return a factory, and Moshi calls that factory for each type it needs an
 * adapter for. The factory gives back a BridgeJsonAdapter only when the requested type matches and
 * carries no annotations. In each direction the adapter uses the custom object when one is set.
 * Otherwise it asks Moshi for the next adapter in the chain, skipping this factory so that it
 * never resolves to itself.
 */
package com.netease.cloudmusic.core.jsonbridge.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import okio.buffer
import okio.source
import java.lang.reflect.Type

class BridgeJsonAdapter<T> private constructor(
    private val decoder: JsonDeserializer<T>?,
    private val encoder: JsonSerializer<T>?,
    private val type: Type,
    private val factory: JsonAdapter.Factory,
    private val moshi: Moshi
) : JsonAdapter<T>() {

    companion object {
        @JvmStatic
        fun <T> create(
            clazz: Class<T>,
            encoder: JsonSerializer<T>?,
            decoder: JsonDeserializer<T>?
        ): JsonAdapter.Factory {
            // Canonicalizing gives the same Type form that Moshi passes to factories, so the
            // equality check in the factory can match.
            val type = Util.removeSubtypeWildcard(Util.canonicalize(clazz))
            return createForType(type, encoder, decoder)
        }

        @JvmStatic
        fun <T> createForType(
            exactType: Type, encoder: JsonSerializer<T>?, decoder: JsonDeserializer<T>?
        ): JsonAdapter.Factory {
            return BridgeJsonAdapterFactory(exactType, decoder, encoder)
        }

        private class BridgeJsonAdapterFactory<T>(
            private val exactType: Type,
            private val decoder: JsonDeserializer<T>?,
            private val encoder: JsonSerializer<T>?
        ) : JsonAdapter.Factory {
            override fun create(
                type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi
            ): JsonAdapter<*>? {
                // Annotated requests are declined, so qualified uses of the type fall through to
                // other factories.
                return if (annotations.isNotEmpty()) {
                    null
                } else if (exactType == type) {
                    BridgeJsonAdapter(decoder, encoder, type, this, moshi)
                } else null
            }
        }
    }


    // Adapter used when no decoder is set
    private val fallbackAdapter by lazy {
        // Resolved once, on the first read without a decoder, then reused for later reads.
        moshi.nextAdapter<T>(factory, type, Util.NO_ANNOTATIONS)
    }

    /**
     * Widens map and collection types to their base interface.
     */
    private fun Class<*>.toJsonType(): Class<*> {
        return when {
            // A concrete value class such as HashMap is looked up as Map, because Moshi's built-in
            // adapters are registered for the interface types.
            Map::class.java.isAssignableFrom(this) -> Map::class.java
            Collection::class.java.isAssignableFrom(this) -> Collection::class.java
            else -> this
        }
    }

    override fun fromJson(reader: JsonReader): T? {
        val decoder = decoder
        return if (decoder == null) {
            resolveFallbackAdapter().fromJson(reader)
        } else {
            // The current value is consumed from the reader and handed over as JSON text, so the
            // decoder parses it itself.
            decoder.fromJson(reader.readValueAsString(), type, moshi)
        }
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        // 值为空，写入空
        if (value == null) {
            writer.nullValue()
            return
        }

        val encoder = encoder
        if (encoder == null) {
            value.javaClass.toJsonType().let {
                moshi.nextAdapter<Any>(factory, it, Util.NO_ANNOTATIONS)
            }.toJson(writer, value)
            return
        }

        // The encoder's string goes into the output as raw JSON, not as a quoted string, so it
        // must already be valid JSON.
        encoder.toJson(value, type, moshi)?.let { json ->
            // 有数据，写入JSON
            writer.value(
                json.toByteArray().inputStream().source().buffer()
            )
        } ?: run {
            // 数据为空，写入空
            writer.nullValue()
        }
    }

    private fun resolveFallbackAdapter(): JsonAdapter<T> = fallbackAdapter
}
