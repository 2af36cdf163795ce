/*
 * Holds video state for a screen. loadVideos fetches video details off the main thread and reports
 * the outcome on the main thread. pickBestQuality chooses one playback URL from a fetched entry.
 * The current video lives in LiveData, so setCurrentVideo posts a value that every
 * observeCurrentVideo subscriber receives.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.tv.bean.MusicVideoLists
import com.netease.cloudmusic.tv.bean.VideoDTO

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoViewModel : ViewModel() {
    /**
     * Despite its name, this is the dispatcher the repository fetch runs on in loadVideos.
     */
    private var scope: CoroutineDispatcher = Dispatchers.IO
    private var mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main
    private val currentVideo: MutableLiveData<VideoBean.Data.Resource.Content.Video> = MutableLiveData()

    private val videoCache = mutableMapOf<Long, VideoDTO>()

    fun loadVideos(
        resources: List<Long>,
        onSuccess: (Map<Long, VideoDTO>) -> Unit,
        onFailure: () -> Unit,
        onStart: (() -> Unit)?
    ) {
        // onStart runs synchronously on the caller's thread, before the coroutine is launched.
        onStart?.invoke()
        viewModelScope.launch(mainDispatcher) {
            // withContext runs the fetch on IO and resumes on Main with its result.
            val videoInfo = withContext(scope) {
                // An exception, or data that is not MusicVideoLists, becomes null, and both cases
                // end in onFailure.
                try {
                    val result = VideoListRepository.fetchMusicVideos(resources)
                    result?.data as? MusicVideoLists
                } catch (e: Exception) {
                    null
                }
            }
            // An empty map also counts as failure, so onSuccess always receives at least one
            // entry.
            if (videoInfo != null && videoInfo.videoInfoMap.isNotEmpty()) {
                val dtos = videoInfo.videoInfoMap
                onSuccess(dtos)
            } else {
                onFailure()
            }
        }
    }

    /** 选择合适的清晰度：720 -> 480 -> 360 -> 240 -> default */
    fun pickBestQuality(videoDTO: VideoDTO): Pair<Int, String?> {
        val urls = videoDTO.urls
        if (urls.isNotEmpty()) {
            // Resolutions are tried from highest to lowest, and blank entries are skipped. For
            // example, {480: "", 360: "u"} returns 360 to "u".
            val order = listOf(720, 480, 360, 240)
            for (res in order) {
                val u = urls[res]
                if (!u.isNullOrBlank()) return res to u
            }
        }
        // If no listed resolution has a usable URL, this falls back to the DTO's own r and url,
        // and that url may still be null.
        return videoDTO.r to videoDTO.url
    }

    fun observeCurrentVideo(
        lifecycleOwner: LifecycleOwner,
        onCurrentPlayVideChange: (VideoBean.Data.Resource.Content.Video) -> Unit
    ){
        // The callback only fires while lifecycleOwner is active and is removed when it is
        // destroyed.
        currentVideo.observe(lifecycleOwner, CurrentVideoObserver(onCurrentPlayVideChange))
    }

    fun setCurrentVideo(video: VideoBean.Data.Resource.Content.Video){
        // postValue works from any thread, and observers get the value later on the main thread.
        // Several posts made before delivery collapse into the last one.
        currentVideo.postValue(video)
    }
}
