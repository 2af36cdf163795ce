/*
 * Shows a list of songs as a horizontal Leanback grid of song cards, with the row count set by the
 * constructor. onBindViewHolder turns each MusicInfo into CardData through the companion helpers,
 * then builds a MusicCardPresenter whose click, button, focus and extra-bind callbacks all lead
 * back into this class. bindCard sets each card's K-song, play and add states. It then subscribes
 * the card to playback state, the playing queue and the K-song switch through a lifecycle owner
 * tied to the card view's window attachment. Songs substituted with a SIM_SONG type get an
 * audition tag in the artist line, which is rebuilt as focus changes. Clicks start playback,
 * change the queue or open a more-menu sheet, and both binding and clicks send reporting events.
 */
package com.netease.cloudmusic.app.presenter

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.TvHorizontalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.MusicListViewModel
import com.netease.cloudmusic.app.TvMusicItemHolder.PlaybackHelper as PlaylistActionHelper
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.app.listener.ScrollListener
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.bottom.ActivityUtils
import com.netease.cloudmusic.tvui.uni.databinding.TvUiUniItemMusicBinding
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.MoreMenuSlideSheet
import com.netease.cloudmusic.tv.artist.albumlist.viewmodel2.AlbumViewModel
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel.MusicViewModel
import com.netease.cloudmusic.tv.card.CardLayoutType
import com.netease.cloudmusic.tv.card.MusicCardPresenter
import com.netease.cloudmusic.tv.card.MusicCardPresenter.ButtonType
import com.netease.cloudmusic.tv.card.changeAddStatus
import com.netease.cloudmusic.tv.card.changeKSongStatus
import com.netease.cloudmusic.tv.card.changePlayStatus
import com.netease.cloudmusic.tv.card.getMusicItemAddedStatus
import com.netease.cloudmusic.tv.card.setHasPlayIconTag
import com.netease.cloudmusic.tv.flags.ViewReporter
import com.netease.cloudmusic.tv.nocopyright.TagDrawable2 as NoCopyrightTagDrawable
import com.netease.cloudmusic.tv.nocopyright.SubstituteRouter
import com.netease.cloudmusic.tv.nocopyright.TagSpan
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.ui.TerminalConfig
import com.netease.cloudmusic.tv.ui.PlaybackLauncher
import com.netease.cloudmusic.tv.ui.QualityBadges
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.TagDrawable2
import com.netease.cloudmusic.ui.drawable.CommonMultiIconDrawable
import com.netease.cloudmusic.ui.span.CenterVerticalImageSpan
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.PlayerManager

/**
 * viewModel is passed to the playback helper, picks the exposure report source in bindCard and
 * picks the more-menu source in handleMoreClick; numRows is applied to the inner grid on every
 * bind.
 */
class PlaylistCardPresenter(val viewModel: MusicListViewModel, private val numRows: Int) : Presenter() {

