/*
 * Shows the user's recently played voice programs in a list that RecentPodcastViewModel loads,
 * switching the empty view between loading, content, empty and error states. Long-pressing a row
 * asks for confirmation, then observes the view model's delete result, showing a blocking dialog
 * until a final result arrives and removing the row on success. The play-all button lives in the
 * parent MyRecentPlayFragment; this fragment binds its click to play every listed program and
 * enables or dims it while the parent's current tab is 1. An EventBus registration lasts from view
 * creation until onDestroyView.
 */
package com.netease.cloudmusic.recent.podcast

import android.app.Dialog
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
import com.netease.cloudmusic.audio.player.PlayerController
import com.netease.cloudmusic.audio.player.PlayRequest
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub
import com.netease.cloudmusic.ColorRes
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.StringRes
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.podcast.VoiceAdapter
import com.netease.cloudmusic.podcast.VoiceListFragmentBase
import com.netease.cloudmusic.recent.Error
import com.netease.cloudmusic.recent.Loading
import com.netease.cloudmusic.recent.MyRecentPlayFragment
import com.netease.cloudmusic.recent.MyRecentPlayFragment.RecentPlayCallback
import com.netease.cloudmusic.recent.RecentResult
import com.netease.cloudmusic.recent.RecentSuccess
import com.netease.cloudmusic.service.api.ICompatReverseInvokeService
import com.netease.cloudmusic.utils.ClickBindable
import com.netease.cloudmusic.utils.ConfirmDialog
import com.netease.cloudmusic.utils.EventBusHelper
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewStateUtils
import org.renrevo.android.nova.widget.NovaRecyclerView

class MyRecentVoiceFragment : VoiceListFragmentBase(), ClickBindable, RecentPlayCallback {

    private lateinit var recyclerView: NovaRecyclerView<Program>
    private var emptyView: View? = null

    /**
     * Holds the last state given to setPlayEnabled, so that bindPlayButton can apply it to a
     * button bound after the list has loaded.
     */
    private var playEnabled: Boolean = false
    /**
     * Read from the activity intent in onCreateViewInner; when true, every successful non-empty
     * load calls handleAutoPlay.
     */
    private var autoPlay: Boolean = false

    private val viewModel: RecentPodcastViewModel by viewModels()

    /**
     * Built on first use. Dimming is cleared and outside touches are ignored, so the dialog stays
     * until the delete observer dismisses it on Success or Error.
     */
    private val loadingDialog: Dialog by lazy {
        (ServiceFacade.get("compatInvoke") as ICompatReverseInvokeService).createPageLoadingDialog(context).apply {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setCanceledOnTouchOutside(false)
        }
    }
    /**
     * Created on first access with the view model's play extra info. Its long-press listener
     * starts a delete only after the user confirms the dialog.
     */
    private val adapter by lazy {
        VoiceListAdapter(
            viewModel.playExtraInfo(),
            object : VoiceListAdapter.ItemLongClickListener {
                override fun onItemDelete(
                    delProgram: Program,
                    position: Int
                ) {
                    // With no context, for example when detached, the long press does nothing.
                    context?.let { context ->
                        ConfirmDialog().show(context, context.getString(StringRes.removeRecentVoice)) {
                            observeDeleteResult(delProgram, position)
                        }
                    }
                }
            }, Pair("61924f2c467e842a4fdec875", "61916e6997bd5f9df890f749"))
    }

    /**
     * Each confirmed delete gets its own LiveData from the view model and its own observer, bound
     * to the view lifecycle.
     */
    private fun observeDeleteResult(delMusic: Program, position: Int) {
        val c = viewModel.deleteProgram(delMusic, position)
        c.observe(viewLifecycleOwner, object : Observer<RecentResult<Int>> {
            override fun onChanged(result: RecentResult<Int>) {
                var isLoading = false
                when (result) {
                    is Loading -> {
                        isLoading = true
                        loadingDialog.show()
                    }

                    is RecentSuccess -> {
                        loadingDialog.dismiss()
                        LoginHelper.toast(StringRes.deleteSuccess)
                        // The index comes from result.data, while the notifications below use the
                        // long-pressed position.
                        adapter.items.removeAt(result.data)
                        adapter.notifyItemRemoved(position)
                        // Refreshes the rows after the removed one so that their
                        // position-dependent binding updates; for example, deleting position 2 of
                        // 5 leaves 4 items and notifies the range (2, 4).
                        adapter.notifyItemRangeChanged(position, adapter.itemCount)

                        // Deleting the last remaining program disables play-all and shows the
                        // no-record text in place of the list.
                        if (adapter.items.isEmpty()) {
                            setPlayEnabled(false)
                            emptyView?.let {
                                ViewStateUtils.showEmpty(
                                    it,
                                    recyclerView,
                                    getString(StringRes.noRecentMusicRecord)
                                )
                            }
                        }
                    }
                    is Error -> {
                        loadingDialog.dismiss()
                        LoginHelper.toast(StringRes.deleteFailed)

                    }
                }
                // The loading state keeps the observer until a final result arrives
                if (isLoading.not()) {
                    // Detaching after Success or Error means each delete is applied at most once;
                    // a later emission on the same LiveData would otherwise remove another row.
                    c.removeObserver(this)
                }
            }

        })
    }

    override fun getVoiceAdapter(): VoiceAdapter {
        return adapter
    }

