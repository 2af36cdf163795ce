/*
 * Warms the player's cache for a list of play sources, and only on Wi-Fi. preload starts one
 * coroutine that walks the list in order, optionally fetches a fresh URL per id, wraps it with the
 * music proxy and saves its leading bytes via doPreLoad. Ids whose caching succeeded are
 * remembered in mIDs so later calls skip them. A new preload call cancels the running one, and
 * onDestroy cancels it too.
 */
package com.netease.cloudmusic.video.easyaudioplayer

import androidx.lifecycle.LifecycleOwner

import com.netease.cloudmusic.common.framework2.base.LifecycleAwarePresenter
import com.netease.cloudmusic.media.player.MediaPlayerProxy
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.video.datasource.playsource.IPlaySource
import com.netease.cloudmusic.video.utils.MusicProxyUtils

import logging.core.Logger

import java.util.Collections

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.e1
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaPreloader(lifecycleOwner: LifecycleOwner) :
    LifecycleAwarePresenter {

    private var workJob: Job? = null
    /**
     * Synchronized because the background coroutine reads and writes it; the shown code never
     * removes entries, so they last for this instance's lifetime.
     */
    private val mIDs: MutableSet<String> = Collections.synchronizedSet(hashSetOf<String>())

    init {
        combindLifeCycleOwner(lifecycleOwner)
    }

    private fun doPreLoad(url: String, path: String?, isVideo: Boolean, size: Int = 0): Boolean {
        if (path.isNullOrEmpty()) {
            Logger.log("doPreLoad, cache path is null")
            return false
        }
        // A positive size wins; otherwise video gets 1 MiB (1,048,576 bytes) and audio gets 256
        // KiB (262,144 bytes).
        val preloadSize = if (size > 0) size.toLong() else if (isVideo) 1024.toLong() * 1024 else 256.toLong() * 1024
        Logger.log("doPreLoad, isVideo: $isVideo, size: $size, preloadSize: $preloadSize, path: $path")
        // Caches bytes from offset 0 up to preloadSize; only a return code of 0 counts as success.
        val code = MediaPlayerProxy.saveCacheDataSourceSync(url, path, 0, preloadSize)
        if (code != 0) {
            Logger.log("doPreLoad, cache failed, code: $code")
        } else {
            Logger.log("doPreLoad success")
        }
        return code == 0
    }

    override fun onDestroy() {
        Logger.log("preload canceled")
        workJob?.cancel()
    }

    fun <T : IMediaPreload> preload(playableResourceList: List<IPlaySource>,
                size: Int = 0,
                isVideo: Boolean = true,
                urlFetcher: (suspend (String) -> ApiResult<T>)? = null) {
        if (!DeviceInfoUtils.isWifiNetwork()) {
            return
        }
        Logger.log("preload list size: ${playableResourceList.size}")
        // Only one preload runs at a time: an unfinished earlier job is cancelled before workJob
        // is replaced.
        if (workJob?.isActive == true) {
            workJob?.cancel()
        }
        workJob = GlobalScope.launch {
            withContext(e1.b()) {
                playableResourceList.forEach l@{ playSource ->
                    if (playSource.id in mIDs) {
                        Logger.log("preload contains id: ${playSource.id}")
                        return@l
                    }
                    val w = async {
                        urlFetcher?.invoke(playSource.id)
                    }
                    // Falls back to the source's own url when there is no fetcher, or when its
                    // result or data url is null.
                    val originUrl = w.await()?.data?.url ?: playSource.url
                    Logger.log("preload originUrl: $originUrl")
                    val url = MusicProxyUtils.getProxyUrl(originUrl)
                    val path = playSource.cacheFilePath()
                    val ok = doPreLoad(url, path, isVideo, size)
                    // Failed ids are not recorded, so a later preload call retries them.
                    if (ok) {
                        mIDs += playSource.id
                    }
                }
                Logger.log("preload list complete")
            }
        }
    }
}
