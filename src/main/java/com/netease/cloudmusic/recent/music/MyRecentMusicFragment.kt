/*
 * Shows the recently played songs in a list, lets the user delete single entries and plays the
 * whole list from a play-all button owned by the parent MyRecentPlayFragment. The list comes from
 * the ViewModel's recentMusicList LiveData, whose Loading, RecentSuccess and Error states switch
 * the empty container, the list and the play-all button between loading, empty, filled and error
 * views. Deletion goes through a confirm dialog, then a separate LiveData from the ViewModel, and
 * on success the row is removed from the adapter in place. The play-all state is cached in
 * playEnabled so a button bound later still shows it.
 */
package com.netease.cloudmusic.recent.music

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.R
import com.netease.cloudmusic.audio.player.PlayerController
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub
import com.netease.cloudmusic.fragment.MusicListFragmentBase
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.module.player.queue.PlayQueueBuilder
import com.netease.cloudmusic.module.player.queue.PlaySource
import com.netease.cloudmusic.player.check.MusicPlayHelper
import com.netease.cloudmusic.playlist.adapter.MusicAdapterCallbacks
import com.netease.cloudmusic.playlist.adapter.MusicListAdapter
import com.netease.cloudmusic.playlist.adapter.OnDeleteListener
import com.netease.cloudmusic.recent.Error
import com.netease.cloudmusic.recent.Loading
import com.netease.cloudmusic.recent.MyRecentPlayFragment
import com.netease.cloudmusic.recent.RecentResult
import com.netease.cloudmusic.recent.RecentSuccess
import com.netease.cloudmusic.service.api.ICompatReverseInvokeService
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.ui.component.songitem.IMusicListHost
import com.netease.cloudmusic.utils.ClickBindable
import com.netease.cloudmusic.utils.ConfirmDialog
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.EventBusHelper
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.hideState
import com.netease.cloudmusic.utils.showEmpty
import com.netease.cloudmusic.utils.showError
import com.netease.cloudmusic.utils.showLoading
import org.renrevo.android.nova.widget.NovaRecyclerView

/**
 * 最近听到的歌曲
 */
