/*
 * Shows song results for the search keyword as a paged list of music cards, and plays, queues or
 * routes the chosen songs. bindData observes the view model's keyword. Each change clears the
 * adapter and starts a new paging collection, and toCardData turns each MusicInfo into CardData.
 * For each bound card, the presenter from createAdapter registers three LiveData observers, stores
 * them in WeakHashMaps keyed by the card's root view, and removes them in onUnbind. This keeps
 * each card's play, queue and multi-track state in step with the player. onSearchClick plays the
 * loaded list, limited to qualifying songs for users without the package VIP.
 */
package com.netease.cloudmusic.app.fragment

import android.os.Bundle
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.paging.map
import androidx.recyclerview.widget.DiffUtil
import app.vip.blackswitch.BlackVipSwitch
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.app.TvMusicItemHolder
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.app.presenter.PlaceholderPresenter
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.card.CardLayoutType
import com.netease.cloudmusic.tv.card.MusicCardPresenter
import com.netease.cloudmusic.tv.card.MusicCardPresenter.ButtonType
import com.netease.cloudmusic.tv.card.changeAddStatus
import com.netease.cloudmusic.tv.card.changeKSongStatus
import com.netease.cloudmusic.tv.card.changePlayStatus
import com.netease.cloudmusic.tv.card.getMusicItemAddedStatus
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.PlaybackLauncher
import com.netease.cloudmusic.tv.activity.viewmodel.IotPlayerViewModel.CardTextFormatter
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.tv.nocopyright.SubstituteRouter
import com.netease.cloudmusic.ui.component.songitem.DefaultMusicListPlayableChecker
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.PlaybackStateSync.PlaybackState
import com.netease.cloudmusic.utils.PlaybackStateSync.PlaybackState.Playing
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.tvui.uni.databinding.TvUiUniItemMusicBinding
import com.netease.iot.base.vip.meta.VipTypeEnum
import java.util.WeakHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

class TVSearchMusicFragment : TVSearchPageFragmentBase<CardData>() {

