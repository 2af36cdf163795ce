/*
 * Singleton that wraps a lazily created Retrofit VideoService to fetch podcast and music video
 * lists. Each suspend fetch joins the ids into a string, calls the service, logs the returned
 * payload and returns the ApiResult. An IOException is printed and turned into null, while other
 * exceptions propagate to the caller.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.utils.IotLogger
import java.io.IOException

/**
 * 负责管理视频播放列表的获取
 */
object VideoListRepository {

    /**
     * Created on first use, so Retrofit setup waits until the first fetch.
     */
    private val service: VideoService by lazy {
        RetrofitProvider.createDefaultRetrofit().create(VideoService::class.java)
    }

    /**
     * 按 [resourceIds] 获取播客视频列表，[scene] 为场景值，IO 异常时返回 null
     */
    suspend fun fetchPodcastVideos(
        resourceIds: List<Long>,
        scene: String? = null
    ): com.netease.cloudmusic.network.retrofit.ApiResult<com.netease.cloudmusic.tv.bean.PodcastVideoLists>? {
        try {
            // The ids are sent as a bracketed list, so listOf(1L, 2L) becomes "[1, 2]", whereas
            // fetchMusicVideos sends "1, 2" without brackets.
            val data = service.fetchImmersiveVideoUrls(
                resourceIds = "[${resourceIds.joinToString()}]",
                scene = scene
            )
            IotLogger.log(
                "PLayerMusicDataSource",
                "scene=$scene resourceIds=$resourceIds data=${data.data}"
            )
            return data
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 按 [resourceIds] 获取音乐视频列表，IO 异常时返回 null
     */
    suspend fun fetchMusicVideos(
        resourceIds: List<Long>,
    ): com.netease.cloudmusic.network.retrofit.ApiResult<com.netease.cloudmusic.tv.bean.MusicVideoLists>? {
        try {
            val data = service.fetchMusicVideos(
                resourceIds.joinToString()
            )
            IotLogger.log(
                "PLayerMusicDataSource",
                data.data.toString()
            )
            return data
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
