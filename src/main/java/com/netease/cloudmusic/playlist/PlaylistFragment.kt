/*
 * Shows one playlist as a header card above a paged song list, with all loading and playback
 * driven by PlaylistViewModel's LiveData. The playlistResult stream feeds loading, success and
 * error states into setLoadingState, handlePlaylistState and handleError. Those methods switch the
 * empty view, fill or extend musicAdapter, and turn load-more on or off. Play requests come back
 * as PlaylistEvent objects on playAllEvent and playAtEvent, and one shared observer turns them
 * into PlayerController calls built from the adapter's songs. The autoPlay flag, read from the
 * arguments, lets a non-empty, non-cached page start playback by itself, and showingEmpty decides
 * which loading indicator appears.
 */
package com.netease.cloudmusic.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.R
import com.netease.cloudmusic.audio.player.PlayerController
import com.netease.cloudmusic.common.framework.lifecycle.ListLoadListener
import com.netease.cloudmusic.common.framework2.base.FrameworkConfig
import com.netease.cloudmusic.fragment.MusicListFragmentBase
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.module.player.queue.PlayQueueBuilder
import com.netease.cloudmusic.module.player.queue.PlaySource
import com.netease.cloudmusic.navigation.NavigationHelper
import com.netease.cloudmusic.network.exception.NetworkErrorUtils
import com.netease.cloudmusic.play.helper.MusicPlayHelper
import com.netease.cloudmusic.playlist.adapter.MusicAdapterCallbacks
import com.netease.cloudmusic.playlist.adapter.MusicListAdapter
import com.netease.cloudmusic.playlist.adapter.OnDeleteListener
import com.netease.cloudmusic.playlist.state.ListState
import com.netease.cloudmusic.playlist.state.PlayAllEvent
import com.netease.cloudmusic.playlist.state.PlayAtEvent
import com.netease.cloudmusic.playlist.state.PlaylistEvent
import com.netease.cloudmusic.playlist.state.PlaylistState
import com.netease.cloudmusic.playlist.viewmodel.PlaylistLoadException
import com.netease.cloudmusic.playlist.viewmodel.PlaylistViewModel
import com.netease.cloudmusic.playlist.viewmodel.PlaylistViewModelFactory
import com.netease.cloudmusic.recent.Error
import com.netease.cloudmusic.recent.Loading
import com.netease.cloudmusic.recent.RecentSuccess
import com.netease.cloudmusic.ui.IotPlayAllButton
import com.netease.cloudmusic.ui.IotTitleView
import com.netease.cloudmusic.ui.PlaylistCardView
import com.netease.cloudmusic.ui.component.songitem.IMusicListHost
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.NeteaseUtils
import com.netease.cloudmusic.utils.showContentState
import com.netease.cloudmusic.utils.showEmptyState
import com.netease.cloudmusic.utils.showErrorState
import com.netease.cloudmusic.utils.showLoadingState
import org.renrevo.android.nova.widget.NovaRecyclerView

/**
 * Views are looked up in onCreateViewInner, so they must exist before onViewCreated attaches the
 * observers that use them; musicAdapter is exposed to the base class as its IMusicListHost.
 */
class PlaylistFragment : MusicListFragmentBase() {

    companion object {
    }

    private lateinit var contentView: View
    private lateinit var toolbar: IotTitleView
    private var playlistCardView : PlaylistCardView? = null
    private var playAllButton : IotPlayAllButton? = null
    /**
     * Assigned in onCreateViewInner; touching it earlier throws because it is lateinit.
     */
    private lateinit var recyclerView : NovaRecyclerView<MusicInfo>

    private var emptyView : View? = null
    /**
     * Passed to every showXxxState call on emptyView; it holds the song list view added in
     * onCreateViewInner.
     */
    private val headerViews : MutableList<View> = arrayListOf()

    /**
     * 是否主动触发自动播放
     */
    private var autoPlay = false

    /**
     * 是否展示空视图
     */
    private var showingEmpty = true

    /**
     * A null arguments bundle is replaced by an empty Bundle, so the factory never receives null.
     */
    private val viewModel : PlaylistViewModel by viewModels {
        PlaylistViewModelFactory(this, arguments?: Bundle())
    }

    /**
     * Built on first access in onCreateViewInner; context!! throws if the fragment is not attached
     * by then. Item clicks are only forwarded to headerAdapter, and the bottom padding is 0 in
     * compact mode and 65dp otherwise.
     */
    private val musicAdapter : MusicListAdapter by lazy {
        MusicListAdapter(
            context!!,
            null,
            itemListener = object : MusicAdapterCallbacks.PlaylistItemListener{
                override fun onItemClick(
                    v: View,
                    music: MusicInfo,
                    position: Int
                ) {
                    headerAdapter.onMusicClick(v, music)
                }
            },
            bottomPadding = if (FrameworkConfig.isCompactMode()) DisplayUtils.dp2px(0F) else DisplayUtils.dp2px(65F)
        )
    }

