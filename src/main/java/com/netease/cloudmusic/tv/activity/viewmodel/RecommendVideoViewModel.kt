/*
 * Loads video recommendation pages and single video details, and tracks whether a video is
 * collected. Both list loaders share the hasMore and isLoadingPage gate, append each page to
 * videos and post only that new page to videosLiveData. getVideoDetail numbers its requests with
 * requestSeq so that only the newest response is applied. checkVideoCollected and collectVideo
 * both report to collectResult; the toggle goes through the lazily created VideoCollectRepository.
 * Work starts on the main dispatcher, network calls run on IO, and results come back on main.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.MlogResourceApi
import com.netease.cloudmusic.VideoApi
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.ResultLoader
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.mlog.ResourceTypeEnum
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 视频推荐数据仓库
 */
class RecommendVideoViewModel: ViewModel() {
    companion object {
        fun getPreferredWidth(): Int {
            // Guests get 720 and other users get 1080. The value is sent as the resolution
            // argument of both detail requests.
            return if (TvUtils.isGuest()) 720 else 1080
        }
    }
    /**
     * Shared by both list loaders. It is set before a request starts and cleared on success or
     * failure, so a second call made while a request is in flight returns at once.
     */
    var isLoadingPage = false
    /**
     * Each getVideoDetail call increments this counter. A response is applied only if its captured
     * number still equals the counter.
     */
    private var requestSeq = 0
    /**
     * Holds every loaded page, with detail results inserted at index 0 when top is true.
     * videosLiveData carries only the latest page, while this list holds them all.
     */
    val videos: MutableList<VideoBean> = mutableListOf()


    /**
     * 观察视频推荐数据状态
     */
    val videosLiveData = MutableLiveData<List<VideoBean>>()

    /**
     * Receives only detail responses that were not dropped as stale.
     */
    val videoDetail = MutableLiveData<VideoBean>()