    /**
     * isArtist is read once from the hosting activity and captured by every callback below, so
     * existing cards do not see a later change to ArtistDetailGuard.isReady.
     */
    override fun createAdapter(): PagingCardAdapter<CardData> {
        val isArtist = (activity as? ArtistDetailGuard)?.isReady ?: false
        return PagingCardAdapter<CardData>(
            MusicCardPresenter(
                onClick = { view: View, data: CardData, holder: TvUiUniItemMusicBinding ->
                    val musicInfo = data.extraData as? MusicInfo
                    musicInfo?.let {
                        // Songs with a substitute resource go to SubstituteRouter and never reach
                        // the playable check or playback.
                        if (SubstituteRouter.hasSubstitute(it)) {
                            SubstituteRouter.routeOnClick(it, view.context)
                        } else {
                            try {
                                // checkMusicPlayable decides from the song and view whether
                                // playback may start. The trailing lambda, which refreshes the
                                // paging adapter, is handed to the helper, and the helper decides
                                // when it runs.
                                val canPlay = VipDialogHelper.checkMusicPlayable(
                                    it, view
                                ) {
                                    songAdapter?.refresh()
                                }
                                if (canPlay) {
                                    val isKSong = MultiTrackManager.isOpen()
                                    // All three branches use the same PlayExtraInfo. In artist
                                    // mode with multi-track open, the song plays at once. In
                                    // artist mode otherwise, it goes through playWithCallback as a
                                    // one-song list at index 0 with openKSong set. Outside artist
                                    // mode, it plays at once as in the first branch.
                                    if (isArtist && isKSong) {
                                        val extraInfo = PlayExtraInfo(
                                            -3,
                                            "来自「搜索」",
                                            6
                                        )
                                        PlaybackLauncher.playMusicNow(view.context, it, true, extraInfo)
                                    } else if (isArtist) {
                                        val extraInfo = PlayExtraInfo(
                                            -3,
                                            "来自「搜索」",
                                            6
                                        )
                                        TvMusicItemHolder.playWithCallback(
                                            listOf(it),
                                            0,
                                            it.id,
                                            extraInfo,
                                            view.context,
                                            openKSong = true,
                                            trialMode = null
                                        )
                                    } else {
                                        val extraInfo = PlayExtraInfo(
                                            -3,
                                            "来自「搜索」",
                                            6
                                        )
                                        PlaybackLauncher.playMusicNow(view.context, it, true, extraInfo)
                                    }
                                }
                            } catch (ex: IllegalStateException) {
                                // An IllegalStateException from the check or from playback is only
                                // printed, so a failed click does not end the fragment.
                                ex.printStackTrace()
                            }
                        }
                    }
                    EventBuilder.newClickEvent().markOneShot().setData(holder.root).send()
                },
                onButtonClick = { view: View, button: ButtonType, data: CardData, viewHolder: TvUiUniItemMusicBinding ->
                    when (button) {
                        // ADD enqueues only when the card does not already show the added state,
                        // so a second press does not queue the song twice. The agreement dialog
                        // check follows the enqueue.
                        ButtonType.ADD -> {
                            val musicInfo = data.extraData as? MusicInfo
                            if (musicInfo != null && !viewHolder.getMusicItemAddedStatus()) {
                                PlaybackLauncher.enqueueMusic(view.context, musicInfo)
                                TvDialogHelper.showAgreementDialogIfNeeded(view.context)
                            }
                        }

                        // TOP has no added-state guard. It places the song next whenever the card
                        // carries a MusicInfo.
                        ButtonType.TOP -> {
                            val musicInfo = data.extraData as? MusicInfo
                            if (musicInfo != null) {
                                PlaybackLauncher.playNextTrack(view.context, musicInfo)
                                TvDialogHelper.showAgreementDialogIfNeeded(view.context)
                            }
                        }

                        else -> {}
                    }
                },
                onFocusChange = { _: View, _: CardData, _: TvUiUniItemMusicBinding, _: Boolean ->
                },
                extraOperator = { _: View, data: CardData, holder: TvUiUniItemMusicBinding ->
                    holder.changeKSongStatus(MultiTrackManager.isOpen(), isArtist)
                    holder.updateButtons(data)

                    playStateObservers[holder.root] =
                        Observer<PlaybackState> { holder.updateButtons(data) }.apply {
                            // The paused-state observer redraws the play buttons on every playback
                            // state change. It is stored under the card root so that onUnbind can
                            // remove it.
                            PlaybackStateSync.getPausedState()
                                .observe(viewLifecycleOwner, this)
                        }


                    playlistObservers[holder.root] =
                        Observer<List<SimpleMusicInfo>> { t ->
                            val firstMusic = "first music: ${t?.firstOrNull()?.name}"
                            val isKSong = MultiTrackManager.isOpen()
                            // A null queue is treated as empty, so the card shows not-added.
                            // Otherwise the card is marked added when any queued song has the
                            // card's id. For example, queue ids [5, 9] with card id 9 give added.
                            if (t == null) {
                                holder.changeAddStatus(false)
                                holder.changeKSongStatus(isKSong, isArtist)
                                return@Observer
                            } else {
                                val item = t.firstOrNull { it.id == data.id }
                                holder.changeAddStatus(item != null)
                                holder.changeKSongStatus(isKSong, isArtist)
                            }
                        }.apply {
                            PlaybackStateSync.getPlayingQueue()
                                .observe(viewLifecycleOwner, this)
                        }


                    kSongObservers[holder.root] = Observer<Boolean> {
                        // A multi-track change updates the KSong status and the buttons together,
                        // from the same card data.
                        holder.changeKSongStatus(it, isArtist)
                        holder.updateButtons(data)
                    }.apply {
                        MultiTrackManager.getMultiTrackEnabled()
                            .observeWithNoStick(viewLifecycleOwner, this)
                    }

                    val musicInfo = data.extraData as? MusicInfo
                    ElementBuilder.newBuilder(holder.root).setElementId("cell_tv_search_song")
                        .setData(data.id)
                        .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
                        .createParams()
                        .setCid(data.id)
                        .setPosition(data.biPosition)
                        .setCalg(musicInfo?.alg)
                        .setTraceId(musicInfo?.xHeaderTraceId)
                        .setCtrp("")
                },
                onUnbind = { holder: TvUiUniItemMusicBinding ->
                    playStateObservers[holder.root]?.let {
                        // Removal mirrors the three registrations in extraOperator. A root with no
                        // stored observer is skipped by the null-safe lets.
                        PlaybackStateSync.getPausedState()
                            .removeObserver(it)
                    }
                    playlistObservers[holder.root]?.let {
                        PlaybackStateSync.getPlayingQueue().removeObserver(it)
                    }
                    kSongObservers[holder.root]?.let {
                        MultiTrackManager.getMultiTrackEnabled().removeObserver(it)
                    }
                },
                config = MusicCardPresenter.CardConfig(
                    mode = 3,
                )
            ),
            CardDiffCallback()
        )
    }

