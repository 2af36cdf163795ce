/*
 * Backs the TV discovery page: it loads the homepage JSON, reshapes its blocks and hands results
 * to the UI through LiveData wrapped in OnceValue. loadDiscovery runs on IO. It filters blocks by
 * HomeTabConfig, gives resources 1-based positions and folds the mlog block's seventh item into
 * playListJson and channelId before posting contentLive on Main. loadBlock refreshes one block and
 * routes each returned block to its own LiveData. loadVideo fetches a single video's details,
 * cancelling any earlier load, and reports through callbacks and publishVideo.
 */
package com.netease.cloudmusic.tv.discovery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.TvHomepageApi
import com.netease.cloudmusic.VideoApi
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.meta.VideoInfo
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.viewmodel.VideoListRepository
import com.netease.cloudmusic.tv.bean.Content
import com.netease.cloudmusic.tv.bean.Content.DataBean
import com.netease.cloudmusic.tv.bean.LiveModel
import com.netease.cloudmusic.tv.bean.SquareExtInfo
import com.netease.cloudmusic.tv.ui.AssetUtils
import com.netease.cloudmusic.tv.ui.HomeTabConfig
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.Instances
import com.netease.cloudmusic.utils.OnceValue
import com.netease.cloudmusic.utils.ViewUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DiscoveryViewModel : ViewModel() {
    /**
     * Set only by loadDiscovery, and only when the mlog block has at least seven resources. A
     * later load without such a block keeps the old value.
     */
    var channelId: String? = null
        private set
    var playListJson: String? = null
        private set

    /**
     * Holds the video load in flight, so a new loadVideo call can cancel the previous one.
     */
    private var loadJob: Job? = null

    /**
     * Runs on Main and moves only the network work to IO, so both callbacks run on the main
     * thread. Type "10" takes the podcast path; other types fetch detail at 480 for guests and 720
     * otherwise.
     */
    fun loadVideo(
        videoType: String,
        videoId: String,
        onLoadSuccess: (VideoBean) -> Unit,
        onLoadError: () -> Unit,
        podcastChannelId: String?
    ) {
        // Cancelling stops an older, slower request from publishing or calling back after a newer
        // one, because withContext throws on return once its coroutine has been cancelled.
        if (loadJob?.isActive == true) {
            loadJob?.cancel()
        }
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            // Replaced on the mlog path, but filled in place on the podcast path.
            var videoBean = VideoBean()
            // The exception is caught inside the IO block, so this flag carries the failure back
            // out to choose the callback.
            var errorFlag = false
            withContext(Dispatchers.IO) {
                try {
                    if (videoType.toString() != "10") {
                        videoBean = VideoApi.fetchMlogDetail(
                            videoId,
                            videoType,
                            if (TvUtils.isGuest()) 480 else 720
                        )
                    } else {
                        // toLong throws for a non-numeric id, and that lands in the catch below as
                        // a load error.
                        val resultPodCast = VideoListRepository.fetchPodcastVideos(
                            listOf(videoId.toLong()),
                            podcastChannelId
                        )

                        val videoMLogInfo = resultPodCast?.data?.videoInfoMap
                        // A missing map entry gives a null url, which is stored without raising an
                        // error.
                        val playUrl: String? = videoMLogInfo?.get(videoId.toLong())

                        // Called before the nested assignment below, whose safe-call chain would
                        // do nothing if any level were null.
                        VideoApi.ensureVideoStructure(videoBean)
                        var urlInfo = VideoBean.Data.Resource.Content.Video.UrlInfo()
                        // For example, videoId "123" gives the id "123immersive".
                        urlInfo.id = "$videoId" + "immersive"
                        urlInfo.url = playUrl
                        urlInfo.resolution = 0
                        urlInfo.size = 0
                        urlInfo.type = "video"

                        videoBean?.data?.resource?.content?.video?.urlInfo = urlInfo
                    }
                } catch (e: Exception) {
                    errorFlag = true
                    e.printStackTrace()
                    IotLogger.error(
                        "YouthModeLock", "load VideoDetail error"
                    )
                }
            }
            if (errorFlag) {
                onLoadError.invoke()
            } else {
                // The video is published before onLoadSuccess runs, so observers of videoLive see
                // it first.
                publishVideo(videoBean)
                onLoadSuccess.invoke(videoBean)
            }
        }
    }

    val liveModelList = MutableLiveData<List<LiveModel>>()

    /**
     * Emits only when the new list is not equal to the previous one, so repeated identical lists
     * do not redraw.
     */
    val distinctLiveModels: LiveData<List<LiveModel>> =
        Transformations.distinctUntilChanged(liveModelList)

    val contentLive: MutableLiveData<OnceValue<Content?>> = MutableLiveData()
    val discoveryBlockLive: MutableLiveData<OnceValue<DataBean?>> = MutableLiveData()
    val yuncunFeatureLive: MutableLiveData<OnceValue<DataBean>> = MutableLiveData()

    val recPlaylistLive: MutableLiveData<OnceValue<DataBean>> = MutableLiveData()

    private val videoLive: MutableLiveData<VideoBean> = MutableLiveData()

    /**
     * Sets the value directly, so callers must be on the main thread, as loadVideo is.
     */
    fun publishVideo(videoBean: VideoBean) {
        videoLive.value = videoBean
    }

    /**
     * The time of the last accepted loadDiscovery call, used to throttle it.
     */
    private var lastRequestTime = 0L

    /**
     * Blocking, so it is called on IO. Any exception falls back to the bundled
     * localDiscovery.json. A null result from the network is returned as is, without the fallback.
     */
    fun loadDiscoveryJson(): String? =
        try {
            TvHomepageApi.fetchTvHomepage()
        } catch (e: Exception) {
            e.printStackTrace()
            AssetUtils.readAssetText(ApplicationWrapper.getInstance(), "localDiscovery.json")
        }

    fun loadDiscovery() {
        val now: Long = System.currentTimeMillis()
        // Example: with a call at 1000 ms, a call at 2500 ms is ignored (1500 < 3000) and one at
        // 4100 ms proceeds. The time is stored before the request, so a failed request still
        // blocks retries for 3 s.
        if (now - lastRequestTime < 3000) return
        lastRequestTime = now

        // Uncaught exceptions, such as parse failures, go to LoadErrorHandler, and contentLive is
        // then not updated.
        viewModelScope.launch(Dispatchers.IO + LoadErrorHandler()) {
            Instances.getShared().logElapsed("LoadingTag", "DiscoveryViewModel到开始网络请求")
            val json = loadDiscoveryJson() ?: return@launch
            Instances.getShared().logElapsed("LoadingTag", "DiscoveryViewModel请求到数据")
            val contentRecData =
                AssetUtils.parseJson(
                    json,
                    Content::class.java
                )
            Instances.getShared().logElapsed("LoadingTag", "DiscoveryViewModeljson解析")
            IotLogger.info(
                "TVAPISTATE", "loadDataFirst: $contentRecData"
            )
            if (contentRecData == null) return@launch
            contentRecData.data?.let {
                // Keeps, in their original order, only blocks whose blockCode is in
                // HomeTabConfig's blockNames, and copies them into a new ArrayList.
                contentRecData.data?.blocks =
                    contentRecData.data?.blocks?.let {
                        ArrayList(it.filter { data ->
                            return@filter HomeTabConfig.INSTANCE.blockNames.contains(data.blockCode)
                        })
                    }
                contentRecData.data?.blocks?.let {
                    for (i in it.indices) {
                        val dataBean = it[i]
                        if (dataBean.blockCode == "HOMEPAGE_BLOCK_TV_REC_PLAYLIST") {
                            if (!dataBean.resources.isNullOrEmpty()) {
                                val res = dataBean.resources!!
                                for (k in res.indices) {
                                    // Positions are 1-based: index 0 gets biPosition 1.
                                    res[k].biPosition = k + 1
                                }
                            }
                        } else if (dataBean.blockCode == "HOMEPAGE_BLOCK_TV_EXC_MLOG") {
                            val mlogChannelId: String? = dataBean.tvExtInfo?.mlogChannelId

                            if (!dataBean.resources.isNullOrEmpty()) {
                                val list = dataBean.resources!!
                                for (k in list.indices) {
                                    list[k].channelId = mlogChannelId
                                    list[k].biPosition = k + 1
                                    // The seventh item is paired with the sixth as a playlist
                                    if (k == 6) {
                                        // Index 6 is the seventh resource and index 5 the sixth.
                                        val squareBanner: VideoInfo.MlogBaseData? =
                                            list[k].resourceInfo?.resource?.mlogBaseData
                                        val syntheticBanner: VideoInfo.MlogBaseData? =
                                            list[k - 1].resourceInfo?.resource?.mlogBaseData

                                        SquareExtInfo().apply {
                                            this.playListResources = arrayListOf(
                                                SquareExtInfo.PlayListResource(
                                                    syntheticBanner?.id,
                                                    (syntheticBanner?.type ?: 2) - 1L
                                                ),
                                                SquareExtInfo.PlayListResource(
                                                    squareBanner?.id,
                                                    (squareBanner?.type ?: 2) - 1L
                                                )
                                            )
                                            // Serialises the sixth entry first, then the seventh.
                                            playListJson = JSON.toJSONString(this.playListResources)
                                            channelId = mlogChannelId

                                            // The seventh item's cover, when present, is copied
                                            // onto the sixth item's innerCoverImgUrl.
                                            squareBanner?.coverUrl?.let { syntheticBanner?.innerCoverImgUrl = it }
                                        }
                                    }
                                }

                                if (list.size > 6) {
                                    // Trims the list to six entries; the seventh now shows only
                                    // through playListJson, channelId and the copied cover.
                                    // subList is a view over the original list.
                                    dataBean.resources = list.subList(0, 6)
                                }
                            }
                        } else if (dataBean.blockCode == "HOMEPAGE_BLOCK_TV_YUNCUN_FEATURE") {
                            if (!dataBean.resources.isNullOrEmpty()) {
                                val res = dataBean.resources!!
                                for (k in res.indices) {
                                    res[k].biPosition = k + 1
                                }
                            }
                        } else if (dataBean.blockCode == "TV_CHILDREN_ZONE" || dataBean.blockCode == "TV_VOICE_BOOK_RCMD") {
                            if (!dataBean.resources.isNullOrEmpty()) {
                                val res = dataBean.resources!!
                                for (k in res.indices) {
                                    res[k].biPosition = k + 1
                                }
                            }
                        }
                    }
                }
            }
            // Posts on Main even when contentRecData.data is null, so observers receive the parsed
            // object either way.
            withContext(Dispatchers.Main.immediate) {
                contentLive.value = OnceValue(contentRecData)
            }
        }
    }

    val voiceBookLive: MutableLiveData<OnceValue<DataBean?>> = MutableLiveData()

    val childrenZoneLive: MutableLiveData<OnceValue<DataBean>> = MutableLiveData()

    fun loadVoiceBookBlock() {
        loadBlock("TV_VOICE_BOOK_RCMD")
    }

    fun loadChildrenZoneBlock() {
        loadBlock("TV_CHILDREN_ZONE")
    }

    /**
     * Routes each returned block by its own blockCode, not by the code requested, and ignores
     * codes outside these four. Two branches set values synchronously on Main. The other two use
     * postValue, where a quick second post replaces the first before delivery.
     */
    fun loadBlock(blockCode: String) {
        viewModelScope.launch(Dispatchers.IO + ToastErrorHandler()) {
            // A null response ends silently; exceptions go to ToastErrorHandler.
            val contentRecData = TvHomepageApi.refreshTvBlocks(blockCode) ?: return@launch
            // The let here has no safe call, so a null list reaches isNullOrEmpty and ends the
            // coroutine.
            contentRecData.data?.blocks.let {
                if (it.isNullOrEmpty()) return@launch
                it.forEach { dataBean ->
                    if (dataBean.blockCode == "HOMEPAGE_BLOCK_TV_REC_PLAYLIST") {
                        withContext(Dispatchers.Main.immediate) {
                            recPlaylistLive.value = OnceValue(dataBean)
                        }
                    } else if (dataBean.blockCode == "TV_VOICE_BOOK_RCMD") {
                        voiceBookLive.postValue(OnceValue(dataBean))
                    } else if (dataBean.blockCode == "TV_CHILDREN_ZONE") {
                        childrenZoneLive.postValue(OnceValue(dataBean))
                    } else if (dataBean.blockCode == "HOMEPAGE_BLOCK_TV_YUNCUN_FEATURE") {
                        withContext(Dispatchers.Main.immediate) {
                            yuncunFeatureLive.value = OnceValue(dataBean)
                        }
                    }
                }
            }
        }
    }

    fun loadRecPlaylistBlock() {
        loadBlock("HOMEPAGE_BLOCK_TV_REC_PLAYLIST")
    }

    fun loadYuncunFeatureBlock() {
        loadBlock("HOMEPAGE_BLOCK_TV_YUNCUN_FEATURE")
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so it receives uncaught failures of
     * loadDiscovery's coroutine and only logs them.
     */
    private class LoadErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            IotLogger.info(
                "TVAPISTATE",
                "loadDataFirst: ${exception.message}"
            )
            exception.printStackTrace()
        }
    }

    /**
     * Shows the same generic exceptionInfo message whatever the exception was.
     */
    private class ToastErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ToastUtils.showToast(ApplicationWrapper.getInstance().resources.getString(R.string.exceptionInfo))
        }
    }
}