    /**
     * Reads viewModel.isLikedPlaylist on first use, so building it also creates the view model.
     */
    private val headerAdapter : HeaderAdapter by lazy {
        HeaderAdapter(viewModel.isLikedPlaylist)
    }

    override fun getMusicListHost(): IMusicListHost<*> {
        return musicAdapter
    }

    /**
     * Read through Kotlin property syntax as loadMoreAdapter in handlePlaylistState, where its
     * result goes to setOnDeleteListener.
     */
    fun getLoadMoreAdapter() : OnDeleteListener? {
        return null
    }

    private fun setPlayAllEnabled(enable : Boolean) {
        playAllButton?.enable(enable)
    }

    /**
     * Play-all starts disabled, with a placeholder listener that only shows a toast;
     * bindPlaylistInfo installs the real listener once data arrives.
     */
    private fun initHeader(header : View) {
        toolbar = header.findViewById(R.id.toolbar)
        toolbar.setBackListener { NavigationHelper.goBack(activity) }
        // getString with a default covers a missing key, and the elvis covers null arguments; both
        // fall back to the default playlist title.
        toolbar.setTitle(arguments?.getString("EXTRA_TITLE", getString(R.string.text_title_play_list)) ?: getString(R.string.text_title_play_list))
        playlistCardView = header.findViewById(R.id.headCardView)
        playAllButton = header.findViewById(R.id.play_all)
        playAllButton?.setOnClickListener {
            LoginHelper.showToast(activity, R.string.playAllNotReady)
        }
        setPlayAllEnabled(false)
    }

    override fun loadData(svp: Bundle?) {
    }

