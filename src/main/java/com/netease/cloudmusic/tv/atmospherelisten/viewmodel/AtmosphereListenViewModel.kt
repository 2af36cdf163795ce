/*
 * Resolves one atmosphere video and publishes it to videoInfoLiveData. A video id of 0 asks the
 * service for a random video, excluding the recently played ids; any other id has its video url
 * looked up. loadAtmosphere runs in viewModelScope on the main thread and does its network calls
 * on IO, and each new call cancels a still-active earlier job. It can prefetch the cover into
 * coverDrawable and shows an optional loading dialog, posting the result when that dialog is
 * dismissed.
 */
package com.netease.cloudmusic.tv.atmospherelisten.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.viewmodel.VideoListRepository
import com.netease.cloudmusic.tv.atmosphere.source.AtmosphereApi
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosVideoInfo
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.splash.LoadingDialog
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.JsonUtils
import com.netease.cloudmusic.utils.OnceValue
import com.netease.cloudmusic.utils.ViewUtils
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AtmosphereListenViewModel : ViewModel() {
    val logTag = "TVAtmosphereListenViewModel"
    val defaultDeliveryCode = "TVfenweiting"
    val listenResult = MutableLiveData<OnceValue<AtmosVideoInfo>>()
    val videoInfoLiveData = LifeLiveData<AtmosVideoInfo>()

    val isVideoInfoEmpty: Boolean get() = videoInfoLiveData.value == null
    /**
     * Reads currentVideoId, not videoInfoLiveData, so it can disagree with isVideoInfoEmpty.
     */
    val isVideoIdZero: Boolean get() = currentVideoId == 0L

    /**
     * Bounded by addRecentVideoId and read by loadAtmosphere as the exclusion list; adding 1, 2, 3
     * leaves [2, 3], because poll removes the head.
     */
    private val recentVideoIds: Queue<Long> = LinkedList()

    // Keeps only the two most recently added video ids
    fun addRecentVideoId(videoId: Long) {
        if (recentVideoIds.size == 2) recentVideoIds.poll()
        recentVideoIds.offer(videoId)
    }

    /**
     * Built on first use, which only happens when a random video is requested.
     */
    private val atmosphereApi by lazy {
        RetrofitProvider.createDefaultRetrofit().create(AtmosphereApi::class.java)
    }
    /**
     * Taken from the saved info at construction; nothing in this class changes it afterwards.
     */
    var currentVideoId = AtmosphereListenHelper.savedVideoInfo.videoId
    /**
     * Written only by a loadAtmosphere call with loadCover set whose job is still active; it
     * becomes null if the cover prefetch failed.
     */
    var coverDrawable: BitmapDrawable? = null
        private set
    private var job: Job? = null

    fun loadAtmosphere(
        context: Context?,
        videoInfo: AtmosVideoInfo,
        deliveryCode: String?,
        sourceType: Int = 2,
        onError: (() -> Unit)? = null,
        onShow: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
        loadCover: Boolean = false
    ) {
        IotLogger.log(logTag, "getAtmosphereListenV2 deliveryCode：$deliveryCode")
        // The show listener is set before show() so onShow fires for this showing; without a
        // context there is no dialog at all.
        val dialog = context?.let { LoadingDialog(it).apply { setOnShowListener { onShow?.invoke() }; show() } }
        job?.run { if (isActive) cancel() }
        job = viewModelScope.launch(Dispatchers.Main) {
            runCatching {
                // LinkedList is a List, so this cast holds; the ids are sent as a JSON array
                // string.
                val currentIds = JsonUtils.genericListToJsonArrayString(recentVideoIds as List<*>)
                IotLogger.log(logTag, "getAtmosphereListenV2: currentIds: $currentIds，deliveryCode: $deliveryCode")
                // Any null along either chain, such as a failed response, an empty list or no url
                // for the id, becomes the NullPointerException below and ends in onFailure.
                withContext(Dispatchers.IO) {
                    if (videoInfo.videoId == 0L) {
                        // The code falls back from the video's own code to the argument and then
                        // to the default.
                        val code = videoInfo.deliveryCode ?: deliveryCode ?: defaultDeliveryCode
                        atmosphereApi
                            .fetchRandom(
                                deliveryCode = code,
                                currentIds = currentIds,
                                limit = 1
                            )
                            .takeIf { it.isSuccess() }
                            ?.data
                            ?.atmosphere
                            ?.subscribeList
                            ?.getOrNull(0)
                            ?.let { podcast ->
                                AtmosVideoInfo(
                                    videoId = podcast.resourceId.toLongOrNull() ?: 0L,
                                    videoCover = podcast.imageInfo?.url ?: "",
                                    videoUrl = podcast.videoInfo?.videoUrl ?: "",
                                    deliveryCode = code
                                )
                            }
                    } else {
                        // Copies the input info with the fetched url, so its id and cover are kept
                        // and deliveryCode falls back to the argument.
                        VideoListRepository.fetchPodcastVideos(listOf(videoInfo.videoId))
                            ?.data
                            ?.videoInfoMap
                            ?.get(videoInfo.videoId)
                            ?.let { videoInfo.copy(videoUrl = it, deliveryCode = videoInfo.deliveryCode ?: deliveryCode) }
                    }
                } ?: throw NullPointerException("")
            }
                .onSuccess {
                    it.run {
                        if (loadCover) {
                            // Requests the cover at 480x270 dp, converted to pixels; a null cover
                            // url is passed as an empty string.
                            val imageUrl = ImageUrlUtils.getImageUrl(videoCover ?: "", ViewUtils.dp2pxInt(480), ViewUtils.dp2pxInt(270))
                            // Turns the image callback into a suspension; a failure resumes with
                            // null instead of throwing.
                            val cover = suspendCoroutine<BitmapDrawable?> { continuation ->
                                val imageCallback = object : ImageLoadUtils.ImageRequestContext(context) {
                                    override fun onSafeFailure(identifier: String?, throwable: Throwable?) {
                                        continuation.resume(null)
                                    }

                                    override fun onSafeFinalBitmapSet(
                                        bitmap: Bitmap,
                                        platformBitmapFactory: PlatformBitmapFactory,
                                        executorSupplier: ExecutorSupplier
                                    ) {
                                        // Uses the application resources, so the drawable does not
                                        // depend on the passed context.
                                        val drawable =
                                            BitmapDrawable(ApplicationWrapper.getInstance().resources, bitmap)
                                        continuation.resume(drawable)
                                    }
                                }
                                ImageLoadUtils.prefetchImage(imageUrl, imageCallback)
                            }
                            // suspendCoroutine ignores cancellation, so this check catches a job
                            // that was superseded during the prefetch; onError runs and nothing is
                            // posted.
                            if (!isActive) {
                                onError?.invoke()
                                return@run
                            }
                            coverDrawable = cover
                        }
                        // With a dialog, the value is posted only once it is dismissed, after
                        // onDismiss; without one, it is posted at once.
                        dialog?.apply { setOnDismissListener { onDismiss?.invoke(); videoInfoLiveData.postValue(this@run); } }
                            ?: run { videoInfoLiveData.postValue(this@run) }
                    }
                }.onFailure {
                    onError?.invoke()
                    // A cancelled job ends here through runCatching, so onError still runs but the
                    // toast is skipped.
                    if (it !is CancellationException) {
                        ToastUtils.showToastResource(R.string.bza)
                    }
                }
            // Reached after success, failure and cancellation alike.
            dialog?.dismissIfShownLongEnough()
        }
    }
}