    /**
     * 是否还有更多数据
     */
    var hasMore = true
    /**
     * 获取视频推荐数据
     * 注意：该方法不支持分页加载
     */
    fun getMvVideoRecommends(listType: Int = 99, onLoaded:((videos: List<VideoBean>)->Unit)? = null, onError:(()->Unit)? = null) {
        // hasMore is shared with getVideoRecommends, so once either loader sees no more pages,
        // both stop until a caller sets hasMore back to true.
        if (!hasMore || isLoadingPage) {
            IotLogger.recordInfo("RecommendVideoViewModel", "getMvVideoRecommends: hasMore: $hasMore, isLoadingPage: $isLoadingPage")
            return
        }
        // The flag is cleared after hasMore has been updated on success, and also on failure.
        isLoadingPage = true
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // The fetch runs on IO and the coroutine resumes on Main, so the list, the flags
                // and the callbacks are touched from the main thread.
                val response = withContext(Dispatchers.IO) {
                    VideoApi.fetchPlayingList(limit = listType)
                }
                videos.addAll(response.videoBeans)
                videosLiveData.postValue(response.videoBeans)
                onLoaded?.invoke(response.videoBeans)
                // hasMore and the loading flag are updated only after onLoaded returns, so a
                // callback that immediately asks for the next page is ignored by the gate.
                hasMore = response.more.toBoolean()
                isLoadingPage = false
            } catch (e: Exception) {
                IotLogger.recordError("RecommendVideoViewModel", "加载推荐视频失败")
                e.printStackTrace()
                isLoadingPage = false
                onError?.invoke()
            }
        }
    }

    fun getVideoDetail(videoId: String, videoType: String, top: Boolean = false, onLoaded:((videoBean: VideoBean, top: Boolean)->Unit)? = null, onStart:(() -> Unit)? = null, onError:(()->Unit)? = null) {
        // Example: calls A and then B capture seq 1 and seq 2. If A's response arrives after B has
        // started, 1 != 2 and A is discarded.
        val seq = ++requestSeq
        viewModelScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()
                val response = withContext(Dispatchers.IO) {
                    VideoApi.fetchMlogDetail(id = videoId, type = videoType, resolution = getPreferredWidth())
                }
                // 丢弃过时响应
                if (seq != requestSeq) {
                    IotLogger.recordInfo(
                        "RecommendVideoViewModel",
                        "getVideoDetail drop stale response: id=$videoId, seq=$seq, latest=$requestSeq"
                    )
                    // A dropped response skips onLoaded and videoDetail, and onError is not called
                    // either.
                    return@launch
                }
                // Only top results are added to the shared list; other results reach callers only
                // through the callback and the LiveData.
                if (top) {
                    videos.add(0, response)
                }
                onLoaded?.invoke(response, top)
                videoDetail.postValue(response)
            } catch (e: Exception) {
                IotLogger.recordError("RecommendVideoViewModel", "加载视频详情失败")
                e.printStackTrace()
                onError?.invoke()
            }
        }
    }


    /**
     * Pages through recommendations related to one video. sourceId is sent as the channel id, and
     * cursor and scene as the last recommended resource id and type.
     */
    fun getVideoRecommends(videoId: String, videoType: String, sourceId: String? = null, limit: Int, cursor: String? = null, scene: String? = null,  onLoaded:((videos: List<VideoBean>)->Unit)? = null, onError:(()->Unit)? = null) {
        if (!hasMore || isLoadingPage) {
            IotLogger.recordInfo("RecommendVideoViewModel", "getVideoRecommends: hasMore: $hasMore, isLoadingPage: $isLoadingPage")
            return
        }
        isLoadingPage = true
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val response = withContext(Dispatchers.IO) {
                    VideoApi.fetchRecommendMlogs(id = videoId, type = videoType, channelId = sourceId, limit = limit, lastRcmdResId = cursor, lastRcmdResType = scene)
                }

                videos.addAll(response.videoBeans)
                videosLiveData.postValue(response.videoBeans)
                onLoaded?.invoke(response.videoBeans)
                hasMore = response.more.toBoolean()
                isLoadingPage = false
            } catch (e: Exception) {
                IotLogger.recordError("RecommendVideoViewModel", "加载推荐视频失败")
                e.printStackTrace()
                isLoadingPage = false
                onError?.invoke()
            }
        }
    }

    /**
     * Receives both the status from checkVideoCollected and the outcome of collectVideo's toggle.
     */
    val collectResult = MutableLiveData<LoadResult<VideoCollectRepository.Params, Boolean>>()

    fun checkVideoCollected(videoId: String, videoType: String) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val response = withContext(Dispatchers.IO) {
                    VideoApi.fetchMlogDetail(id = videoId, type = videoType, resolution = getPreferredWidth())
                }
                // Nothing is posted when the detail lacks a subed flag, so observers keep their
                // previous value. Failures are only logged.
                val isCollected = response.data?.resource?.subed
                if (isCollected != null) {
                    collectResult.postValue(LoadResult.success(
                        VideoCollectRepository.Params(isCollected = isCollected, type = ResourceTypeEnum.fromValue(videoType), id = videoId), isCollected
                    ))
                }
            } catch (e: Exception) {
                IotLogger.recordError("RecommendVideoViewModel", "加载视频详情失败")
                e.printStackTrace()
            }
        }
    }

    /**
     * Repository实现
     */
    class VideoCollectRepository : ResultLoader() {
        /**
         * Built once per repository instance; the ViewModel creates a single repository lazily.
         */
        private val api = RetrofitProvider.createDefaultRetrofit().create(MlogResourceApi::class.java)

        suspend fun toggleCollect(params: Params): LoadResult<Params, Boolean> {
            return try {
                // isCollected is the target state: true calls collect and false calls uncollect.
                val result = if (params.isCollected) {
                    api.collect(params.id, params.type.value)
                } else {
                    api.uncollect(params.id, params.type.value)
                }
                // Code 408 is treated like success, so the caller receives the requested state as
                // the result value.
                if (result.isSuccess || result.code == 408) {
                    LoadResult.success(params, params.isCollected)
                } else {
                    LoadResult.error(params, code = result.code, message = result.message)
                }
            } catch (e: Exception) {
                // Exceptions become an error result instead of being thrown, so collectVideo posts
                // a result whenever it reaches the call.
                LoadResult.error(params, error = e, message = e.message)
            }
        }
        /**
         * 收藏操作参数封装类
         */
        data class Params(
            val isCollected: Boolean,
            val type: ResourceTypeEnum,
            val id: String
        )
    }
    private val repository by lazy { VideoCollectRepository() }
    fun collectVideo(video: VideoBean) {
        viewModelScope.launch {
            val subed = video.data?.resource?.subed
            val type = video.data?.type
            // The id sent to the collect API is read from the video content's urlInfo.
            val id = video.data?.resource?.content?.video?.urlInfo?.id
            IotLogger.recordDebug("RecommendVideoViewModel", "collectVideo, subed: $subed, type: $type, id: $id")
            // If any of the three fields is missing, the method returns silently without posting
            // to collectResult.
            if (subed == null || type == null || id == null) return@launch
            val rte = ResourceTypeEnum.fromValue(type.toString())
            // Asks for the opposite of the current state. For example, subed=true sends
            // isCollected=false, which calls uncollect.
            val result = repository.toggleCollect(VideoCollectRepository.Params(isCollected = !subed, type = rte, id = id))
            collectResult.postValue(result)
        }
    }
}