    override fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        val rootView= inflater.inflate(R.layout.fragment_playlist, container, false)
        contentView = rootView.findViewById(R.id.listContainer)
        recyclerView = rootView.findViewById(R.id.musicInfoList)
        emptyView = rootView.findViewById(R.id.empty_view)
        headerViews.add(rootView.findViewById(R.id.musicInfoList))
        recyclerView.apply {
            adapter = musicAdapter
            setTextColor(ContextCompat.getColor(context, R.color.loadingTextColor))
            setHasFixedSize(true)
            val linearLayoutManager = LinearLayoutManager(context)
            // Lets the layout manager return its children to the view pool when the list is
            // detached.
            linearLayoutManager.setRecycleChildrenOnDetach(true)
            layoutManager = linearLayoutManager
        }
        // The toolbar, card and play-all button are looked up under the list container, not the
        // root view.
        initHeader(contentView)
        autoPlay = arguments?.getBoolean("KEY_AUTO_PLAY_KEY", false) ?: false
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or non-positive PL_AL_ID (getLong returns 0 when absent) shows a toast, leaves
        // the screen and returns before any observer is attached. When arguments is null, this
        // check is skipped.
        if (arguments != null && arguments!!.getLong("PL_AL_ID", 0L) <= 0L) {
            LoginHelper.showToast(
                activity,
                R.string.loadFailed
            )
            NavigationHelper.goBack(activity)
            return
        }
        // The next page arrives through playlistResult, where handlePlaylistState appends it.
        recyclerView.setListlistener(object : ListLoadListener{
            override fun onLoadMore() {
                viewModel.load()
            }
        })
        viewModel.playlistResult.observe(viewLifecycleOwner) {
            when (it) {
                is Loading -> {
                    // showingEmpty stays true until a first page with songs arrives, so the first
                    // load shows the loading state inside emptyView. Later loads use the list's
                    // own loading view.
                    setLoadingState(showingEmpty)
                }

                is RecentSuccess -> {
                    handlePlaylistState(it.data)
                }

                is Error -> {
                    handleError(it.error)
                }
                else -> {
                    // Not handle
                }
            }
        }
        // One observer serves both events. toastRes is shown even when shouldPlay is false, and a
        // PlayAtEvent that should play must carry a position, or position!! throws.
        val playEvent: Observer<PlaylistEvent> = Observer {
            if (it.shouldPlay) {
                when (it) {
                    is PlayAllEvent -> {
                        playAllMusics(it.playExtraInfo)
                    }
                    is PlayAtEvent -> {
                        playMusicAt(it.playExtraInfo, it.position!!, it.noNeedOpenPlayer)
                    }
                    else -> {
                        // Not handle
                    }
                }
            }
            it.toastRes?.let { msgRes ->
                LoginHelper.showToast(activity, msgRes.toInt())
            }
        }
        viewModel.playAllEvent.observe(viewLifecycleOwner, playEvent)
        viewModel.playAtEvent.observe(viewLifecycleOwner, playEvent)
        // ItemsState replaces all adapter items. Only an empty list chooses between the loading
        // view and the empty view, and the "list updated" toast is shown every time.
        viewModel.listState.observe(viewLifecycleOwner) {
            when (it) {
                is ListState.ItemsState -> {
                    musicAdapter.setItems(it.items)
                    if (it.items.isEmpty()) {
                        if (it.isLoading) {
                            recyclerView.showLoadView()
                        } else {
                            recyclerView.showEmptyView(null)
                        }
                    }
                    LoginHelper.showToast(activity, R.string.listUpdated)
                }
                is ListState.ErrorCodeState -> {
                    // Codes -12 and -11 each pick their own toast; any other code shows the
                    // generic failure toast.
                    when (it.code) {
                        -12 ->
                            LoginHelper.showGlobalToast(R.string.playlistDeletedForCollectors)
                        -11 ->
                            LoginHelper.showGlobalToast(R.string.playlistDeletedForCreator)
                        else -> LoginHelper.showGlobalToast(R.string.operationFailed)
                    }
                }
            }
        }
    }

    private fun playAllMusics(playExtraInfo: PlayExtraInfo?) {
        // Plays every music in white list mode, otherwise only the locally playable ones
        val isWhiteList = NeteaseMusicUtils.isWhiteListUser()
        // isWhiteList also becomes needCheckPrivilege, so the full list is queued with privilege
        // checks and the filtered list without them.
        val musicInfos = if (isWhiteList) musicAdapter.musicList else musicAdapter.getAllCanLocalPlayMusics()
        playMusicList(musicInfos, musicAdapter, playExtraInfo, isWhiteList)
    }

    private fun playMusicAt(playExtraInfo: PlayExtraInfo?, pos : Int, noNeedOpenPlayer : Boolean) {
        // Plays every music in white list mode, otherwise only the locally playable ones
        val isWhiteList = NeteaseMusicUtils.isWhiteListUser()
        val musicInfos = if (isWhiteList) musicAdapter.musicList else musicAdapter.getAllCanLocalPlayMusics()
        // pos is used as an index into musicInfos. For non-white-list users that is the filtered
        // list, not the adapter's full list.
        openPlayerAt(musicInfos, playExtraInfo, isWhiteList, pos, noNeedOpenPlayer)
    }

    private fun playMusicList(
        musicInfos: List<MusicInfo>,
        source: PlaySource,
        extraInfo: PlayExtraInfo?,
        needCheckPrivilege: Boolean
    ) {
        // -1 is passed as the start position. The queue is built from the list checkMusics
        // returns, and autoPlay is read when the callback runs.
        MusicPlayHelper.checkMusics(
            context!!,
            musicInfos,
            -1,
            object : MusicPlayHelper.PlayCallback {
                override fun onResult(result: List<MusicInfo>, position: Int) {
                    PlayerController.play(
                        activity,
                        PlayQueueBuilder.create(result)
                            .setNeedCheckPrivilege(needCheckPrivilege)
                            .setPlayExtraInfo(extraInfo)
                            .setPlaySource(source)
                            .setNoNeedOpenPlayer(autoPlay)
                            .build()
                    )
                }
            })
        // Clearing autoPlay stops later pages from starting playback again through
        // handlePlaylistState.
        autoPlay = false
    }

    private fun openPlayerAt(
        musics : List<MusicInfo>?,
        playExtraInfo : PlayExtraInfo?,
        needCheckPrivilege: Boolean,
        pos : Int,
        noNeedOpenPlayer: Boolean
    ) {
        // Playback starts at pos, and musicAdapter is the queue's play source, as it is in
        // playMusicList.
        PlayerController.playFrom(
            activity,
            PlayQueueBuilder.create(musics).setPosition(pos).setPlayExtraInfo(playExtraInfo).setPlaySource(musicAdapter)
                .setNeedCheckPrivilege(needCheckPrivilege)
                .setNoNeedOpenPlayer(noNeedOpenPlayer)
                .build())
    }

    /**
     * A PlaylistLoadException closes the screen. Any other error keeps the page and shows an error
     * state whose retry action calls viewModel.load(), with play-all disabled.
     */
    private fun handleError(error: Throwable) {
        if (error is PlaylistLoadException) {
            NavigationHelper.goBack(activity)
            LoginHelper.showGlobalToast(R.string.loadFailed)
        } else {
            LoginHelper.showToast(
                activity,
                if (NetworkErrorUtils.isNetworkError(error)) R.string.networkError else R.string.loadFailed
            )
            recyclerView.hideLoadView()
            emptyView?.let {
                // The network error toast is chosen by NetworkErrorUtils.isNetworkError; every
                // other failure falls back to the generic load-failed text.
                it.showErrorState(
                    headerViews,
                    error
                ) {
                    viewModel.load()
                }
            }
            setPlayAllEnabled(false)
        }
    }

    private fun bindPlaylistInfo(playlistState : PlaylistState) {
        val playlist = playlistState.playlist
        // The starred playlist takes its cover from its first song. It uses an empty URL when
        // musics is null or empty, or when the first song or its coverUrl is null.
        if (playlist.isMyStarPL) {
            // If the starred playlist has songs, load the first one's cover;
            // if not, load an empty url.
            val coverUrl =
                if (playlist.musics == null || playlist.musics.isEmpty()) ""
                else playlist.musics[0]?.coverUrl ?: ""
            // Both branches request the cover resized to a 280dp square.
            playlistCardView?.loadImage(
                ImageUrlUtils.getResizedUrl(
                    coverUrl,
                    DisplayUtils.dp2px(280F),
                    DisplayUtils.dp2px(280F)
                )
            )
        } else {
            playlistCardView?.loadImage(
                ImageUrlUtils.getResizedUrl(
                    playlist.coverUrl,
                    DisplayUtils.dp2px(280F),
                    DisplayUtils.dp2px(280F)
                )
            )
        }
        playlistCardView?.setTitle(playlist.name)
        // The play count is hidden when it is 0 and shown for any positive count.
        playlistCardView?.showPlayCount(playlist.playCount > 0L)
        playlistCardView?.setPlayCount(NeteaseUtils.getDisplayCount(playlist.playCount))
        // Replaces the placeholder listener from initHeader. The play itself comes back from the
        // view model as a PlayAllEvent on playAllEvent.
        playAllButton?.setOnClickListener {
            viewModel.playAll()
            checkAutoPlay()
            headerAdapter.onPlayAllClick(playAllButton)
        }
    }

    /**
     * true picks the full-page loading state in emptyView; false hides the list's empty view and
     * shows its loading view.
     */
    private fun setLoadingState(dataFirstLoad : Boolean) {
        if (dataFirstLoad) { // 第一次加载
            emptyView?.let {
                it.showLoadingState(headerViews)
            }
        } else {
            recyclerView.hideEmptyView()
            recyclerView.showLoadView()
        }
    }

    private fun handlePlaylistState(playlistState: PlaylistState) {
        // Only the first page binds the header card and replaces the adapter items; later pages
        // are appended.
        if (playlistState.isFirstPage) {
            bindPlaylistInfo(playlistState)
            if (playlistState.musics.isEmpty()) {
                // The empty-state text depends only on isLikedPlaylist.
                val message =
                    if (viewModel.isLikedPlaylist) "\u4f60\u8fd8\u6ca1\u6709\u559c\u6b22\u7684\u97f3\u4e50\uff0c\u5feb\u53bb\u627e\u627e\u5427" else "\u8fd9\u4e2a\u6b4c\u5355\u91cc\u6ca1\u6709\u6b4c\u66f2\uff0c\u53bb\u770b\u770b\u5176\u4ed6\u6b4c\u5355\u5427"
                emptyView?.let {
                    it.showEmptyState(
                        headerViews, message
                    )
                }
                showingEmpty = true
                setPlayAllEnabled(false)
            } else {
                emptyView?.let {
                    it.showContentState(
                        headerViews
                    )
                }
                showingEmpty = false
                // Delete listener, items and play extra info are set only when the first page has
                // songs; an empty first page leaves the adapter unchanged.
                musicAdapter.setOnDeleteListener(loadMoreAdapter)
                musicAdapter.setItems(playlistState.musics)
                musicAdapter.setPlayExtraInfo(playlistState.playExtraInfo)
                setPlayAllEnabled(true)
            }
        } else {
            // A later page always counts as content, so play-all is enabled even if that page is
            // empty.
            showingEmpty = false
            setPlayAllEnabled(true)
            recyclerView.hideLoadView()
            musicAdapter.addItems(playlistState.musics)
        }
        // Runs after every successful page so that load-more can fire again; hasMore alone decides
        // whether it stays enabled.
        recyclerView.setLoadingMore(false)
        if (playlistState.hasMore) {
            recyclerView.enableLoadMore()
        } else {
            recyclerView.disableLoadMore()
        }
        // The no-music toast needs both a failed state and an empty page; a successful empty page
        // shows only the empty view.
        if (!playlistState.isSuccess && playlistState.musics.size == 0) {
            LoginHelper.showGlobalToast(R.string.noMusic)
        }
        // 如果主动触发播放，且歌曲列表不为空时播放
        if (autoPlay && !playlistState.musics.isEmpty() && !playlistState.isCached) {
            viewModel.playAll()
            checkAutoPlay()
        }
    }

    private fun checkAutoPlay() {
    }

}