    override fun initViews() {
        super.initViews()
        // Marks the fragment's view with the page id that goes with the element ids set on each
        // card.
        ElementBuilder.newBuilder(view).setPageId("page_tv_search_song")
    }

    override fun bindData() {
        // KeywordObserver holds the current search job. One instance per view therefore keeps at
        // most one collection running.
        viewModel.keywordLiveData.observe(viewLifecycleOwner, KeywordObserver(this))
    }

    override fun onSearchClick(it: View) {
        // Reads only the items already loaded into the paging adapter, not the full result set.
        // The cast requires every card to carry a MusicInfo.
        val originMusicList = songAdapter?.differ?.snapshot()
            ?.items
            ?.map { it.extraData as MusicInfo }
        var searchResultMusicList: ArrayList<MusicInfo> = arrayListOf()
        // Filtering applies only to users without the package VIP and only when songs are loaded.
        // Package VIP users go straight to playing the whole list.
        if (
            !SessionManager.getInstance().isTvWhateverVip2 &&
            originMusicList != null && originMusicList.isNotEmpty()
        ) {
            var allRestricted = true
            originMusicList.forEach {
                // A song is kept when it is not isVipMusicButNotQQ or when it needs an audition
                // song. For example, three songs where two are isVipMusicButNotQQ without audition
                // leave one song in the list.
                if (!it.isVipMusicButNotQQ || it.needAuditionSong()) {
                    searchResultMusicList.add(it)
                    allRestricted = false
                }
            }
            // When no song qualifies, nothing plays. Where isDisabledCheck holds, a toast is
            // shown. Otherwise the VIP or login dialog opens, with the VIP type chosen by
            // BlackVipSwitch.
            if (allRestricted) {
                if (isDisabledCheck()) {
                    ToastUtils.showToastResource(R.string.deu)
                } else {
                    VipDialogHelper.showVipOrLoginDialog(
                        childFragmentManager,
                        null,
                        null,
                        null,
                        if (BlackVipSwitch.isBlackVipOn()) VipTypeEnum.CLOUD_MUSIC_RED_VIP else VipTypeEnum.TV_PACKAGE_VIP
                    )
                }
                return
            }
        }
        // The network is checked only after the VIP gate, so the restricted-list dialog can appear
        // offline.
        if (NeteaseMusicUtils.isNetworkAvailable()) {
            val isArtist = (activity as? ArtistDetailGuard)?.isReady ?: false
            if (SessionManager.getInstance().isTvWhateverVip2) {
                // 套餐用户：播放全部
                originMusicList?.let { list ->
                    if (list.isNotEmpty()) TvMusicItemHolder.playWithCallback(
                        songs = list,
                        index = -1,
                        playListId = -1,
                        playExtraInfo = PlayExtraInfo(
                            -3,
                            "来自「搜索」",
                            6
                        ),
                        context = it.context,
                        openKSong = isArtist && MultiTrackManager.isOpen()
                    )
                }
            } else {
                // 非套餐用户：播放非vip歌曲
                if (searchResultMusicList.size > 0) {
                    // Both branches pass index -1 and playListId -1 to play the list as a whole.
                    // openKSong needs both artist mode and an open MultiTrackManager.
                    TvMusicItemHolder.playWithCallback(
                        songs = searchResultMusicList,
                        index = -1,
                        playListId = -1,
                        playExtraInfo = PlayExtraInfo(
                            -3,
                            "来自「搜索」",
                            6
                        ),
                        context = it.context,
                        openKSong = isArtist && MultiTrackManager.isOpen()
                    )
                }
            }
        } else {
            // Without a network nothing plays, and only a toast is shown.
            DialogUtils.showToastById(R.string.bu6)
        }
    }

    /**
     * Items and contents use the same test: the same song id plus equal sp.playMaxLevel and
     * sp.flag. If either field changes, DiffUtil treats the row as a different item rather than a
     * content change. Cards without a MusicInfo never match.
     */
    private class CardDiffCallback : DiffUtil.ItemCallback<CardData>() {
        override fun areItemsTheSame(oldItem: CardData, newItem: CardData) =
            isSameContent(oldItem.extraData as? MusicInfo, newItem.extraData as? MusicInfo)

        override fun areContentsTheSame(oldItem: CardData, newItem: CardData) =
            isSameContent(oldItem.extraData as? MusicInfo, newItem.extraData as? MusicInfo)