    companion object {

        /**
         * Each tag drawable is created on first use and then shared by every card and every
         * presenter instance, because it lives in the companion object.
         */
        private val vipTagLazy = lazy {
            TagDrawable2(0, "VIP")
        }
        private val auditionTagLazy = lazy {
            TagDrawable2(0, "试听")
        }
        private val mvTagLazy = lazy {
            TagDrawable2(0, "MV")
        }



        /**
         * Builds the subtitle in one of three shapes. A SIM_SONG substitute gives the audition
         * tag, two spaces and the artist names, with no icons. Any other substitute gives a
         * non-blank typeDesc plus "  |  ", then the icon strip and the names. A song without a
         * substitute gives the icon strip and the names alone.
         */
        fun buildArtistsText(musicInfo: MusicInfo, selected: Boolean = false): CharSequence {
            // True only when a substitute exists and its type is SIM_SONG; the same check decides
            // the early return further down.
            val isSubstitutedSameSong = SubstituteRouter.hasSubstitute(musicInfo) &&
                    SubstituteRouter.getSubstituteType(musicInfo) == SubstituteRouter.SubstituteType.SIM_SONG

            val tagBuilder = SpannableStringBuilder()
            if (SubstituteRouter.hasSubstitute(musicInfo)) {
                if (isSubstitutedSameSong) {
                    tagBuilder.append(buildAuditionTag(selected))
                } else {
                    // A null or blank typeDesc adds nothing, so the line then starts directly with
                    // the icon strip.
                    musicInfo.noCopyrightRcmd?.typeDesc?.takeIf { !it.isBlank() }?.let {
                        tagBuilder.append(it).append("  |  ")
                    }
                }
            }

            // SIM_SONG substitutes return here, so the VIP, audition, quality and MV icons never
            // appear next to the audition tag.
            if (isSubstitutedSameSong) {
                tagBuilder.append("  " + musicInfo.artistsName)
                return tagBuilder
            }

            val sp = musicInfo.sp

            var vipDrawable: Drawable? = null
            var auditionDrawable: Drawable? = null
            var qualityDrawable: Drawable? = null
            var mvDrawable: Drawable? = null
            // When sp is null, none of the four drawables is set, and the icon drawable is built
            // from an array of nulls.
            sp?.let {
                // The VIP tag needs both isVipFeeButNotQQ and isDisabledCheck() returning false.
                if (it.isVipFeeButNotQQ && !isDisabledCheck()) {
                    vipDrawable = getVipTag()
                }
                if (it.needAuditionSong()) {
                    // The audition icon is skipped for sessions where isTvWhateverVip2 is true.
                    if (!SessionManager.getInstance().isTvWhateverVip2) {
                        auditionDrawable = getAuditionTag()
                    }
                }
                if (musicInfo.mvResourceInfo != null) {
                    mvDrawable = getMvTag()
                }
                // When isDisabledCheck() is true, the quality badge is shown only to
                // isTvWhateverVip2 sessions; otherwise getPrivilegeBadge decides on its own.
                qualityDrawable = if (isDisabledCheck()) {
                    if (SessionManager.getInstance().isTvWhateverVip2) {
                        QualityBadges.getPrivilegeBadge(it)
                    } else {
                        null
                    }
                } else {
                    QualityBadges.getPrivilegeBadge(it)
                }
            }
            // The array order fixes the left-to-right order of the icons: VIP, audition, quality,
            // MV.
            val icons = arrayOf(vipDrawable, auditionDrawable, qualityDrawable, mvDrawable)

            val drawable = CommonMultiIconDrawable(icons)
            // Bounds are set to the intrinsic size so the image span below has a measurable width
            // and height.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val artistName = SpannableString("  " + musicInfo.artistsName)
            // The span covers only index 0, the first of the two leading spaces. The icon strip is
            // drawn in place of that space, and the second space separates it from the names.
            artistName.setSpan(CenterVerticalImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tagBuilder.append(artistName)
            return tagBuilder
        }

        /**
         * Returns the audition text followed by "  |". When selected and the drawable resource
         * resolves, only the text part, not the "  |", is drawn through a TagSpan; otherwise the
         * text stays plain.
         */
        private fun buildAuditionTag(selected: Boolean): CharSequence {
            val text = ResourceHelper.getString(R.string.df3)
            val tag = SpannableString("$text  |")
            if (selected) {
                ResourceHelper.getDrawable(R.drawable.qf)?.let {
                    val tagSpan = TagSpan(NoCopyrightTagDrawable(text, it))
                    tag.setSpan(tagSpan, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return tag
        }

        /**
         * Keeps list order, giving one card per song.
         */
        fun toCardDataList(musicInfoList: List<MusicInfo>): List<CardData> {
            return musicInfoList.map {
                toCardData(it)
            }
        }
        private fun getAuditionTag(): Drawable = auditionTagLazy.value
        private fun getMvTag(): Drawable = mvTagLazy.value
        private fun getVipTag(): Drawable = vipTagLazy.value

        /**
         * A card is grayed when the song isn't playable or has any substitute. The subtitle is
         * always built in the unselected state; focus handling rebuilds it for SIM_SONG cards.
         */
        fun toCardData(musicInfo: MusicInfo): CardData {
            val isNoCopyright = SubstituteRouter.hasSubstitute(musicInfo)
            return CardData(
                id = musicInfo.id,
                title = getMusicNameText(musicInfo),
                subTitle = buildArtistsText(musicInfo, false),
                isGray = !QualityBadges.isPlayable(musicInfo) || isNoCopyright,
                extraData = musicInfo,
                biPosition = musicInfo.showNumber
            )
        }


        private fun getMusicNameText(musicInfo: MusicInfo) : CharSequence {

            return musicInfo.musicName
        }

    }

    /**
     * 更新播放源图标
     */
    private fun updatePlaySourceIcon(data: CardData, binding: TvUiUniItemMusicBinding) {
        // A card whose extraData isn't a MusicInfo returns here, leaving coverView as it was.
        val musicInfo = data.extraData as? MusicInfo ?: return
        val playingMusic = PlayerManager.getInstance().currentMusicInfo
        val multiIcon = musicInfo.multiIcon?.takeIf { it.isNotEmpty()}
        val coverView = binding.coverView
        // The source icon is hidden in group C, when play records are off, or when multiIcon is
        // null or empty.
        if (TerminalConfig.isInGroupC() || !TvSpUtils.isOpenPlayRecord() || multiIcon == null) {
            coverView.visibility = View.GONE
            return
        }

        coverView.visibility = View.VISIBLE
        // The icon URL asks for a 15 by 15 image.
        ImageLoadUtils.loadImage(coverView, ImageUrlUtils.getImageUrl(multiIcon, DoubleConverter.doubleToInt(15.0), DoubleConverter.doubleToInt(15.0)))

        // 获取当前view的位置
        if (playingMusic != null && playingMusic.id == musicInfo.id && !TvSpUtils.isHidePlayBackgroundMachine()){
            IotLogger.log(
                "PlaylistPresenter", "获取当前view的位置 当前index : ${playingMusic.showNumber}"
            )
            // The post defers the read until after layout, so getLocationOnScreen returns the
            // laid-out position. For example, a location of (100, 200) is sent to onScroll as
            // (107.5, 218.0), but only if the context implements ScrollListener.
            coverView.post {
                val location = intArrayOf(0, 0)
                    coverView.getLocationOnScreen(location)
                val x = location[0]
                val y = location[1]
                (binding.root.context as? ScrollListener)?.onScroll(x.toDouble().toFloat() + DoubleConverter.doubleToFloat(7.5), y.toDouble().toFloat() + DoubleConverter.doubleToFloat(18.0))
                IotLogger.log("PlaylistPresenter", "x: $x  y: $y ")
            }
        }
    }

    /**
     * 更新操作按钮状态（根据播放状态动态调整）
     */
    private fun updateActionButton(data: CardData, binding: TvUiUniItemMusicBinding) {
        // Maps play state to a layout type: the current song while Playing gets ArtistType, the
        // current song in any other state gets MvType, and every other song gets MainPageType.
        val musicInfo = data.extraData as? MusicInfo ?: return

            if (PlaylistActionHelper.isCurrentPlayingSong(musicInfo)) {
                val isPlaying = PlaybackStateSync.getPlayState().value is PlaybackStateSync.PlaybackState.Playing
                if (isPlaying) {
                    binding.changePlayStatus(CardLayoutType.ArtistType)
                } else {
                    binding.changePlayStatus(CardLayoutType.MvType)
                }
            } else {
                binding.changePlayStatus(CardLayoutType.MainPageType)
            }
        }

    /**
     * The container and the grid are looked up once per inflated view and reused on each bind.
     */
    class PlaylistViewHolder(view: View) : ViewHolder(view) {
        val container: ViewGroup = view.findViewById(R.id.a85)
        val grid: TvHorizontalGridView = view.findViewById(R.id.a84)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The view is not attached to parent here; Leanback attaches it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.l7, parent, false)
        return PlaylistViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // An item that isn't a List leaves the holder unbound.
        val data = item as? List<MusicInfo> ?: return
        if (viewHolder is PlaylistViewHolder) {
            viewHolder.grid.apply {
                setNumRows(this@PlaylistCardPresenter.numRows)
            }
            viewHolder.container.updateLayoutParams {
                // The container is widened to the full screen width on every bind.
                width = DisplayUtils.getScreenWidthWithContext(viewHolder.view.context)
            }
            val listData = data.let { toCardDataList(it) }
            // The ready flag is read once per bind and captured by every card callback. It is
            // false when the host activity isn't an ArtistDetailGuard, and it only changes on the
            // next bind.
            val owner = ActivityUtils.findActivity(viewHolder.view) as? ArtistDetailGuard
            val isArtistDetailReady = owner?.isReady() ?: false

            // Each bind creates a new card presenter and adapter pair, replacing the grid's
            // previous adapter.
            val presenter = MusicCardPresenter(
                onClick = { view, data, binding ->
                    bindCardClick(view, data, binding, isArtistDetailReady)
                },
                onButtonClick = { view, buttonType, data, binding ->
                    invokeButtonAction(view, buttonType, data, binding)
                },
                onFocusChange = { _, data, binding, selected ->
                    // 仅替代歌曲（SIM_SONG）需要按选中状态重建歌手名
                    val musicInfo = data.extraData as? MusicInfo
                    if (musicInfo != null && SubstituteRouter.getSubstituteType(musicInfo) == SubstituteRouter.SubstituteType.SIM_SONG) {
                        binding.musicArtists.text = buildArtistsText(musicInfo, selected)
                    }
                },
                extraOperator = { _, data, binding ->
                    bindCard(data, binding, isArtistDetailReady)
                },
                config = MusicCardPresenter.CardConfig(2))

            val adapter = ArrayObjectAdapter(presenter)
            viewHolder.grid.adapter = ItemBridgeAdapter(adapter)
            // With a null diff callback, setItems replaces the whole item list rather than diffing
            // it.
            adapter.setItems(listData, null)
        }
    }

    /**
     * Observer cleanup does not happen here; each card's ViewLifecycleOwner ends its observers
     * when the card view detaches.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    /**
     * Runs through extraOperator each time a card is bound, with the ready flag captured in
     * onBindViewHolder.
     */
    private fun bindCard(data: CardData, binding: TvUiUniItemMusicBinding, isArtistDetailReady: Boolean) {
        val musicInfo = data.extraData as? MusicInfo

        // Only SIM_SONG substitutes lose the play-icon tag; a card without MusicInfo keeps it.
        val isNotSubstituted = !(musicInfo != null && SubstituteRouter.getSubstituteType(musicInfo) == SubstituteRouter.SubstituteType.SIM_SONG)
        binding.setHasPlayIconTag(isNotSubstituted)

        binding.changeKSongStatus(MultiTrackManager.isOpen(), isArtistDetailReady)

        updateActionButton(data, binding)

        // The check runs after the current frame. A card that already holds focus when bound then
        // shows the selected audition tag without waiting for a focus change.
        binding.root.post {
            (data.extraData as? MusicInfo)?.let { musicInfo ->
                val isSubstitutedSameSong = SubstituteRouter.getSubstituteType(musicInfo) == SubstituteRouter.SubstituteType.SIM_SONG
                if (isSubstitutedSameSong && binding.root.hasFocus()) {
                    binding.musicArtists.text = buildArtistsText(musicInfo, true)
                }
            }
        }

        val playStatusObserver = Observer<PlaybackStateSync.PlaybackState> { _ ->
            // 更新操作按钮状态（根据播放状态动态调整）
            updateActionButton(data, binding)
        }

        // A null queue clears the added state. Otherwise the card counts as added when any queue
        // entry has the same id, for example card id 42 with queue ids [7, 42]. The K-song state
        // is re-read from MultiTrackManager on each update.
        val musicKSongListObserver = Observer<List<SimpleMusicInfo>?> { kSongList ->
            val kSongOpen = MultiTrackManager.isOpen()
            if (kSongList == null) {
                binding.changeAddStatus(false)
                binding.changeKSongStatus(kSongOpen, isArtistDetailReady)
                return@Observer
            }
            val isAddMusicStatus = kSongList.find { it.id == data.id }

            binding.changeAddStatus((isAddMusicStatus != null))
            binding.changeKSongStatus(kSongOpen, isArtistDetailReady)
        }

        // Unlike the queue observer, this one uses the switch value delivered with the event, then
        // rechecks the play button.
        val musicKSongOpenObserver = Observer<Boolean> { kSongOpen ->
            binding.changeKSongStatus(kSongOpen, isArtistDetailReady)

            // K歌开关状态变化时，重新检查按钮显示
            updateActionButton(data, binding)
        }

        // The owner starts the observers once the card root is attached and removes them when it
        // detaches, so they never outlive the view.
        val owner = ViewLifecycleOwner(binding.root)
        PlaybackStateSync.getPlayState().observe(owner, playStatusObserver)
        PlaybackStateSync.getPlayingQueue().observe(owner, musicKSongListObserver)
        MultiTrackManager.getKSongOpenState().observeWithNoStick(owner, musicKSongOpenObserver)

        updatePlaySourceIcon(data, binding)

        (data.extraData as? MusicInfo)?.let { musicInfo ->
            val source = when {
                viewModel.needRefresh -> "cell_tv_artist_song"
                viewModel.hasMore -> "cell_tv_album_song"
                else -> "cell_tv_songlist_song"
            }
            if(source.isNotBlank()) {
                ViewReporter.report(
                    binding.root,
                    source,
                    "song",
                    musicInfo.showNumber,
                    musicInfo.id,
                    null,
                    musicInfo.xHeaderTraceId,
                    musicInfo.alg?.takeIf { it.isNotEmpty() } ?: "-",
                    ReportPolicy.REPORT_POLICY_NONE,
                )
            }
        } ?: run {
            // In debuggable builds, a card without MusicInfo throws; in other builds the report is
            // skipped.
            if (AppUtils.isDebuggable()) {
                throw Exception("PlaylistPagePresenter error data")
            }
        }

    }

    /**
     * 跟随 View 的 attach/detach 切换生命周期的 LifecycleOwner
     */
    private class ViewLifecycleOwner(view: View) : LifecycleOwner {
        /**
         * The registry starts in INITIALIZED, and LiveData delivers nothing until the owner
         * reaches STARTED.
         */
        private val registry = LifecycleRegistry(this)
        private val attachListener: View.OnAttachStateChangeListener = object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            }

            // ON_DESTROY removes every observer registered with this owner. The listener also
            // detaches itself, so a later reattach does not restart this owner.
            override fun onViewDetachedFromWindow(v: View) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                v.removeOnAttachStateChangeListener(this)
            }
        }

        override fun getLifecycle(): Lifecycle = registry

        init {
            view.addOnAttachStateChangeListener(attachListener)
            // A view that is already attached gets no attach callback, so the owner is started
            // here instead.
            if (ViewCompat.isAttachedToWindow(view)) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            }
        }
    }

    /**
     * isKSong is simply the ready flag. When ready and K-song is open, the song plays immediately
     * in K-song mode. When ready but K-song is closed, it plays from the list with the K-song
     * flag. In every other case it plays from the list without the flag.
     */
    private fun bindCardClick(view: View, data: CardData, binding: TvUiUniItemMusicBinding, isArtistDetailReady: Boolean) {
        val musicInfo = data.extraData as? MusicInfo
        if (musicInfo != null) {
            val kSongOpen = MultiTrackManager.isOpen()
            val isKSong = isArtistDetailReady
            when {
                isKSong && kSongOpen -> {
                    PlaybackLauncher.playMusicNow(view.context, musicInfo, true)
                }
                isKSong && !kSongOpen -> {
                    PlaylistActionHelper.playFromItem(viewModel, musicInfo, view, true)
                }
                else -> {
                    PlaylistActionHelper.playFromItem(viewModel, musicInfo, view, false)
                }
            }
        }
        // The click event is sent even when the card has no MusicInfo.
        EventBuilder.newClickEvent().setData(binding.root).send()
    }

    /**
     * 处理按钮动作
     */
    private fun invokeButtonAction(
        view: View,
        buttonType: ButtonType,
        data: CardData,
        binding: TvUiUniItemMusicBinding
    ) {
        // KSONG branches like a ready card click. ADD enqueues only while the card isn't marked
        // added by the queue observer. ADD and TOP may both show the agreement dialog, and any
        // other button type does nothing.
        when (buttonType) {
            ButtonType.KSONG -> {
                val musicInfo= data.extraData as? MusicInfo ?: return
                if (MultiTrackManager.isOpen()) {
                    PlaybackLauncher.playMusicNow(view.context, musicInfo, true)
                } else {
                    PlaylistActionHelper.playFromItem(viewModel, musicInfo, view, true)
                }
            }
            ButtonType.MORE -> {
                handleMoreClick(view, data, binding)
            }

            ButtonType.ADD -> {
                val musicInfo = data.extraData as? MusicInfo ?: return
                if (!binding.getMusicItemAddedStatus()) {
                    PlaybackLauncher.enqueueMusic(view.context, musicInfo)
                    TvDialogHelper.showAgreementDialogIfNeeded(view.context)
                }
            }

            ButtonType.TOP -> {
                val musicInfo = data.extraData as? MusicInfo ?: return
                PlaybackLauncher.playNextTrack(view.context, musicInfo)
                TvDialogHelper.showAgreementDialogIfNeeded(view.context)
            }
            else -> {}
        }
    }

    /**
     * 处理更多按钮点击
     */
    private fun handleMoreClick(view: View, data: CardData, binding: TvUiUniItemMusicBinding) {
        (data.extraData as? MusicInfo)?.let { musicInfo ->
                val source = when (viewModel) {
                    is MusicViewModel -> "FROM_ARTIST"    // 歌手详情页
                    is AlbumViewModel -> "FROM_ALBUM_DETAIL"  // 专辑详情页
                    else -> "FROM_PLAYLIST"               // 歌单页面
                }
                // The sheet is created before any older one is removed, and it is shown only after
                // the removal below.
                val dialog = MoreMenuSlideSheet.newInstance(musicInfo, source)

                // 先尝试移除已存在的 Fragment
                val existingFragment =
                    ActivityUtils.findActivity(view)?.supportFragmentManager?.findFragmentByTag("MoreMenuDialog")
                // The older sheet is removed with commitNow, so it is gone before show runs and at
                // most one sheet with this tag exists.
                if (existingFragment != null) {
                    ActivityUtils.findActivity(view)?.supportFragmentManager?.beginTransaction()?.remove(existingFragment)
                        ?.commitNowAllowingStateLoss()
                }

                // The view must resolve to an activity here; if it doesn't, the !! operator throws
                // a NullPointerException.
                ActivityUtils.findActivity(view)!!.supportFragmentManager.let {
                    dialog.show(it, "MoreMenuDialog")
                }
                // Element parameters for the more button, including the song's alg or "-", are
                // attached to the view before the click event is sent from it.
                ElementBuilder.newBuilder(view)
                    .setElementId("btn_tv_more")
                    .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
                    .createParams()
                    .setCalg(musicInfo.alg?.takeIf { it.isNotEmpty() } ?: "-")
                EventBuilder.newClickEvent().setData(view).send()
            }
        }
}
