/*
 * Shows the immersive player's main panel in one of two layouts, picked each time from the anim
 * mode that matches the current audio effect mode id: a record wall of covers paged in 12 cells (6
 * columns by 2 rows), or a lyric view under a title line. The view binding lives from onCreateView
 * until onDestroyView, and applySkinLayout re-applies the layout on each setTitle call. In wall
 * mode the playlist observer set up in resume fills the grid and sets pageIndex, pageCount and
 * itemCount. Focus and cursor callbacks, controller show and hide, and song changes then keep the
 * grid, the title texts and the shared PlayerAnimModeController in step with the playing song.
 * Colors arrive through setProgress, showControls and setSpeed, and the last badge color is kept
 * as a tag on the icon view.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.netease.avsdk.type.NeAVDataType
import com.netease.cloudmusic.app.ui.BackgroundTextSpan
import com.netease.cloudmusic.app.ui.TvRecordWallFocusHolderView
import com.netease.cloudmusic.iot.binding.TvRecordWallBinding
import com.netease.cloudmusic.meta.IPlayingItem
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.QualityType
import com.netease.cloudmusic.meta.metainterface.ISimpleMusicInfo
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerFragment
import com.netease.cloudmusic.tv.activity.viewmodel.IotPlayerViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.MainColorListener
import com.netease.cloudmusic.ui.drawable.CommonMultiIconDrawable
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.sendServiceMessage
import com.netease.iot.base.playeranimmode.data.PlayerAnimMode
import app.material.cache.MaterialManager
import app.palette.PlayerAnimModeController

class TvImmersiveVideoPlayerFragment : NewTvPlayerFragmentBase(), PlayerActions {

    protected val playerViewModel: PlayerViewModel by activityViewModels()
    protected val recordWallViewModel: IotPlayerViewModel by activityViewModels()
    /**
     * Resolved on first use from the parent fragment, which must be a TvDiscVideoFragmentBase or
     * the cast throws. Both layouts drive it, so it must not be read before the fragment is
     * attached under that parent.
     */
    private val recordWallController: PlayerAnimModeController by lazy {
        (parentFragment as TvDiscVideoFragmentBase).visualizer
    }

    private var _binding: TvRecordWallBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that span the !! throws.
     */
    private val binding: TvRecordWallBinding
        get() = _binding!!

    /**
     * Last song name and artist from logMusicName and logSingerName. Wall mode puts them back when
     * the grid loses focus, and renderSongTitle joins them.
     */
    private var songTitle: String? = null
    private var artistName: String? = null
    private var titleColor = Color.WHITE
    /**
     * True while the record wall holds focus; while set, titles and badges follow the hovered cell
     * instead of the playing song.
     */
    private var focused = false
    /**
     * Zero-based page of 12 cells shown by the grid; indexFromGrid, loadCovers and
     * syncRecordWallPage all compute from it.
     */
    private var pageIndex = 0
    /**
     * Pages needed for itemCount items, rounded up and set by the playlist observer. With the
     * initial 1 and pageIndex 0, both edges only shake until a playlist arrives.
     */
    private var pageCount = 1
    private var itemCount = 0

    /**
     * Kept so that resume registers the same instance each time and the non-wall branch can remove
     * it.
     */
    private var playlistObserver: Observer<List<IPlayingItem>>? = null

    override fun getAnimMode(): PlayerAnimMode? {
        return PlayerAnimModeManager.findModeById(AudioEffectManager.getCurrentModeId())
    }

    /**
     * Pixel edge passed to loadCover: 100 dp on the record wall, 240 dp otherwise.
     */
    fun getCoverSize(): Int {
        val skin = getAnimMode()
        return if (skin?.isRecordWall() == true) {
            ViewUtils.dp2pxInt(100)
        } else {
            ViewUtils.dp2pxInt(240)
        }
    }

    /**
     * The PlayerFragment two levels up, or null when it is absent, of another type, or not
     * visible; callers treat null as not active.
     */
    private fun getPlayerFragment(): PlayerFragment? {
        val fragment = parentFragment?.parentFragment as? PlayerFragment
        return fragment?.takeIf { it.isVisible }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val skin = PlayerAnimModeManager.findModeById(AudioEffectManager.getCurrentModeId())
        if (skin != null) {
            MaterialManager.download(
                skin.packageId, skin.id.toString(),
                skin.packageVersion, "blackAnim", playerViewModel.nowPlayingInfo,
                null, skin.subTitle
            )
        } else {
            playerViewModel.setPageMode(0)
        }

        // Each distinct quality is stored first, because renderSongIcon draws nothing while
        // quality is null.
        playerViewModel.observeDistinctQuality(viewLifecycleOwner) {
            setQuality(it)
            // The tag holds the last color passed to setSpeed, so a quality change redraws the
            // badges in that color. A null tag falls back to the default color in renderSongIcon.
            val cachedTagColor = binding.iconView.getTag(R.id.akp) as? Int
            if (cachedTagColor == null) {
                renderSongIcon(null, null)
            } else {
                renderSongIcon(cachedTagColor, null)
            }
        }

        // Ties wall focus and cursor moves to the titles, the badges and the controller's play
        // status.
        binding.recordWall.setOnChangerSelectionPosition(object : TvRecordWallFocusHolderView.SelectionListener {
            override fun onFocusChanged(hasFocus: Boolean) {
                IotLogger.recordDebug(TAG, "onFocusChange, focus: $hasFocus")
                focused = hasFocus
                if (hasFocus) {
                    // Hover index under the cursor on the current page, passed with the playing
                    // index so the controller can mark both.
                    val index = indexFromGrid(
                        binding.recordWall.currentX,
                        binding.recordWall.currentY
                    )
                    recordWallController.setPlayStatus(findPlayingIndex(), index)

                    val song = songAt(index)
                    binding.marqueeText.text = song?.name
                    binding.titleView.text = song?.singerName

                } else {
                    // Without a hover index only the playing item is marked, and the titles return
                    // to the playing song's cached texts.
                    recordWallController.setPlayStatus(findPlayingIndex())

                    binding.marqueeText.text = songTitle
                    binding.titleView.text = artistName

                    val cachedTagColor = binding.iconView.getTag(R.id.akp) as? Int
                    renderSongIcon(cachedTagColor, null)
                }
            }

            override fun onPositionChanged(x: Int, y: Int) {
                IotLogger.recordDebug(TAG, "changePosition: position: $x, $y")
                val index = indexFromGrid(x, y)
                recordWallController.setPlayStatus(findPlayingIndex(), index)

                // Each cursor move restarts the auto-hide timer, so the controls stay up while the
                // user browses.
                requirePlayerState().playerControllerHelper.resetAutoHideTimer()
                val song = songAt(index)
                binding.marqueeText.text = song?.name
                binding.titleView.text = song?.singerName

                val cachedTagColor = binding.iconView.getTag(R.id.akp) as? Int
                // When focused, the badges describe the hovered song; otherwise null is passed and
                // only the color matters.
                renderSongIcon(cachedTagColor, if (focused) songAt(indexFromGrid(x, y)) else null)
            }

            // Moves one page left or right when the cursor passes a grid edge. Stepping before
            // page 0 or past the last page only plays a shake in that direction.
            override fun onEdgeReached(nextPage: Boolean) {
                IotLogger.recordDebug(TAG, "changePage, nextPage: $nextPage")
                val finalPage = if (nextPage) {
                    pageIndex + 1
                } else {
                    pageIndex - 1
                }
                if (finalPage < 0) {
                    recordWallController.activeShakeAnimation(PlayerAnimModeController.ShakeType.LEFT)
                } else if (finalPage >= pageCount) {
                    recordWallController.activeShakeAnimation(PlayerAnimModeController.ShakeType.RIGHT)
                } else {
                    // pageIndex must change before loadCovers, which builds its window around it.
                    if (pageIndex != finalPage) {
                        pageIndex = finalPage
                        loadCovers()
                    }

                    binding.recordWall.currentPage = finalPage
                    recordWallController.switchCoverList(nextPage)
                    // Entering the next page lands in the first column, and entering the previous
                    // page lands in the last column (5).
                    val finalX = if (nextPage) 0 else 5
                    val currentY = binding.recordWall.currentY
                    // On the last page the lower row may be partly empty, so the cursor moves up a
                    // row when cell (finalX, 1) has no item. Example: itemCount 25 and pageCount
                    // 3; stepping forward to page 2 from row 1 checks 2*12+6+0 = 30 >= 25, so
                    // finalY becomes 0.
                    val finalY = if (currentY > 0 && pageIndex == pageCount - 1 && pageIndex * 12 + 6 + finalX >= itemCount) currentY - 1 else currentY
                    IotLogger.recordDebug(TAG, "changePage, nextPage: ($finalX, $finalY)")
                    binding.recordWall.setPosition(finalX, finalY, true)
                }
            }

            // index is a position in the playing list. A click starts playback only when that item
            // exists and is not already playing.
            override fun onItemSelected(index: Int) {
                IotLogger.recordDebug(TAG, "onClickCover, index: $index")
                val musicId = recordWallViewModel.getPlayingItems()?.getOrNull(index)?.getId()
                if (musicId != null && PlayService.getPlayingId() != musicId) {
                    sendServiceMessage(300, 0, 0, musicId)
                }
            }
        })

    }

    /**
     * Called from onCreateView and setTitle. It resets visibility, focusability, footer
     * constraints and title weight for the mode found at call time.
     */
    private fun applySkinLayout() {
        val skin = getAnimMode()
        val wallMode = skin?.isRecordWall() ?: false

        // The grandparent's K-song part is shown only outside wall mode; onDestroy sets it visible
        // again.
        getPlayerFragment()?.setKsongVisible(wallMode.not())
        if (wallMode) {
            // 唱片机模式
            binding.titleView.isVisible = getPlayerFragment()?.isActive == true
            binding.footer.isVisible = getPlayerFragment()?.isActive == true

            binding.lyricView.isVisible = false
            binding.recordWall.isVisible = true
            binding.recordWall.isFocusable = getPlayerFragment()?.isActive == true
            binding.footer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                verticalBias = 0F
                topMargin = ViewUtils.dp2pxInt(35)
            }
            binding.marqueeText.setTypeface(binding.marqueeText.typeface, Typeface.BOLD)
            requirePlayerState().playerControllerHelper.cancelAutoHide()
        } else {
            // 普通纯歌词模式
            binding.footer.isVisible = true
            binding.titleView.isVisible = false
            binding.lyricView.isVisible = true
            binding.recordWall.isVisible = false
            binding.recordWall.isFocusable = false
            binding.marqueeText.setTypeface(binding.marqueeText.typeface, Typeface.NORMAL)
            binding.footer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                verticalBias = getTopBias()
                topMargin = 0
            }
            binding.lyricView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                verticalBias = getBottomBias()
            }
            requirePlayerState().playerControllerHelper.cancelAutoHide()
        }

        // The cache holds 36 covers in wall mode, three pages of 12, matching the window
        // loadCovers requests, and 6 otherwise. For each id the callback receives, a media info
        // with that id is passed to updateCoverInfo.
        recordWallController.setCacheSize(if (wallMode) 3 * 12 else 1 * 6) { musicId ->
            val music = NeAVDataType.NeAudioMediaInfo().apply {
                m_strId = musicId
                m_strPath = ""
            }
            recordWallController.updateCoverInfo(listOf(music))
        }
    }

    /**
     * Footer bias for the lyric layout, which depends on playerViewModel.isSupported;
     * getBottomBias does the same for the lyric view.
     */
    private fun getTopBias(): Float {
        return if (playerViewModel.isSupported) 0.802F else 0.8217F
    }

    private fun getBottomBias(): Float {
        return if (playerViewModel.isSupported) 0.4615F else 0.324F
    }

    /**
     * In wall mode, showing the controls makes the grid focusable and reveals the title and
     * footer. In lyric mode the layout is resized and the lyrics shrink and fade out over 400 ms,
     * or are hidden at once for guests or while a show is pending.
     */
    override fun onControllerShown() {
        super.onControllerShown()
        val skin = getAnimMode()
        if (skin?.isRecordWall() == true) {
            binding.recordWall.isFocusable = true
            binding.titleView.isVisible = true
            binding.footer.isVisible = true
        } else {
            TvPlayerController.setViewHeight(
                binding.layout,
                DisplayUtils.getRealScreenHeight(),
                true, !isPendingShow
            )
            TvPlayerController.scaleViews(true, !isPendingShow, binding.footer)
            if (TvUtils.isGuest() || isPendingShow) {
                binding.lyricView.isVisible = false
            } else {
                binding.lyricView.animate().setDuration(400).scaleY(0.8F).scaleX(0.8F).alpha(0F)
                    .start()
            }
        }
    }

    /**
     * Reverses onControllerShown, and in wall mode also returns the grid to the playing song's
     * page.
     */
    override fun onControllerHidden() {
        super.onControllerHidden()
        val skin = getAnimMode()
        if (skin?.isRecordWall() == true) {
            binding.recordWall.isFocusable = false
            binding.titleView.isVisible = false
            binding.footer.isVisible = false

            syncRecordWallPage()

        } else {
            TvPlayerController.setViewHeight(
                binding.layout,
                DisplayUtils.getRealScreenHeight(),
                false
            )
            TvPlayerController.scaleViews(false, true, binding.footer)
            if (TvUtils.isGuest()) {
                binding.lyricView.isVisible = true
            } else {
                binding.lyricView.animate().setDuration(400).scaleY(1F).scaleX(1F).alpha(1F).start()
            }
        }
    }

    /**
     * Brings the grid back to the playing song. Example: playingIndex 27 gives target page 27 / 12
     * = 2 and cell gridPosition(27) = (3, 0). Covers and the controller's play page refresh only
     * when the page changes, and the cursor moves only when the grid shows another page.
     */
    private fun syncRecordWallPage() {
        val skin = getAnimMode()
        if (skin?.isRecordWall() == true) {
            val playingIndex = findPlayingIndex()
            val targetPageIndex = playingIndex / (2 * 6)
            if (pageIndex != targetPageIndex) {
                pageIndex = targetPageIndex
                loadCovers()

                recordWallController.setPlayPageIndex(pageIndex, true)
            }
            if (binding.recordWall.currentPage != pageIndex) {
                binding.recordWall.currentPage = pageIndex
                val next = gridPosition(playingIndex)
                binding.recordWall.setPosition(next.first, next.second, false)
            }
            // The hover argument is -9999999 while focused and -1 otherwise, the same pair the
            // playlist observer passes.
            recordWallController.setPlayStatus(playingIndex, if (focused) -9999999 else -1)
        }
    }

    /**
     * Position of the playing id in the observed list, or -1 when the list is null or lacks it.
     */
    private fun findPlayingIndex(): Int {
        val musicId = PlayService.getPlayingId()
        return recordWallViewModel.getPlayingItemsView().value?.indexOfFirst { it.getId() == musicId }
            ?: -1
    }

    /**
     * Column, then row, inside a page: 33 maps to (33 % 6, (33 % 12) / 6) = (3, 1).
     */
    private fun gridPosition(index: Int): Pair<Int, Int> {
        return index % 6 to ((index % 12) / 6)
    }

    /**
     * Inverse of gridPosition on the current page: on page 2, cell (3, 1) gives 24 + 3 + 6 = 33.
     */
    private fun indexFromGrid(x: Int, y: Int): Int {
        // 横向6个， 竖向两行
        return pageIndex * (2 * 6) + x + y * 6
    }

    /**
     * Null when the index is out of range or the item is not a SimpleMusicInfo.
     */
    private fun songAt(hoverIndex: Int): SimpleMusicInfo? {
        val item = recordWallViewModel.getPlayingItems()?.getOrNull(hoverIndex)
        val playItem = item as? SimpleMusicInfo
        return playItem
    }

    /**
     * Returns without loading anything when the list is null or empty.
     */
    private fun loadCovers() {
        val list = recordWallViewModel.getPlayingItems()
        val size = list?.size ?: 0
        if (size == 0) {
            return
        }
        // Covers load from the start of the previous page through the end of the next page,
        // clamped to the list. For example, pageIndex 1 with 30 items loads indices
        // 0..29.
        val startIndex = ((pageIndex - 1) * 12).takeIf { it >= 0 } ?: 0
        val endIndex = ((pageIndex + 2) * 12 - 1).takeIf { it < size } ?: (size - 1)
        for (index in startIndex..endIndex) {
            list?.getOrNull(index)?.let {
                recordWallController.loadCover(
                    it.getCover(),
                    it.getId(),
                    false,
                    getAnimMode(),
                    false,
                    getCoverSize()
                )
            }
        }
    }

    /**
     * A new song may sit on another page, so the grid is re-synced after the base handling.
     */
    override fun logAudioInfo(musicInfo: MusicInfo) {
        super.logAudioInfo(musicInfo)
        syncRecordWallPage()
    }

    /**
     * Lyrics load with the same isSupported flag that chooses the layout biases.
     */
    override fun logLyric(musicInfo: MusicInfo) {
        super.logLyric(musicInfo)
        binding.lyricView.loadLyric(musicInfo, playerViewModel.isSupported)
    }

    /**
     * In wall mode this registers the playlist observer and requests a refresh, and the observer
     * rebuilds all page state. Otherwise it removes the observer, so list updates no longer move
     * the grid.
     */
    override fun resume() {
        IotLogger.recordDebug(TAG, "onKSongClipCreate step 1")

        val skin = getAnimMode()
        if (skin?.isRecordWall() == true) {
            IotLogger.recordDebug(TAG, "onKSongClipCreate step 2")

            // The lambda is built on the first wall-mode resume and reused from playlistObserver
            // after that.
            val observer = playlistObserver ?: Observer<List<IPlayingItem>> {
                IotLogger.recordDebug(TAG, "onKSongClipCreate currentPlaylistObserver size = ${it.size}")
                val currentMusicId = PlayService.getPlayingId()
                val ids = it.map { it.getId().toString() }
                // Ids are compared as strings. selectedIndex is -1 when the playing id is absent,
                // and integer division turns that into page 0.
                val selectedIndex = ids.indexOf(currentMusicId.toString())
                val page = selectedIndex / (2 * 6)
                pageIndex = page
                // Ceiling division: 25 items give (25 + 11) / 12 = 3 pages, and an empty list
                // gives 0.
                pageCount = ((ids.size + (2 * 6) - 1)) / (2 * 6)
                itemCount = ids.size

                IotLogger.recordDebug(TAG, "currentMusicId: $currentMusicId, ids: ${ids}, index: ${selectedIndex}, page: $page, selected: ${selectedIndex}, hover:$selectedIndex")
                recordWallController.setPlayList(ids, page, selectedIndex, if (focused) -9999999 else -1)

                binding.recordWall.apply {
                    maxSize = ids.size
                    currentPage = page
                    val next = gridPosition(selectedIndex)
                    setPosition(next.first, next.second, focused)
                }
                loadCovers()
            }.also {
                playlistObserver = it
            }

            // The observer is registered before the refresh is requested.
            recordWallViewModel.getPlayingItemsView().observe(viewLifecycleOwner, observer)
            recordWallViewModel.refreshPlayingItems()

        } else {
            playlistObserver?.let {
                recordWallViewModel.getPlayingItemsView().removeObserver(it)
            }
        }
    }

    override fun getTitle(): String {
        return "cover"
    }

    /**
     * In wall mode the name is cached and shown unless the grid is focused. Otherwise it is also
     * stored as a tag for renderSongTitle's fallback, and the combined title is drawn once a song
     * title is known.
     */
    override fun logSingerName(name: String?) {
        super.logSingerName(name)

        val skin = getAnimMode()
        if (skin?.isRecordWall() == true) {
            this.artistName = name
            if (focused.not()) {
                binding.titleView.text = name
            }
        } else {
            binding.marqueeText.setTag(R.id.agc, name)
            this.artistName = name
            if (songTitle != null) {
                renderSongTitle()
            }
        }
    }

    /**
     * Last quality from observeDistinctQuality; null keeps renderSongIcon from drawing.
     */
    private var quality: QualityType? = null

    protected fun setQuality(quality: QualityType) {
        this.quality = quality
    }

    /**
     * Mirrors logSingerName for the song name, and writes the other tag.
     */
    override fun logMusicName(name: String?) {
        super.logMusicName(name)

        val skin = getAnimMode()
        if (skin?.isRecordWall() == true) {
            this.songTitle = name
            if (focused.not()) {
                binding.marqueeText.text = name
            }

        } else {
            binding.marqueeText.setTag(R.id.ahh, name)
            this.songTitle = name
            if (artistName != null) {
                renderSongTitle()
            }
        }
    }


    private fun renderSongTitle() {
        var title = songTitle
        var artist = artistName
        // If either cached field is null, both are taken from the view tags that the non-wall
        // branches of logSingerName and logMusicName write. A title is rendered only when
        // both parts are present.
        if (title == null || artist == null) {
            title = binding.marqueeText.getTag(R.id.ahh) as? String
            artist = binding.marqueeText.getTag(R.id.agc) as? String
        }
        if (title != null && artist != null) {
            binding.marqueeText.setTextColor(titleColor)
            val s1 = SpannableStringBuilder(title)
            val s2 = SpannableString(" — $artist")
            // The artist part gets a BackgroundTextSpan at three quarters of the text size, in the
            // title color at 40% alpha, while the song name keeps the plain title color.
            s2.setSpan(
                BackgroundTextSpan(
                    0.75F * binding.marqueeText.textSize,
                    ColorUtils2.applyAlpha(titleColor, 0.4F)
                ),
                0, s2.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            s1.append(s2)
            binding.marqueeText.setText(s1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The lyric listener is released through binding, so this must come before _binding is
        // cleared.
        binding.lyricView.unregisterLyricListener()
        _binding = null
    }

    /**
     * Wall mode uses the color at 80% and 40% alpha and rewrites the texts through logSingerName
     * and logMusicName. The lyric layout takes the color in full and keeps it in titleColor for
     * renderSongTitle. In both cases the color is posted to the status data in default mode.
     */
    override fun setProgress(mainColor: Int) {
        val skin = getAnimMode()
        if (skin?.isRecordWall() == true) {
            binding.marqueeText.setTextColor(ColorUtils2.applyAlpha(mainColor, 0.8F))
            binding.titleView.setTextColor(ColorUtils2.applyAlpha(mainColor, 0.4F))

            logSingerName(artistName)
            logMusicName(songTitle)

        } else {
            binding.lyricView.setLyricColor(mainColor)
            binding.marqueeText.setTextColor(mainColor)

            this.titleColor = mainColor
            renderSongTitle()
        }

        recordWallViewModel.getStatusData().postValue(
            MainColorListener.ControllerColorData(
                mainColor,
                MainColorListener.ColorMode.DEFAULT_MODE
            )
        )
    }

    /**
     * Switches the texts to fixed colors and posts null to the status data, the counterpart of
     * setProgress.
     */
    override fun showControls() {
        val skin = getAnimMode()
        if (skin?.isRecordWall() == true) {
            binding.marqueeText.setTextColor(0x99FFFFFF.toInt())
            binding.titleView.setTextColor(0x4DFFFFFF)
        } else {
            binding.lyricView.setLyricColor(0x66FFFFFF)
            binding.marqueeText.setTextColor(Color.WHITE)

            this.titleColor = Color.WHITE
            renderSongTitle()
        }
        recordWallViewModel.getStatusData().postValue(null)
    }

    /**
     * Draws the badges only once a quality is known, and a null color falls back to the fixed
     * default. The first two drawables built from color and song are combined into one multi-icon
     * drawable, and a missing entry is passed as null.
     */
    private fun renderSongIcon(color: Int?, music: ISimpleMusicInfo?) {
        if (this.quality == null) {
            return
        }
        val mainColor = color ?: Color.parseColor("#FF3A3A")
        val list = PlayerSwitcher.buildBadges(mainColor, music)
        val vipDrawable = list.getOrNull(0) as Drawable?
        val qualityDrawable = list.getOrNull(1) as Drawable?
        IotLogger.recordDebug(TAG, "renderSongIcon, music: ${music?.name}, vip: $vipDrawable, qua: $qualityDrawable")
        binding.iconView.setImageDrawable(CommonMultiIconDrawable(arrayOf(vipDrawable, qualityDrawable)))
    }

    /**
     * Stores the color as a tag after drawing, so that quality changes and focus loss redraw in
     * the same color.
     */
    override fun setSpeed(color: Int) {
        renderSongIcon(color, if (focused) songAt(indexFromGrid(
            binding.recordWall.currentX,
            binding.recordWall.currentY
        )) else null)
        binding.iconView.setTag(R.id.akp, color)
    }

    /**
     * Redraws in the default color but leaves the cached tag as it is.
     */
    override fun hideControls() {
        renderSongIcon(null, if (focused) songAt(indexFromGrid(
            binding.recordWall.currentX,
            binding.recordWall.currentY
        )) else null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = TvRecordWallBinding.inflate(inflater, container, false)
        // applySkinLayout reads binding, so it can run only after inflation.
        applySkinLayout()
        return binding.root
    }

    /**
     * The path is ignored; the call only re-applies the layout for the current mode.
     */
    override fun setTitle(templatePath: String) {
        applySkinLayout()
    }



    override fun onDestroy() {
        super.onDestroy()
        // Restores the K-song part that wall mode hides, if the player fragment is still visible.
        getPlayerFragment()?.setKsongVisible(true)
    }

    companion object {
        private const val TAG = "TvImmersiveVideoPlayerFragment2"

        @JvmStatic
        fun newInstance(): TvImmersiveVideoPlayerFragment {
            return TvImmersiveVideoPlayerFragment()
        }
    }
}
