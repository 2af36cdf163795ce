/*
 * Holds one lazily built Moshi, shared through getMoshi, and hands out Retrofit instances.
 * Debuggable builds get a rebuilt copy of a debug instance using the requested or default URL.
 * Other builds get the single release instance.
 */
package com.netease.cloudmusic.network.retrofit

import com.netease.cloudmusic.core.jsonbridge.adapter.NullSafeAdapterFactory as NullSafeAdapter
import com.netease.cloudmusic.domain.DomainConfig as CMDomainConfig
import com.netease.cloudmusic.network.retrofit.decoding.PrimitiveAdapterFactory
import com.netease.cloudmusic.utils.AppUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.Retrofit
import java.io.IOException

object RetrofitProvider {
    private val moshiLazy = lazy {
        // Moshi consults added factories in the order they are added. PrimitiveAdapterFactory
        // therefore answers first for the types it handles, before the Kotlin reflection factory
        // and NullSafeAdapter.
        Moshi.Builder()
            .add(PrimitiveAdapterFactory())
            .add(KotlinJsonAdapterFactory())
            .add(NullSafeAdapter)
            // a result's exception is the client's own failure, never in a server's answer: read as absent
            .add(IOException::class.java, object : JsonAdapter<IOException>() {
                // skipValue still consumes whatever was sent, so the reader stays aligned.
                override fun fromJson(reader: JsonReader): IOException? = null.also { reader.skipValue() }
                override fun toJson(writer: JsonWriter, value: IOException?) { writer.nullValue() }
            })
            .build()
    }

    /**
     * Delegating to moshiLazy defers building until the first getMoshi call.
     */
    private val moshiInstance: Moshi by moshiLazy

    fun getMoshi(): Moshi {
        return moshiInstance
    }

    fun createDefaultRetrofit(): Retrofit {
        return createRetrofit(null)
    }

    fun createRetrofit(baseUrl: String?): Retrofit {
        if (AppUtils.isDebuggable()) {
            // newBuilder copies the debug instance's setup, so setting a base URL leaves the
            // shared instance unchanged.
            val builder = debugRetrofitInstance.newBuilder()
            var base = baseUrl
            // A null or empty baseUrl falls back to the domain configuration's default URL.
            if (base.isNullOrEmpty()) {
                base = CMDomainConfig.getInstance().getDefaultUrl()
            }
            return builder.baseUrl(base).build()
        } else {
            // Here baseUrl is not applied, and every caller shares the one release instance.
            return releaseRetrofitInstance
        }
    }
}
