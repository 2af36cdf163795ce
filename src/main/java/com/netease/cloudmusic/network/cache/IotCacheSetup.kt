/*
 * Builds one cache configuration on first use of the object and hands it to the shared
 * CacheFacade, which also creates the OkHttp interceptor. The configuration lists the API paths
 * that may be cached, a size cap and a directory under the app's cache dir.
 */
package com.netease.cloudmusic.network.cache

import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.utils.AppVersionUtils
import com.netease.iot.base.cache.CacheConfig
import com.netease.iot.base.cache.CacheFacade
import com.netease.iot.base.cache.bean.IotCacheApiOption
import okhttp3.Interceptor

object IotCacheSetup {
    private val cacheConfig: CacheConfig
    /**
     * Each entry names a cacheable API path; the podcast home-blocks entry adds a check that
     * returns true only when CreativeBlockChecker finds at least three blocks with creatives.
     */
    private val cacheOptions = listOf(
        IotCacheApiOption("music-vip-membership/user/vip/info"),
        IotCacheApiOption("user/playlist"),
        IotCacheApiOption("vipnewcenter/app/viptab/module/get"),
        IotCacheApiOption("vipnewcenter/app/viptab/recommend/song/list"),
        IotCacheApiOption("vipnewcenter/app/resource/common/list"),
        IotCacheApiOption(
            "podcast/common/home/blocks/get",
            canSaveCacheBiz = { _, s -> CreativeBlockChecker.hasEnoughCreatives(s) }
        )
    )

    init {
        cacheConfig = CacheConfig().apply {
            directory = ApplicationWrapper.getInstance().cacheDir.absolutePath
            // 1024 * 1024 * 10 = 10,485,760 bytes, which is 10 MiB.
            maxSize = 1024L * 1024 * 10
            apiOptions = cacheOptions
            // The installed app's version code is used here, so this value changes whenever the
            // version code changes.
            expireTime = AppVersionUtils.getVersionCode(ApplicationWrapper.getInstance()).toLong()
        }
    }

    fun installCache() {
        CacheFacade.instance.configure(cacheConfig)
    }

    fun getInterceptor(): Interceptor = CacheFacade.instance.createInterceptor()
}