        private fun isSameContent(old: MusicInfo?, new: MusicInfo?) =
            old != null && new != null && old.id == new.id &&
                    old.sp.run {
                        playMaxLevel == new.sp.playMaxLevel && flag == new.sp.flag
                    }
    }

    private inner class KeywordObserver(
        private val fragment: TVSearchMusicFragment
    ) : Observer<String?> {
        private var searchJob: Job? = null

        /**
         * Submitting empty data first clears the list at once. Cancelling the previous job stops
         * its collection before the new one starts, and collectLatest drops a page batch when a
         * newer one arrives. The keyword is asserted non-null here.
         */
        override fun onChanged(t: String?) {
            songAdapter?.submitData(lifecycle, PagingData.empty())
            searchJob?.cancel()
            searchJob = fragment.lifecycleScope.launchWhenCreated {
                viewModel.pageSearchSongs(t!!).map { pagingData ->
                    pagingData.map {
                        it.toCardData(t)
                    }
                }.collectLatest {
                    songAdapter?.submitData(it)
                }
            }
            // reportSearch runs on each keyword change, right after the collection is launched,
            // not once results arrive.
            reportSearch()
        }
    }

    private fun MusicInfo.toCardData(keyword: String?): CardData {
        //如果当前音乐的播放版权不可用，增加替代资源的角标
        val needShowSubstituteLabel = (!isCopyrightAvailable(this) && SubstituteRouter.hasSubstitute(this))
        return CardData(
            id,
            title = buildTitle(),
            extraData = this,
            detail = keyword ?: "",
            extraParam = mapOf("SUBSTITUTE_LABEL" to needShowSubstituteLabel),
            biPosition = showNumber
        )
    }

    private fun isCopyrightAvailable(musicInfo: MusicInfo): Boolean {
        return musicInfo.hasCopyRight() && !musicInfo.isBanned
    }

    private fun MusicInfo.buildTitle(): CharSequence {
        // setAlphaComponent(0xffffff, 255) gives opaque white. The styled name text is flattened
        // by toString before CardTextFormatter builds the final title from the simple info.
        val str = getMusicNameAndTransNames(musicName, null, true, true,
            ColorUtils.setAlphaComponent(0xffffff, 255)).toString()
        val info = toSimpleMusicInfo()
        return CardTextFormatter.buildTitle(info, song = str)
    }

    /**
     * Picks the card layout from playback state. The current song while Playing uses ArtistType,
     * the current song in any other state uses MvType, and every other song uses MainPageType.
     * Cards without a MusicInfo are left as they are.
     */
    private fun TvUiUniItemMusicBinding.updateButtons(data: CardData) {
        val musicInfo = data.extraData as? MusicInfo
        musicInfo?.let {
            if (TvMusicItemHolder.isCurrentPlayingSong(it)) {
                if (PlaybackStateSync.getPausedState().value is Playing) {
                    changePlayStatus(CardLayoutType.ArtistType)
                } else {
                    changePlayStatus(CardLayoutType.MvType)
                }
            } else {
                changePlayStatus(CardLayoutType.MainPageType)
            }
        }
    }


    private var presenter: PlaceholderPresenter? = null
    private var playableChecker = DefaultMusicListPlayableChecker()
    /**
     * The observer maps hold their view keys weakly, so an entry can be dropped once its root view
     * is garbage-collected.
     */
    private val playStateObservers = WeakHashMap<View, Observer<PlaybackState>>()
    private val playlistObservers = WeakHashMap<View, Observer<List<SimpleMusicInfo>>>()
    private val kSongObservers = WeakHashMap<View, Observer<Boolean>>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val isArtist = (activity as? ArtistDetailGuard)?.isReady ?: false
        // In artist mode, the play-all button is hidden and the list fade gets a 10 dp top margin.
        if (isArtist) {
            val playAll = requireView().findViewById<TVButton>(com.netease.cloudmusic.iot.R.id.playAll)
            playAll.visibility = View.GONE
            val listFadingTop = requireView().findViewById<View>(com.netease.cloudmusic.iot.R.id.listFadingTop)
            ViewUtils.setMarginTop(listFadingTop, ViewUtils.dp2pxInt(10))
        }
    }

    override fun onDestroyView() {
        // Observers registered with the view lifecycle owner on the playing-info source are
        // removed before the base class tears the view down.
        PlaybackStateSync.getPlayingInfo().removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }
}
