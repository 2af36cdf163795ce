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
import com.netease.cloudmusic.app.PlaylistActionHelper
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.app.listener.ScrollListener
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.bottom.findActivity
import com.netease.cloudmusic.binding2.PlayerCardBinding
import com.netease.cloudmusic.iot.device.ChannelCheckHelper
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
import com.netease.cloudmusic.tv.card.musiccard.isFollowHide
import com.netease.cloudmusic.tv.card.musiccard.updateAddMusicList
import com.netease.cloudmusic.tv.card.musiccard.updateCardType
import com.netease.cloudmusic.tv.card.musiccard.updateNoticeFollowStyle
import com.netease.cloudmusic.tv.card.musiccard.updateSource
import com.netease.cloudmusic.tv.flags.ViewReporter
import com.netease.cloudmusic.tv.nocopyright.NoCopyrightTagDrawable
import com.netease.cloudmusic.tv.nocopyright.SubstituteRouter
import com.netease.cloudmusic.tv.nocopyright.TagSpan
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.DeviceConfig
import com.netease.cloudmusic.tv.ui.PlaySourceIconHelper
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
 * Presents one row item that must be a List<MusicInfo>, shown as a horizontal grid of numRows rows
 * of MusicCardPresenter cards.
 */
class PlaylistCardPresenter(val viewModel: MusicListViewModel, private val numRows: Int) : Presenter() {

