/*
 * Declares the custom configuration contract: init and fetch, then typed lookups that take a
 * default value and a vararg key path. It also covers per-app bucket and version queries,
 * clearing, an optional OkHttp interceptor and the registration of listeners and bucket
 * interceptors.
 */
package com.netease.cloudmusic.core.icustomconfig

import com.netease.cloudmusic.INoProguard
import okhttp3.Interceptor

interface ICustomConfig : INoProguard {
    fun init(music: Boolean)
    fun fetch()
    fun getMainCustomConfigRealTime(callback: (Boolean) -> Unit, moduleName: String, vararg keys: String)
    /**
     * The result has the type of defaultValue; the callback overload below delivers the value
     * through callback instead of returning it.
     */
    fun <T> getAppCustomConfig(appKey: String, defaultValue: T, vararg keys: String): T
    fun <T> getAppCustomConfig(appKey: String, defaultValue: T, callback: (T) -> Unit, vararg keys: String)
    fun <T> getMainAppCustomConfig(defaultValue: T, callback: (T) -> Unit, vararg keys: String)
    fun <T> getMainAppCustomConfig(defaultValue: T, vararg keys: String): T
    fun <T> getCustomConfigByAlias(defaultValue: T, vararg keys: String): T
    @Deprecated("请使用 getAppCustomConfig")
    fun <T> getCustomSettingConfig(defaultValue: T, vararg keys: String): T
    fun getConfigBucket(appKey: String): Long
    fun getAppConfigVersion(appKey: String): Int
    fun clearConfig()
    /**
     * This may return null, so callers must handle the case of having no interceptor.
     */
    fun getInterceptor(): Interceptor?
    fun addBucketInterceptor(bucketInterceptor: BucketInterceptor)
    fun addListener(listener: () -> Unit)
    fun removeBucketInterceptor(bucketInterceptor: BucketInterceptor)
}
