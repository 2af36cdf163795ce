/*
 * Fetches the portrait video URL for a song through VideoService inside the scope it is given, and
 * exposes the result as LiveData of a LoadResult keyed by song id. The response is reduced to one
 * URL string, and defaultVideoUrl is used when the response has no usable entry.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.ScopedResultLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import kotlinx.coroutines.CoroutineScope

class PortraitVideoRepository(scope: CoroutineScope) : ScopedResultLoader(scope) {
    private val api =
        RetrofitProvider.createDefaultRetrofit().create(VideoService::class.java)

    // 拿不到 设置一个默认的MV，确保能播放视频
    val defaultVideoUrl =
        "https://media.example/vod/default_video.mp4"

    fun loadVideoUrl(songId: Long): LiveData<LoadResult<Long, String>> =
        fetchLiveData(songId) {
            // songIds 参数为数组格式，如 [123]
            loadDataConvert(songId, { api.fetchPortraitInfo("[$songId]") }) {
                // Only the first value in the map's iteration order is used. A null response, a
                // null map or an empty map returns the default, and so does a blank URL.
                val value = it?.singerPortraitVideoVOMap?.values
                if (!value.isNullOrEmpty()) {
                    val videoUrl = value.elementAt(0).videoUrl
                    if (videoUrl.isBlank()) defaultVideoUrl else videoUrl
                } else {
                    defaultVideoUrl
                }
            }
        }

}