    companion object {

        /**
         * The three tag drawables are built once on first use and shared by every card's span, so
         * the same instance is drawn in many rows.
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



        fun buildArtistsText(musicInfo: MusicInfo, selected: Boolean = false): CharSequence {
            val isSubstitutedSameSong = SubstituteRouter.isNoCopyright(musicInfo) &&
                    SubstituteRouter.getSubstituteType(musicInfo) == SubstituteRouter.SubstituteType.SIM_SONG

            val tagBuilder = SpannableStringBuilder()
            if (SubstituteRouter.isNoCopyright(musicInfo)) {
                if (isSubstitutedSameSong) {
                    tagBuilder.append(buildAuditionTag(selected))
                } else {
                    musicInfo.noCopyrightRcmd?.typeDesc?.takeIf { !it.isBlank() }?.let {
                        tagBuilder.append(it).append("  |  ")
                    }
                }
            }

            // Returning here skips the VIP, quality and MV icons for SIM_SONG substitutes.
            if (isSubstitutedSameSong) {
                tagBuilder.append("  " + musicInfo.artistsName)
                return tagBuilder
            }

            val sp = musicInfo.sp

            var vipDrawable: Drawable? = null
            var auditionDrawable: Drawable? = null
            var qualityDrawable: Drawable? = null
            var mvDrawable: Drawable? = null
            sp?.let {
                // The VIP tag appears only while the channel check is enabled.
                if (it.isVipFeeButNotQQ && !ChannelCheckHelper.isDisabledCheck()) {
                    vipDrawable = getVipTag()
                }
                if (it.needAuditionSong()) {
                    // The audition tag is hidden for isTvWhateverVip2 sessions, even when the song
                    // needs audition.
                    if (!SessionManager.getInstance().isTvWhateverVip2) {
                        auditionDrawable = getAuditionTag()
                    }
                }
                if (musicInfo.mvResourceInfo != null) {
                    mvDrawable = getMvTag()
                }
                // With the channel check disabled, the quality badge is shown only to
                // isTvWhateverVip2 sessions. Otherwise it is always requested.
                qualityDrawable = if (ChannelCheckHelper.isDisabledCheck()) {
                    if (SessionManager.getInstance().isTvWhateverVip2) {
                        QualityBadges.getQualityDrawable(it)
                    } else {
                        null
                    }
                } else {
                    QualityBadges.getQualityDrawable(it)
                }
            }
            // Entries may be null. The array order (VIP, audition, quality, MV) is the order the
            // strip is drawn in.
            val icons = arrayOf(vipDrawable, auditionDrawable, qualityDrawable, mvDrawable)

            val drawable = CommonMultiIconDrawable(icons)
            // The span draws with the drawable's bounds, so without this the strip would have zero
            // size.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // The first of the two spaces is replaced by the icon span (range 0..1). The second
            // space is the gap before the names.
            val artistName = SpannableString("  " + musicInfo.artistsName)
            artistName.setSpan(CenterVerticalImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tagBuilder.append(artistName)
            return tagBuilder
        }

        /**
         * The tag span covers only the label, so "  |" stays plain text. When not selected, or if
         * the drawable is missing, the whole tag is plain text.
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

        fun toCardDataList(musicInfoList: List<MusicInfo>): List<CardData> {
            return musicInfoList.map {
                toCardData(it)
            }
        }
        private fun getAuditionTag(): Drawable = auditionTagLazy.value
        private fun getMvTag(): Drawable = mvTagLazy.value
        private fun getVipTag(): Drawable = vipTagLazy.value

        fun toCardData(musicInfo: MusicInfo): CardData {
            val isNoCopyright = SubstituteRouter.isNoCopyright(musicInfo)
            return CardData(
                id = musicInfo.id,
                title = getMusicNameText(musicInfo),
                subtitle = buildArtistsText(musicInfo, false),
                isMe = !QualityBadges.isUnavailable(musicInfo) && !isNoCopyright,
                extraData = musicInfo,
                showNumber = musicInfo.showNumber
            )
        }


        private fun getMusicNameText(musicInfo: MusicInfo) : CharSequence {

            return musicInfo.musicName
        }

    }

    /**
     * 更新播放源图标
     */
    private fun updatePlaySourceIcon(data: CardData, binding: PlayerCardBinding) {
        val musicInfo = data.extraData as? MusicInfo ?: return
        val playingMusic = PlayerManager.getInstance().currentMusicInfo
        val multiIcon = musicInfo.multiIcon?.takeIf { it.isNotEmpty()}
        val coverView = binding.coverView
        // The source icon is hidden by the global switch, when left-view selection is off, or when
        // multiIcon is null or empty.
        if (PlaySourceIconHelper.shouldHide() || !DeviceConfig.isLeftViewSelection() || multiIcon == null) {
            coverView.visibility = View.GONE
            return
        }

        coverView.visibility = View.VISIBLE
        // Requests the icon at 15 by 15.
        ImageLoadUtils.loadImage(coverView, ImageUrlUtils.getImageUrl(multiIcon, DoubleConverter.doubleToFloat(15.0), DoubleConverter.doubleToFloat(15.0)))

        // 获取当前view的位置
        if (playingMusic != null && playingMusic.showNumber == 2 && !DeviceConfig.isHidePlayBackgroundMachine()){
            IotLogger.log(
                "PlaylistPresenter", "获取当前view的位置 当前index : ${playingMusic.showNumber}"
            )
            // Posting waits for layout so getLocationOnScreen returns final coordinates. The
            // offsets 7.5 and 18.0 are added before they reach the host, and only a host context
            // that implements ScrollListener receives them.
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
    private fun updateActionButton(data: CardData, binding: PlayerCardBinding) {
        val musicInfo = data.extraData as? MusicInfo ?: return

            // For the current track, Playing gives ArtistType and any other state gives MvType.
            // All other tracks use MainPageType.
            if (PlaylistActionHelper.isCurrentMusic(musicInfo)) {
                val isPlaying = PlaybackStateSync.getPlayState().value is PlaybackStateSync.PlaybackState.Playing
                if (isPlaying) {
                    binding.updateCardType(CardLayoutType.ArtistType)
                } else {
                    binding.updateCardType(CardLayoutType.MvType)
                }
            } else {
                binding.updateCardType(CardLayoutType.MainPageType)
            }
        }

    class PlaylistViewHolder(view: View) : ViewHolder(view) {
        val container: ViewGroup = view.findViewById(R.id.a85)
        val grid: TvHorizontalGridView = view.findViewById(R.id.a84)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.l7, parent, false)
        return PlaylistViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Only the outer List type is checked. A non-list item binds nothing.
        val data = item as? List<MusicInfo> ?: return
        if (viewHolder is PlaylistViewHolder) {
            viewHolder.grid.apply {
                setNumRows(this@PlaylistCardPresenter.numRows)
            }
            // The row container is forced to the full screen width.
            viewHolder.container.updateLayoutParams {
                width = DisplayUtils.getScreenWidthWithContext(viewHolder.view.context)
            }
            val listData = data.let { toCardDataList(it) }
            // Readiness is read once per row bind. Every card callback keeps this value until the
            // row is bound again.
            val owner = viewHolder.view.findActivity() as? ArtistDetailGuard
            val isArtistDetailReady = owner?.isReady() ?: false

            // Each row bind creates a new card presenter and adapter, replacing the grid's
            // previous ones.
            val presenter = MusicCardPresenter(
                onRootClick = { view, data, binding ->
                    bindCardClick(view, data, binding, isArtistDetailReady)
                },
                onButtonClick = { view, buttonType, data, binding ->
                    invokeButtonAction(view, buttonType, data, binding)
                },
                onBindArtistsText = { _, data, binding, selected ->
                    // 仅替代歌曲（SIM_SONG）需要按选中状态重建歌手名
                    val musicInfo = data.extraData as? MusicInfo
                    if (musicInfo != null && SubstituteRouter.getSubstituteType(musicInfo) == SubstituteRouter.SubstituteType.SIM_SONG) {
                        // Called as selection changes, so a SIM_SONG subtitle switches between its
                        // selected and unselected tag forms.
                        binding.subtitleView.text = buildArtistsText(musicInfo, selected)
                    }
                },
                onBindCard = { _, data, binding ->
                    bindCard(data, binding, isArtistDetailReady)
                },
                config = MusicCardPresenter.CardConfig(2))

            val adapter = ArrayObjectAdapter(presenter)
            viewHolder.grid.adapter = ItemBridgeAdapter(adapter)
            // With a null diff callback, all items are replaced.
            adapter.setItems(listData, null)
        }
    }

    /**
     * Card observers are released by ViewLifecycleOwner when the card view detaches, not here.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    private fun bindCard(data: CardData, binding: PlayerCardBinding, isArtistDetailReady: Boolean) {
        val musicInfo = data.extraData as? MusicInfo

        val isNotSubstituted = !(musicInfo != null && SubstituteRouter.getSubstituteType(musicInfo) == SubstituteRouter.SubstituteType.SIM_SONG)
        // updateSource gets true unless the song is a SIM_SONG substitute.
        binding.updateSource(isNotSubstituted)

        binding.updateNoticeFollowStyle(MultiTrackManager.isOpen(), isArtistDetailReady)

        updateActionButton(data, binding)

        // Posted so focus is settled after binding. A focused SIM_SONG card starts in its selected
        // subtitle form.
        binding.root.post {
            (data.extraData as? MusicInfo)?.let { musicInfo ->
                val isSubstitutedSameSong = SubstituteRouter.getSubstituteType(musicInfo) == SubstituteRouter.SubstituteType.SIM_SONG
                if (isSubstitutedSameSong && binding.root.hasFocus()) {
                    binding.subtitleView.text = buildArtistsText(musicInfo, true)
                }
            }
        }

        val playStatusObserver = Observer<PlaybackStateSync.PlaybackState> { _ ->
            // 更新操作按钮状态（根据播放状态动态调整）
            updateActionButton(data, binding)
        }

        val musicKSongListObserver = Observer<List<SimpleMusicInfo>?> { kSongList ->
            val kSongOpen = MultiTrackManager.isOpen()
            if (kSongList == null) {
                binding.updateAddMusicList(false)
                binding.updateNoticeFollowStyle(kSongOpen, isArtistDetailReady)
                return@Observer
            }
            // Membership in the K-song list is matched by song id only.
            val isAddMusicStatus = kSongList.find { it.id == data.id }

            binding.updateAddMusicList((isAddMusicStatus != null))
            binding.updateNoticeFollowStyle(kSongOpen, isArtistDetailReady)
        }

        val musicKSongOpenObserver = Observer<Boolean> { kSongOpen ->
            binding.updateNoticeFollowStyle(kSongOpen, isArtistDetailReady)

            // K歌开关状态变化时，重新检查按钮显示
            updateActionButton(data, binding)
        }

        // Each bind adds a fresh owner and three observers. They stay registered until the card's
        // root view detaches.
        val owner = ViewLifecycleOwner(binding.root)
        PlaybackStateSync.getPlayState().observe(owner, playStatusObserver)
        PlaybackStateSync.getKSongList().observe(owner, musicKSongListObserver)
        MultiTrackManager.getKSongOpenState().observeWithNoStick(owner, musicKSongOpenObserver)

        updatePlaySourceIcon(data, binding)

        (data.extraData as? MusicInfo)?.let { musicInfo ->
            val source = when {
                // needRefresh takes priority over hasMore when choosing the report source.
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
            // In debug builds, non-MusicInfo card data throws. Otherwise the exposure report is
            // silently skipped.
            if (AppUtils.isDebuggable()) {
                throw Exception("PlaylistPagePresenter error data")
            }
        }

    }

    /**
     * 跟随 View 的 attach/detach 切换生命周期的 LifecycleOwner
     */
    private class ViewLifecycleOwner(view: View) : LifecycleOwner {
        private val registry = LifecycleRegistry(this)
        private val attachListener: View.OnAttachStateChangeListener = object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            }

            override fun onViewDetachedFromWindow(v: View) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                // A destroyed registry cannot restart, so the listener is dropped and a later
                // re-attach has no effect.
                v.removeOnAttachStateChangeListener(this)
            }
        }

