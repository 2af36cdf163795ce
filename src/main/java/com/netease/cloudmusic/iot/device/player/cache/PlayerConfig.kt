/*
 * Holds immutable player settings. The constructor is private, so a PlayerConfig can only be made
 * through the nested Builder. The companion builds one config from the Builder's defaults when the
 * class loads, and getInstance returns that same object each time. The Builder's fields are
 * private, so values are set through its constructor arguments, for example Builder(maxRetryCount
 * = 3).build().
 */
package com.netease.cloudmusic.iot.device.player.cache

class PlayerConfig private constructor(
    private val useNewPlayer: Boolean,
    private val enableFloatPCM: Boolean,
    private val useNewDataSource: Boolean,
    val pcdnPreFetch: Boolean,
    private val cacheParams: CacheParamsModel,
    val sizeCheckSample: Double,
    val maxRetryCount: Int,
    val memoryCache: Int
) {
    companion object {
        /**
         * Nothing in this class reassigns this value after it is first built.
         */
        private var defaultConfig = Builder().build()
        @JvmStatic
        fun getInstance(): PlayerConfig {
            return defaultConfig
        }
    }

    data class Builder(
        private var useNewPlayer: Boolean = true,
        private var enableFloatPCM: Boolean = false,
        private var useNewDataSource: Boolean = false,
        private var isPCDNPreFetch: Boolean = false,
        private var cacheParams: CacheParamsModel = CacheParamsModel(),
        private var sizeCheckSample: Double = 0.5,
        private var maxRetryCount: Int = 5,
        private var memoryCache: Int = 7000000
    ) {
        fun build(): PlayerConfig {
            // The arguments are passed by position, so their order must match the constructor.
            // isPCDNPreFetch becomes pcdnPreFetch.
            return PlayerConfig(useNewPlayer, enableFloatPCM, useNewDataSource, isPCDNPreFetch, cacheParams, sizeCheckSample, maxRetryCount, memoryCache)
        }
    }
}
