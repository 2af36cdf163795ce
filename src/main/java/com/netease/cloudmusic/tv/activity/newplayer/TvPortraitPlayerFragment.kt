/*
 * Portrait variant of the video player fragment that turns off the empty check, lyric seek sync
 * and seeking, and shows lyrics only when remote config allows. loadVideoById requests a video URL
 * from PortraitVideoViewModel and sends each result to a shared observer. That observer drives the
 * loading, error and empty states and, on success, wraps the URL in a VideoBean video handed to
 * vm.setCurrentVideo.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.observeOnce
import com.netease.cloudmusic.tv.activity.viewmodel.PortraitVideoViewModel

class TvPortraitPlayerFragment : TvVideoPlayerFragment() {
    private val tag2: String = "TvPortraitPlayerFragment"

    private val viewModel: PortraitVideoViewModel by viewModels()

    override fun onEmptyCheck() {
        // do nothing
    }

    override fun isLyricEnabled(): Boolean {
        return remoteConfig.showPortraitLyric
    }

    override fun syncLyricSeek() {
        // do nothing
    }

    @Synchronized
    override fun seekToProgress(pos: Int) {
        // do nothing
    }

    override fun loadVideoById(musicId: Long) {
        viewModel.controller.loadVideoUrl(musicId).observeOnce(viewLifecycleOwner, observer)
    }

    /**
     * Lazy creation gives one observer instance, which the retry path can pass back in for itself.
     */
    private val observer: Observer<LoadResult<Long, String>> by lazy {
        Observer<LoadResult<Long, String>> { result ->
            when {
                result.isLoading -> {
                    statusController?.showLoadingState()
                }
                result.isError -> {
                    statusController?.showError {
                        // Retry reuses the failed result's id, or 0 when the payload is null.
                        viewModel.controller.loadVideoUrl(result.payload ?: 0L).observeOnce(viewLifecycleOwner, observer)
                    }
                }
                result.isSuccess -> {
                    // The status overlay is cleared before the URL is checked, so a blank URL
                    // leaves no status shown and no video set.
                    statusController?.showEmptyState()
                    val value = result.value
                    if (value.isNullOrBlank()) {
                        return@Observer
                    }
                    val urlInfo = VideoBean.Data.Resource.Content.Video.UrlInfo()
                    // The id is the payload followed by "portrait", e.g. 123 gives "123portrait".
                    urlInfo.id = result.payload.toString() + "portrait"
                    urlInfo.url = value.toString()
                    // Resolution and size are fixed at 0 because the result carries only a URL.
                    urlInfo.resolution = 0
                    urlInfo.size = 0
                    urlInfo.type = "video"
                    val video = VideoBean.Data.Resource.Content.Video()
                    video.urlInfo = urlInfo
                    vm.setCurrentVideo(video)
                }
            }
        }
    }

    companion object
}
