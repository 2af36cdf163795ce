/*
 * A TV player fragment that shows a full-screen song cover behind the lyrics and song details. The
 * cover starts as a static image and can be replaced by a looping, muted video. Cover info reaches
 * applyCoverInfo, which calls showCover. showCover stops any running video, loads the image, tints
 * the background from the image's colour and asks sceneViewModel's helper to load the cover by id.
 * The mediator observed in onActivityCreated starts the video, and the player's first-frame
 * callback then hides the image. binding exists only between onCreateView and onDestroyView, so
 * asynchronous callbacks check it before touching views.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.audio.player.TrackColumns
import com.netease.cloudmusic.core.iimage.ImageMainColorInfo
import com.netease.cloudmusic.core.image.maincolor2.MainColorUtils
import com.netease.cloudmusic.iot.binding.TvMainContentPlayerBinding
import com.netease.cloudmusic.iot.binding.TvMainNoLyricPlayerBinding
import com.netease.cloudmusic.iot.binding.VideoGuidelineBinding
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.activity.remoteconfig.TvVideoEngineRemoteConfig
import com.netease.cloudmusic.tv.activity.viewmodel.IotPlayerViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.SceneViewModel
import com.netease.cloudmusic.tv.quality2.QualityTypes
import com.netease.cloudmusic.tv.playback2.PlaybackListener
import com.netease.cloudmusic.tv.playback2.PlaybackScene
import com.netease.cloudmusic.tv.playback2.VideoMediaItem
import com.netease.cloudmusic.tv.playback2.VideoPlayer
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.tv.ui.DeviceInfo
import com.netease.cloudmusic.tv.ui.QualityBadges
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.TagDrawable2
import com.netease.cloudmusic.ui.drawable.CommonMultiIconDrawable
import com.netease.cloudmusic.ui.drawable.tint
import com.netease.cloudmusic.ui.inter.ILyricStatusChange
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger

class TvFallScreenCoverPlayerFragment : NewTvPlayerFragmentBase(), ILyricStatusChange {

    companion object {
        @JvmStatic
        fun newInstance() = TvFallScreenCoverPlayerFragment()
        @get:JvmName("coverSizeValue")
        private val coverSize by lazy { if (DeviceInfo.getMemoryMb() <= 600) 480 else 720 }
        fun getCoverSize(): Int {
            return coverSize
        }
    }

    /**
     * Both lateinit bindings are bound to the same root view as binding, so the normal and
     * no-lyric layouts share one view tree. Touching either before onCreateView throws.
     */
    private lateinit var contentBinding: TvMainContentPlayerBinding
    private lateinit var noLyricPlayerBinding: TvMainNoLyricPlayerBinding
    private var binding: VideoGuidelineBinding? = null

    /**
     * Built in onCreateView and released and nulled in onDestroyView. The null-safe calls make the
     * cover methods do nothing outside that window.
     */
    private var mediaPlayer: VideoPlayer? = null

    /**
     * Scoped to this fragment, unlike the two activity-scoped view models below, so its
     * cover-loading helper is recreated along with the fragment.
     */
    private val sceneViewModel by viewModels<SceneViewModel>()

    private val coverViewModel by activityViewModels<PlayerViewModel>()
    private val extraViewModel by activityViewModels<IotPlayerViewModel>()

    private val TAG = "TvFallScreenCoverPlayerFragment"
    /**
     * Remembers the song whose lyrics are loaded, so a repeated logLyric for the same id is
     * skipped.
     */
    private var currentMusic: MusicInfo? = null

    /**
     * Uses the URL's hash as the media item id. loop and muted make the video act as a silent
     * moving background that replays until showCover stops it.
     */
    private fun startVideoCover(videoPlayUrl: String) {
        mediaPlayer?.run {
            setMediaItem(
                VideoMediaItem(
                    id = videoPlayUrl.hashCode().toString(),
                    url = videoPlayUrl,
                    loop = true,
                    muted = true
                )
            )
            prepare()
            play()
        }
    }

    override fun logUpdateCoverInfo(updateCoverInfo: TrackColumns) {
        super.logUpdateCoverInfo(updateCoverInfo)
        applyCoverInfo(updateCoverInfo)
    }

    /**
     * durations is read as the id list and names as the URL list, position by position. With three
     * entries, the middle one is shown and the first and last are only prefetched. With two
     * entries, the second is shown, the first is prefetched and there is nothing to prefetch at
     * index 2.
     */
    private fun applyCoverInfo(updateCoverInfo: TrackColumns) {
        // 第二项为当前展示的封面，第一项和第三项只做预加载
        val listIds = updateCoverInfo.durations
        val listCoverUrl = updateCoverInfo.names
        val firstIdAndUrl = Pair(listIds?.getOrNull(0), listCoverUrl?.getOrNull(0))
        val secondIdAndUrl = Pair(listIds?.getOrNull(1), listCoverUrl?.getOrNull(1))
        val lastIdAndUrl = Pair(listIds?.getOrNull(2), listCoverUrl?.getOrNull(2))
        // Runs even when the lists are shorter than two or null; showCover then gets null values
        // and skips loadCover.
        showCover(secondIdAndUrl.first, secondIdAndUrl.second)

        // 提前加载一下，其他2个封面
        listIds?.let {
            // Only the id is checked before prefetching, not the URL. The prefetch uses the same
            // size and parameters as showCover, so the cached image should match the later
            // request.
            if (firstIdAndUrl.first != null) {
                ImageLoadUtils.prefetchImage(
                    ImageUrlUtils.getImageUrlWithHq(
                        firstIdAndUrl.second,
                        getCoverSize(),
                        getCoverSize(), 0, 2
                    ), object : ImageLoadUtils.ImageContext(this) {})
            }

            if (lastIdAndUrl.first != null) {
                ImageLoadUtils.prefetchImage(
                    ImageUrlUtils.getImageUrlWithHq(
                        lastIdAndUrl.second,
                        getCoverSize(),
                        getCoverSize(), 0, 2
                    ), object : ImageLoadUtils.ImageContext(this) {})
            }
        }
    }

    /**
     * Stopping the player first means the static image, made visible next, is not left behind a
     * video of the previous cover.
     */
    private fun showCover(id: Long?, url: String?) {
        // 先停掉旧的视频封面，再显示静态封面
        mediaPlayer?.stop()

        requireBinding().image.isVisible = true
        ImageLoadUtils.loadImage(
            requireBinding().image, ImageUrlUtils.getImageUrlWithHq(
                url,
                getCoverSize(),
                getCoverSize(), 0, 2
            ), object : ImageLoadUtils.ImageContext(this) {
                override fun onBitmapSet(
                    bitmap: Bitmap?,
                    platformBitmapFactory: PlatformBitmapFactory?,
                    executorSupplier: ExecutorSupplier?,
                    imageInfo: ImageMainColorInfo?
                ) {
                    super.onBitmapSet(bitmap, platformBitmapFactory, executorSupplier, imageInfo)
                    // The bitmap can arrive after onDestroyView has nulled binding. Without this
                    // check, requireBinding would throw.
                    if (bitmap != null && !bitmap.isRecycled && binding != null) {
                        // Colour order: the image's right-side main colour, with transparent as
                        // its default; if that is absent, black for guests; otherwise the first
                        // palette colour. Any exception from the palette lookup, such as indexing
                        // an empty result, falls back to black.
                        val colorInt = imageInfo?.rightColor?.let { rightColorInfo ->
                            MainColorUtils.getColorOrDefault(rightColorInfo, Color.TRANSPARENT)
                        } ?: if (TvUtils.isGuest()) {
                            Color.BLACK
                        } else {
                            kotlin.runCatching {
                                ColorPalette.getPaletteColors(bitmap)[0]
                            }.getOrDefault(Color.BLACK)
                        }

                        requireBinding().root.background = ColorDrawable(colorInt)

                        // The overlay is tinted with the same colour as the root background so
                        // that the two blend.
                        requireBinding().overlay.background =
                            ResourceHelper.getDrawable(R.drawable.a1w)
                                ?.apply { tint(colorInt) }
                    }

                }
            }
        )
        // With no id, no dynamic cover is requested and the static image stays. The mediator
        // observed in onActivityCreated is what starts playback when it yields a videoPlayUrl.
        id?.let {
            sceneViewModel.helper.loadCover(id)
        }
    }

    override fun logLyric(musicInfo: MusicInfo) {
        super.logLyric(musicInfo)
        // The early return keeps the lyric view from being reset mid-song on a repeated call.
        // onDestroyView clears currentMusic, so a new view always reloads.
        if (currentMusic?.id == musicInfo.id) {
            return
        }

        currentMusic = musicInfo

        contentBinding.lyricView.reset()
        // Passing this registers the fragment as the ILyricStatusChange listener, so the lyric
        // view's status reaches lyricChange.
        contentBinding.lyricView.loadLyric(
            2,
            musicInfo,
            coverViewModel.isSupported,
            this
        )
    }

    override fun logMusicName(message: String?) {
        super.logMusicName(message)
        // Both layouts are updated, so whichever one lyricChange makes visible shows the current
        // name.
        contentBinding.songName.text = message
        noLyricPlayerBinding.lySongName.text = message
    }

    override fun logSingerName(message: String?) {
        super.logSingerName(message)
        contentBinding.singerName.text = message
        noLyricPlayerBinding.lySingerName.text = message
    }

    /**
     * Throws if called outside the view lifecycle; the async callbacks check binding first.
     */
    protected fun requireBinding() = binding!!

    override fun lyricChange(stateType: LyricInfo.LyricInfoType?, remindMess: String?) {
        IotLogger.debug(
            "CommonFragment",
            "lrcState name ${stateType?.name} ${stateType?.ordinal}  remindMess $remindMess"
        )
        // When the status check passes, the lyric view becomes INVISIBLE, which keeps its layout
        // space, while the name views are GONE. The no-lyric frame shows remindMess, or empty text
        // if it is null.
        if (ILyricStatusChange.checkLyricStatus(stateType, remindMess)) {
            contentBinding.lyricView.visibility = View.INVISIBLE
            contentBinding.songNameContainer.visibility = View.GONE

            contentBinding.singerName.visibility = View.GONE

            noLyricPlayerBinding.flNoLyric.visibility = View.VISIBLE
            noLyricPlayerBinding.lyNoLyricView.text = remindMess ?: ""
        } else {
            contentBinding.lyricView.visibility = View.VISIBLE
            contentBinding.songNameContainer.visibility = View.VISIBLE

            contentBinding.singerName.visibility = View.VISIBLE

            noLyricPlayerBinding.flNoLyric.visibility = View.GONE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Tied to viewLifecycleOwner, so results after onDestroyView are not delivered. Only a
        // successful result with a non-null videoPlayUrl starts the video.
        sceneViewModel.helper.mediator.observe(viewLifecycleOwner) {
            if (it.isSuccess) {
                it.value?.videoPlayUrl?.let { videoPlayUrl ->
                    startVideoCover(videoPlayUrl)
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoGuidelineBinding.inflate(inflater, container, false)

        contentBinding = TvMainContentPlayerBinding.bind(requireBinding().root)
        noLyricPlayerBinding = TvMainNoLyricPlayerBinding.bind(requireBinding().root)
        adjustLyricTopPadding(contentBinding.lyricView)

        // The VIP tag appears only when the playing song, taken from PlayService with the global
        // manager as a fallback, is a VIP non-QQ song and isDisabledCheck() is false. The quality
        // badge is dropped for trial quality. When isDisabledCheck() is true, it is shown only to
        // TV VIP sessions; otherwise it is always shown.
        coverViewModel.observeDistinctQuality(viewLifecycleOwner) { data ->
            //vip但非qq歌曲
            val music = PlayService.getPlayingMusicInfo()
                ?: GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo
            val playVideoTag = if (music != null && music.isVipMusicButNotQQ && !isDisabledCheck()) {
                TagDrawable2(
                    2,
                    "VIP",
                    textColor = Color.parseColor("#FFFFFF"),
                    fillColor = Color.parseColor("#80FFFFFF"),
                    style = TagDrawable2.STYLE_SOLID
                )
            } else {
                null
            }

            val qualityTag = QualityBadges.getQualityBadge(data.quality, data.title)

            val badgeQuality = if (data == QualityTypes.getTrialQuality()) {
                //试听
                null
            } else if (isDisabledCheck()) {
                //真实vip
                qualityTag.takeIf { Session.getInstance().isTvVip }
            } else {
                qualityTag
            }

            // Each layout gets its own CommonMultiIconDrawable instance built from the same two
            // tags.
            contentBinding.imageView.setImageDrawable(
                CommonMultiIconDrawable(
                    playVideoTag, badgeQuality
                )
            )

            noLyricPlayerBinding.icon.setImageDrawable(
                CommonMultiIconDrawable(
                    playVideoTag,
                    badgeQuality
                )
            )
        }

        // The first-frame listener hides the static image only once video is actually drawing, so
        // the screen never goes blank while the video buffers. The binding check covers a frame
        // arriving after the view is destroyed.
        mediaPlayer = VideoPlayer.Builder(requireContext())
            .setScene(PlaybackScene.DYNAMIC_COVER)
            .setConfig(TvVideoEngineRemoteConfig.loadConfig().toVideoEngineConfig())
            .setListener(object : PlaybackListener {
                override fun onFirstFrame(mediaItem: VideoMediaItem) {
                    if (binding != null) {
                        requireBinding().image.visibility = View.INVISIBLE
                    }
                }
            }).build().apply {
                attach(requireBinding().videoContainer)
            }

        requireBinding().videoContainer.setColorFillEnabled(false)

        // Lets the lyric view know whether the hosting activity is the quick-listen main activity.
        contentBinding.lyricView.isInQuickListenPage = QuickListenLayout.isQuickListenMainActivity(activity)
        return requireBinding().root
    }

    /**
     * The player is released before binding is cleared, so its attached container is still
     * reachable during release; super runs last.
     */
    override fun onDestroyView() {
        // 页面销毁时释放播放器和歌词资源
        mediaPlayer?.release()
        mediaPlayer = null
        contentBinding.lyricView.destroy()
        currentMusic = null
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onControllerHidden() {
        super.onControllerHidden()
        // The extra height comes from the quick-listen spacing of the activity. The same value is
        // used when the controller is shown, so the two scaling calls stay symmetric.
        val extraHeight = QuickListenLayout.getSpacing(activity)
        TvPlayerController.scaleView(
            requireBinding().container,
            false,
            true,
            extraHeight
        )
    }

    override fun onControllerShown() {
        super.onControllerShown()
        val extraHeight = QuickListenLayout.getSpacing(activity)
        // Unlike onControllerHidden, the third argument here depends on isPendingShow.
        TvPlayerController.scaleView(
            requireBinding().container,
            true,
            !isPendingShow,
            extraHeight
        )
    }
}