class MyRecentMusicFragment : MusicListFragmentBase(), ClickBindable,
    MyRecentPlayFragment.RecentPlayCallback {
    private lateinit var recyclerView: NovaRecyclerView<MusicInfo>
    /**
     * Container that the showLoading, showEmpty, showError and hideState extensions toggle against
     * recyclerView; every use is null-safe, so a layout without it just skips those views.
     */
    private var emptyView: View? = null
    /**
     * Read from the activity intent on every view creation and reset after the first play-all, so
     * only one non-empty successful load starts play-all.
     */
    private var autoPlay = false
    /**
     * Last enabled state passed to updatePlayEnabled, kept so bindPlayAllButton can apply it to a
     * play-all view that is bound after the data has loaded.
     */
    private var playEnabled = false

    private val viewModel by viewModels<MyRecentMusicViewModel>()
    /**
     * Built on first access, which is the first Loading result of a delete; the dim flag is
     * cleared and outside touches do not cancel it, so it stays until a result dismisses it.
     */
    private val loadingDialog by lazy {

        (ServiceFacade.get("compatInvoke") as ICompatReverseInvokeService).createPageLoadingDialog(context).apply{
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setCanceledOnTouchOutside(false)
        }
    }
    /**
     * Lazy and dependent on context!!, so it must first be touched while attached;
     * onCreateViewInner and getMusicListHost are the first users.
     */
    private val adapter by lazy {
        MusicListAdapter(
            context!!,
            object : OnDeleteListener {
                // Nothing is deleted until the user confirms; with no context the request is
                // dropped silently.
                override fun onDelete(delMusic: MusicInfo, position: Int) {
                    context?.let {
                        ConfirmDialog().show(it, it.getString(R.string.removeRecentMusic)) {
                            deleteRecentMusic(delMusic, position)
                        }
                    }
                }
            },
            createPlayAllInfo(),
            object : MusicAdapterCallbacks.OnItemActionListener {
                // Logs each item action with the fixed page fields from fillBiLogParams plus the
                // song's id.
                override fun onItemAction(v: View, music: MusicInfo, position: Int) {
                    AnalyticsHub.PageLogger.getInstance()
                        .log(v, { params ->
                            fillBiLogParams(params, music)
                        }, {
                            setId("61946cb8ea32807cfa7b689c")
                        })
                }
            },
            DisplayUtils.dp(65f),
            RecentMusicItemConfig()
        )
    }

    /**
     * Always stores the flag, but changes the parent's button only when the parent is
     * MyRecentPlayFragment on page 0. Enabled gives alpha 1 and tag true; disabled gives alpha 0.5
     * and tag null.
     */
    private fun updatePlayEnabled(enable: Boolean) {
        playEnabled = enable
        (parentFragment as? MyRecentPlayFragment)?.let {
            if (it.currentPage == 0) {
                parentPlayView?.run {
                    isEnabled = enable
                    alpha = if (enable) 1f else 0.5f
                    tag = if (enable) true else null
                }
            }
        }
    }

    /**
     * The observer receives Loading first, then one RecentSuccess carrying the index to remove or
     * one Error; only the terminal results dismiss the dialog.
     */
    private fun deleteRecentMusic(delMusic: MusicInfo, position: Int) {
        val liveData = viewModel.deleteRecentMusic(delMusic, position)
        liveData.observe(viewLifecycleOwner, object : Observer<RecentResult<Int>> {
            override fun onChanged(result: RecentResult<Int>) {
                val loading = result is Loading
                when {
                    loading -> loadingDialog.show()
                    result is RecentSuccess -> {
                        loadingDialog.dismiss()
                        LoginHelper.showToast(R.string.deleteSuccess)
                        // The row is removed at the index returned by the ViewModel, while the
                        // notify calls use the clicked position.
                        adapter.musicList.apply {
                            removeAt(result.data)
                        }
                        adapter.notifyItemRemoved(position)
                        adapter.notifyItemRangeChanged(
                            position,
                            adapter.itemCount
                        )
                        // Deleting the last row disables play-all and shows the same empty message
                        // as an empty load.
                        if (adapter.musicList.isEmpty()) {
                            updatePlayEnabled(false)
                            emptyView?.run {
                                showEmpty(
                                    recyclerView,
                                    getString(R.string.noRecentMusicRecord)
                                )
                            }
                        }
                    }
                    result is Error -> {
                        loadingDialog.dismiss()
                        LoginHelper.showToast(R.string.deleteFailed)
                    }
                }
                // Stop observing once the deletion has finished, successfully or not
                if (!loading) {
                    liveData.removeObserver(this)
                }
            }
        })

    }

    /**
     * Looked up on every access, so it follows the parent's current view; null when there is no
     * MyRecentPlayFragment parent.
     */
    private val parentPlayView: View? get() = (parentFragment as? MyRecentPlayFragment)?.getPlayAllView()

    /**
     * A new info object is built for each call.
     */
    private fun createPlayAllInfo(): PlayExtraInfo {
        return PlayExtraInfo(
            -2,
            NeteaseMusicApplication.getInstance().getString(R.string.recentPlay),
            19
        )
    }

    /**
     * In local mode only the songs the adapter reports as locally playable are queued; otherwise
     * the whole list is.
     */
    private fun playAll(playExtraInfo: PlayExtraInfo) {
        val isLocalMode = NeteaseMusicUtils.isLocalMode()
        val musicList = if (isLocalMode) adapter.allCanLocalPlayMusics else adapter.musicList
        playMusicList(musicList, adapter, playExtraInfo, isLocalMode)
    }

    @Suppress("SameParameterValue")
    private fun playMusicList(
        musicInfos: List<MusicInfo>,
        playSource: PlaySource,
        extraInfo: PlayExtraInfo,
        isLocalMode: Boolean
    ) {
        // MusicPlayHelper gets the list first and returns the songs to play; only then is a queue
        // built, in list order without shuffle, with the adapter as play source.
        MusicPlayHelper.play(context!!, musicInfos, -1, object : MusicPlayHelper.PlayCallback {
            override fun onResult(result: List<MusicInfo>, position: Int) {
                PlayerController.play(
                    this@MyRecentMusicFragment.activity,
                    PlayQueueBuilder.fromList(result)
                        .setLocalPlayable(isLocalMode)
                        .setExtraInfo(extraInfo)
                        .setPlaySource(playSource)
                        .setShuffle(false)
                        .build()
                )
            }
        })
    }

    /**
     * Fills the analytics map in place; only resourceid depends on the song.
     */
    private fun fillBiLogParams(params: MutableMap<String, Any>, music: MusicInfo) {
        params["page"] = "carplay_apk_homepage"
        params["subpage"] = "recent_play"
        params["resourcetype"] = "song"
        params["module"] = "song_tab"
        params["target"] = "song"
        params["resourceid"] = music.filterMusicId
    }

    /**
     * Passes a possibly null song straight to the ViewModel, which then updates the list LiveData
     * itself.
     */
    fun deleteMusic(musicInfo: MusicInfo?) {
        viewModel.removeMusic(musicInfo)
    }

    /**
     * Each click is wrapped in ClickTracker start and end calls, builds fresh play info, starts
     * play-all and logs. The cached state is applied even when playAllView is null.
     */
    override fun bindPlayAllButton(playAllView: View?) {
        playAllView?.setOnClickListener {
            ClickTracker.onClickStart(it)

            playAll(createPlayAllInfo())
            AnalyticsHub.PageLogger.getInstance().log(playAllView, { params ->
                params["page"] = "carplay_apk_homepage"
                params["subpage"] = "recent_play"
                params["module"] = "song_tab"
                params["target"] = "play_all"
            }, {
                setId("61924f9b4a2b0c96b89eeae2")
            })

            ClickTracker.onClickEnd(it)
        }
        updatePlayEnabled(playEnabled)
    }

    /**
     * Only messages with what 47 are handled; an obj that is not a MusicInfo becomes null through
     * the safe cast.
     */
    override fun handleMessage(msg: Message) {
        if (msg.what == 47) {
            deleteMusic(msg.obj as? MusicInfo)
        }
    }

    /**
     * The adapter serves as the list host, so the base class reaches the same song list the user
     * sees.
     */
    override fun getMusicListHost(): IMusicListHost<*> {
        return adapter
    }

    override fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A missing activity or extra counts as false.
        autoPlay = activity?.intent?.getBooleanExtra("auto_play", false) ?: false
        return inflater.inflate(R.layout.audio_fragment_one_mv_layout, container, false).apply {
            recyclerView = findViewById(R.id.recentMusicRecyclerView)
            emptyView = findViewById(R.id.empty_container)
            recyclerView.run {
                // Child views are recycled when the list detaches from the window.
                layoutManager = LinearLayoutManager(context).apply {
                    setRecycleChildrenOnDetach(true)
                }
                adapter = this@MyRecentMusicFragment.adapter
                setTextColor(ContextCompat.getColor(context!!, R.color.recentMusicLoadTextColor))
                setHasFixedSize(true)
            }
            // Bound to viewLifecycleOwner, so a new observer is added for each created view and
            // removed when that view is destroyed.
            viewModel.recentMusicList.observe(viewLifecycleOwner,
                object : Observer<RecentResult<List<MusicInfo>>?> {
                    override fun onChanged(result: RecentResult<List<MusicInfo>>?) {
                        when (result) {
                            is Loading -> {
                                emptyView?.run {
                                    showLoading(recyclerView)
                                }

                                recyclerView.showLoadView()
                            }
                            is RecentSuccess -> {
                                // An empty result disables play-all and leaves the adapter's old
                                // items in place, hidden behind the empty view.
                                if (result.data.isEmpty()) {
                                    //无歌曲
                                    updatePlayEnabled(false)
                                    emptyView?.run {
                                        showEmpty(recyclerView, getString(R.string.noRecentMusicRecord))
                                    }
                                } else {
                                    updatePlayEnabled(true)
                                    emptyView?.run {
                                        hideState(recyclerView)
                                    }
                                    adapter.setItems(result.data)
                                    // For example, opening with auto_play true and getting three
                                    // songs sets all three, clears the flag and the extra, then
                                    // plays them; a later reload does not play again.
                                    if (autoPlay) {
                                        autoPlay = false
                                        activity?.intent?.removeExtra("auto_play")
                                        playAll(createPlayAllInfo())
                                    }
                                }
                                // Load more is turned off after every success, so the list is
                                // filled by one result and never paged.
                                recyclerView.disableLoadMore()
                            }
                            is Error -> {
                                // Play-all is disabled and the error view's retry asks the
                                // ViewModel to load again.
                                updatePlayEnabled(false)
                                recyclerView.hideLoadView()
                                emptyView?.run {
                                    showError(recyclerView, result.message) {
                                        viewModel.retry()
                                    }
                                }
                            }
                        }
                    }
                })
        }.apply {
            // Registered once per created view; the matching unregister is in onDestroyView, so
            // the two must stay paired.
            EventBusHelper.register(this@MyRecentMusicFragment)
        }
    }

    /**
     * Left empty; the list arrives through the observer set up in onCreateViewInner.
     */
    override fun onInitData(bundle: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters after the base teardown, matching the registration made when the view was
        // created.
        EventBusHelper.unregister(this)
    }
}
