package com.netease.cloudmusic.network.retrofit

import com.netease.cloudmusic.core.jsonbridge.adapter.NullSafeAdapterFactory
import com.netease.cloudmusic.network.retrofit.decoding.PrimitiveAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The app's Moshi: the shared instance is RetrofitProvider's, the one the API converters use;
 * buildMoshi makes a new one in the same setup.
 */
object MoshiProvider {

    @JvmStatic
    fun getMoshi(): Moshi = RetrofitProvider.getMoshi()

    @JvmStatic
    fun moshi(): Moshi = getMoshi()

    @JvmStatic
    fun getInstance(): Moshi = getMoshi()

    @JvmStatic
    fun provideMoshi(): Moshi = getMoshi()

    @JvmStatic
    fun createMoshi(): Moshi = buildMoshi()

    @JvmStatic
    fun create(factory: JsonAdapter.Factory?): Moshi = buildMoshi(factory)

    /**
     * factory, when given, is consulted first; nullSafe adds the factory that reads a null for a
     * non-null field as that field's default.
     */
    @JvmStatic
    @JvmOverloads
    fun buildMoshi(factory: JsonAdapter.Factory? = null, nullSafe: Boolean = true): Moshi =
        Moshi.Builder().apply {
            factory?.let { add(it) }
            add(PrimitiveAdapterFactory())
            add(KotlinJsonAdapterFactory())
            if (nullSafe) add(NullSafeAdapterFactory)
        }.build()
}

/**
 * A new Moshi in the app's setup, as MoshiProvider.createMoshi.
 */
fun createMoshi(): Moshi = MoshiProvider.createMoshi()