        override fun getLifecycle(): Lifecycle = registry

        init {
            view.addOnAttachStateChangeListener(attachListener)
            // A view that is already attached gets no attach callback, so the owner is started
            // here.
            if (ViewCompat.isAttachedToWindow(view)) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            }
        }
    }

    private fun bindCardClick(view: View, data: CardData, binding: PlayerCardBinding, isArtistDetailReady: Boolean) {
        val musicInfo = data.extraData as? MusicInfo
        if (musicInfo != null) {
            val kSongOpen = MultiTrackManager.isOpen()
            // K-song handling on click depends only on artist-detail readiness captured at row
            // bind.
            val isKSong = isArtistDetailReady
            when {
                isKSong && kSongOpen -> {
                    PlaybackLauncher.playSong(view.context, musicInfo, true)
                }
                isKSong && !kSongOpen -> {
                    PlaylistActionHelper.playMusic(viewModel, musicInfo, view, true)
                }
                else -> {
                    PlaylistActionHelper.playMusic(viewModel, musicInfo, view, false)
                }
            }
        }
        // The click event is reported even when the card carries no MusicInfo.
        EventBuilder.obtain().target(binding.root).report()
    }

    /**
     * 处理按钮动作
     */
    private fun invokeButtonAction(
        view: View,
        buttonType: ButtonType,
        data: CardData,
        binding: PlayerCardBinding
    ) {
        when (buttonType) {
            ButtonType.KSONG -> {
                val musicInfo= data.extraData as? MusicInfo ?: return
                if (MultiTrackManager.isOpen()) {
                    PlaybackLauncher.playSong(view.context, musicInfo, true)
                } else {
                    PlaylistActionHelper.playMusic(viewModel, musicInfo, view, true)
                }
            }
            ButtonType.MORE -> {
                handleMoreClick(view, data, binding)
            }

            ButtonType.ADD -> {
                val musicInfo = data.extraData as? MusicInfo ?: return
                // Both the add and its tip are skipped while the follow control is hidden.
                if (!binding.isFollowHide) {
                    PlaybackLauncher.addSong(view.context, musicInfo)
                    TvDialogHelper.showAddedTip(view.context)
                }
            }

            ButtonType.TOP -> {
                val musicInfo = data.extraData as? MusicInfo ?: return
                // Unlike ADD, this always adds and shows the tip.
                PlaybackLauncher.topSong(view.context, musicInfo)
                TvDialogHelper.showAddedTip(view.context)
            }
            else -> {}
        }
    }

    /**
     * 处理更多按钮点击
     */
    private fun handleMoreClick(view: View, data: CardData, binding: PlayerCardBinding) {
        (data.extraData as? MusicInfo)?.let { musicInfo ->
                val source = when (viewModel) {
                    is MusicViewModel -> "FROM_ARTIST"    // 歌手详情页
                    is AlbumViewModel -> "FROM_ALBUM_DETAIL"  // 专辑详情页
                    else -> "FROM_PLAYLIST"               // 歌单页面
                }
                // The menu source depends on the view model type: artist, album, or playlist
                // otherwise.
                val dialog = MoreMenuSlideSheet.newInstance(musicInfo, source)

                // 先尝试移除已存在的 Fragment
                val existingFragment =
                    view.findActivity()?.supportFragmentManager?.findFragmentByTag("MoreMenuDialog")
                // Any earlier sheet with the same tag is removed synchronously, so that removal
                // completes before the new sheet is shown under that tag. State loss is tolerated.
                if (existingFragment != null) {
                    view.findActivity()?.supportFragmentManager?.beginTransaction()?.remove(existingFragment)
                        ?.commitNowAllowingStateLoss()
                }

                // Throws if the view's context does not resolve to an activity.
                view.findActivity()!!.supportFragmentManager.let {
                    dialog.show(it, "MoreMenuDialog")
                }
                // The element id, policy and alg are set on the view before the event below is
                // reported for it.
                ElementBuilder.of(view)
                    .elementId("btn_tv_more")
                    .policy(ReportPolicy.REPORT_POLICY_NONE)
                    .build()
                    .alg(musicInfo.alg?.takeIf { it.isNotEmpty() } ?: "-")
                EventBuilder.obtain().target(view).report()
            }
        }
}