    override fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // If the activity or its intent is missing, auto play stays off.
        autoPlay = activity?.intent?.getBooleanExtra("auto_play", false) ?: false

        return inflater.inflate(LayoutRes.fragmentRecentVoice, container, false)
            .apply {
                recyclerView = findViewById(IdRes.recentMusicRecyclerView)
                emptyView = findViewById(IdRes.emptyView)
            }
            .apply {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context).apply {
                    // Children return to the recycled pool when the RecyclerView detaches from its
                    // window.
                    setRecycleChildrenOnDetach(true)
                }
                recyclerView.adapter = adapter

                val context = recyclerView.context

                recyclerView.setTextColor(ContextCompat.getColor(context, ColorRes.recyclerTextColor))

                recyclerView.setHasFixedSize(true)
                // Loading starts every time the view is created; the error state's retry action
                // calls this again.
                viewModel.loadPrograms()
                viewModel.programs().observe(viewLifecycleOwner, object : Observer<RecentResult<List<Program>>> {
                    override fun onChanged(result: RecentResult<List<Program>>) {
                        when (result) {
                            is Loading -> {
                                emptyView?.let { ViewStateUtils.showLoading(it,recyclerView) }
                                // The Loading state shows both the empty view's loading state and
                                // the list's own load view.
                                recyclerView.showLoadView()
                            }
                            is RecentSuccess -> {
                                if (result.data.isEmpty()) {
                                    setPlayEnabled(false)
                                    emptyView?.let {
                                        ViewStateUtils.showEmpty(
                                            it,
                                            recyclerView,
                                            getString(StringRes.noRecentMusicRecord)
                                        )
                                    }
                                } else {
                                    setPlayEnabled(true)
                                    emptyView?.let {
                                        ViewStateUtils.showContent(
                                            it,
                                            recyclerView,
                                        )
                                    }

                                    adapter.setItems(result.data)
                                    if (autoPlay) {
                                        handleAutoPlay(viewModel.playExtraInfo())
                                    }
                                }
                                // All programs arrive in a single result, so load-more is turned
                                // off after every success, including an empty one.
                                recyclerView.disableLoadMore()
                            }
                            is Error -> {
                                setPlayEnabled(false)
                                // On error the list's load view is hidden and play-all is disabled
                                // before the error view offers a retry.
                                recyclerView.hideLoadView()
                                emptyView?.let {
                                    ViewStateUtils.showError(
                                        it,
                                        recyclerView,
                                        result.exception
                                    ) {
                                        viewModel.loadPrograms()
                                    }
                                }
                            }
                        }
                    }
                })
            }
            .also { EventBusHelper.instance.register(this) }
    }

    /**
     * Unregisters before the base teardown, balancing the register call at the end of
     * onCreateViewInner.
     */
    override fun onDestroyView() {
        EventBusHelper.instance.unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreatedExtra(savedInstanceState: Bundle?) {}

    /**
     * A message with code 1213 passes its object to the view model only when it is a Program;
     * otherwise null is passed.
     */
    override fun handleMessage(msg: Message) {
        if (msg.what == 1213) {
            viewModel.updateProgram(msg.obj as? Program)
        }
    }

    /**
     * Only calls NeteaseMusicUtils.prepareAutoPlay; the given PlayExtraInfo is not used here.
     */
    private fun handleAutoPlay(playExtraInfo: PlayExtraInfo) {
        NeteaseMusicUtils.prepareAutoPlay()
    }

    private fun getParentPlayView() = (parentFragment as? MyRecentPlayFragment)?.playAllView()

    /**
     * Plays the whole current adapter list at once, using the view model's extra info. An empty or
     * null list starts nothing.
     */
    private fun playAll() {
        adapter.items.takeIf {
            it.isNullOrEmpty().not()
        }?.let {
            val info = viewModel.playExtraInfo()
            PlayerController.play(activity, PlayRequest(it).apply {
                setPlayNow(true)
                setPlayExtraInfo(info)
            })
        }
    }

    /**
     * A null button gets no listener. Each click is wrapped in ClickTracker start and end calls,
     * plays everything, and logs a play_all click on the recent play sound tab. The stored state
     * is then reapplied, so a button bound late reflects the last load or delete.
     */
    override fun bindPlayButton(button: View?) {
        button?.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            playAll()
            AnalyticsHub.Companion.getInstance().logClick(button, {
                it.put("page", "carplay_apk_homepage")
                it.put("subpage", "recent_play")
                it.put("module", "sound_tab")
                it.put("target", "play_all")
            }, {
                setEventId("61924e6eea32807cfa7b6605")
            })
            ClickTracker.onClickEnd(view)
        }
        setPlayEnabled(playEnabled)
    }

    /**
     * The state is always stored, but the parent's view changes only when the parent is
     * MyRecentPlayFragment and its current tab is 1. Otherwise the state waits for bindPlayButton.
     */
    private fun setPlayEnabled(enable: Boolean) {
        playEnabled = enable
        (parentFragment as? MyRecentPlayFragment)?.let {
            if (it.currentTab() == 1) {
                getParentPlayView()?.let {
                    it.isEnabled = enable
                    // Enabled gives alpha 1 and tag true; disabled gives alpha 0.5 and a null tag.
                    it.alpha = if (enable) 1f else 0.5f
                    if (enable) {
                        it.tag = true
                    } else {
                        it.tag = null
                    }
                }
            }
        }

    }
}
