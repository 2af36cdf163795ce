/*
 * Shows the recently played songs, or recent karaoke songs when the "isRecentKSong" argument is
 * set, as a horizontally snapping grid in which each item is one page of ten songs. fetchData
 * starts refreshRecent on the IO dispatcher, and the playlist observer in setupList splits the
 * result into ten-song chunks and posts a status object that the result observer maps to
 * status-view states. Grid selection feeds selectedCount, which redraws the page counter, while
 * the next and previous buttons post to countLiveData, which scrolls the grid. Purchase and
 * network events set empty, and the empty observer then reloads the list.
 */
package com.netease.cloudmusic.tv.mycollect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildSelectedListener
import androidx.leanback.widget.TvPagerSnapHelper
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.app.ChartTab
import com.netease.cloudmusic.app.MusicListViewModel
import com.netease.cloudmusic.app.PlaylistActivity
import com.netease.cloudmusic.app.PlaylistTab
import com.netease.cloudmusic.app.RecommendTab
import com.netease.cloudmusic.app.RetryAction
import com.netease.cloudmusic.app.StatusBase
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.TabViewModel
import com.netease.cloudmusic.app.TvMusicItemHolder
import com.netease.cloudmusic.app.presenter.PlaylistCardPresenter
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.putBIId as putId
import com.netease.cloudmusic.bilog.putBIType as putType
import com.netease.cloudmusic.iot.binding.IconTextRowBinding
import com.netease.cloudmusic.iot.binding.RecentPlayBinding
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.membership.bean.BuyMemberResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.ceil

@PageTrack(path = "page_tv_recentplay_sectab")
class RecentMusicFragment : BaseLazyLoadFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so requireBinding throws a
     * NullPointerException if it is called outside that window.
     */
    private var binding: RecentPlayBinding? = null
    private var controlBinding: IconTextRowBinding? = null
    private var statusController: StatusViewController? = null
    private val musicViewModel: MusicListViewModel by viewModels()
    private val memberViewModel: TabViewModel by viewModels()
    /**
     * Attached to the grid in setupList, so scrolling settles on whole pages.
     */
    private val snapHelper = TvPagerSnapHelper()

    companion object {
        // Stores the flag in the arguments Bundle; onCreate and initPlayAllButton read it back
        // from there.
        fun newInstance(isRecentKSong: Boolean): RecentMusicFragment {
            val f  = RecentMusicFragment()
            val data = Bundle()
            data.putBoolean("isRecentKSong", isRecentKSong)
            f.arguments = data
            return f
        }
    }

    private var pageCount: Int = 0
    /**
     * Backed by pageCount and recomputed each time selectedCount changes.
     */
    var totalPages: Int
        get() = pageCount
        set(value) {
            pageCount = value
        }

    /**
     * Zero-based index of the visible page; set by grid selection and changed by the page buttons.
     */
    var currentPage: Int = 0



    private fun requireBinding(): RecentPlayBinding {
        return binding!!
    }

    override fun fetchCachedData() {
    }

    private fun observeViewModels() {
        // Any completed purchase or network change sets empty to true, and the observer at the end
        // of this method turns that into a refresh.
        BuyStatusManager.buyStatusLiveData.observeWithNoStick(viewLifecycleOwner, Observer<BuyMemberResult> {
            IotLogger.d("MemberRightActivity", "购买成功，刷新最近播放页面")
            musicViewModel.empty.value = true
        })
        LiveEvents.NetworkState.liveData().observeWithNoStick(viewLifecycleOwner, Observer<Boolean> {
            musicViewModel.empty.value = true
        })
        // The value is a page index, and because each grid item is one page, scrolling to that
        // position shows the requested page.
        musicViewModel.countLiveData.observe(viewLifecycleOwner, Observer<Int> {
            IotLogger.logInfo("initListView", "initListView: $it")
            requireBinding().gridView.smoothScrollToPosition(it)
        })
        musicViewModel.selectedCount.observe(viewLifecycleOwner, Observer<Int> { count ->
            // ten songs make up one page
            totalPages = ceil(
                musicViewModel.playlistLiveData.value?.size?.div(10.0) ?: 0.0
            ).toInt()
            // count is the one-based page number set in onChildSelected.
            val text = PlaylistActivity.buildCountText(count, totalPages)

            // Setting the text is posted to the view's queue, so it runs after the current layout
            // pass instead of inside the observer call.
            controlBinding?.textView?.post(object : Runnable {
                override fun run() {
                    controlBinding?.textView?.text = text
                }

            })
            controlBinding?.firstIcon?.visibility = View.VISIBLE
            controlBinding?.secondIcon?.visibility = View.VISIBLE
        })

        musicViewModel.result.observe(viewLifecycleOwner, Observer<StatusBase> {
            // A non-empty list posts PlaylistTab, which re-enables the play-all button and shows
            // the counter at full opacity.
            if (it is PlaylistTab) {
                statusController?.showEmptyState()
                requireBinding().playAllButton.isClickable = true
                controlBinding?.textView?.alpha = 1f
                musicViewModel.needRefresh = true
            } else if (it is RecommendTab) {
                statusController?.showLoadingState()
            } else if (it is RetryAction) {
                // The retry callback reloads on the IO dispatcher, and the playlist observer then
                // posts a new status.
                statusController?.showError {
                    lifecycleScope.launch(Dispatchers.IO) {
                        musicViewModel.refreshRecent()
                    }
                }
            } else if (it is ChartTab) {
                statusController?.showLoading()
            }
        })
        // Every value triggers a reload, true or false, so this observer never checks the value
        // itself.
        musicViewModel.empty.observe(viewLifecycleOwner, Observer<Boolean> {
            lifecycleScope.launch(Dispatchers.IO) {
                musicViewModel.refreshRecent()
            }
        })
    }



    private fun setupPageButtons() {
        // firstIcon has the next-page icon. On the last page (index totalPages - 1) the click is
        // only tracked and nothing moves.
        controlBinding?.firstIcon?.setOnClickListener {
            // trackStart is paired with trackEnd on both return paths.
            ClickTracker.trackStart(it)
            if (currentPage == totalPages - 1) {
                ClickTracker.trackEnd(it)
                return@setOnClickListener
            }
            currentPage++
            musicViewModel.countLiveData.postValue(currentPage)
            ClickTracker.trackEnd(it)
        }
        // secondIcon has the previous-page icon and does nothing on page 0.
        controlBinding?.secondIcon?.setOnClickListener {
            ClickTracker.trackStart(it)
            if (currentPage == 0) {
                ClickTracker.trackEnd(it)
                return@setOnClickListener
            }
            currentPage--
            musicViewModel.countLiveData.postValue(currentPage)
            ClickTracker.trackEnd(it)
        }
    }

    private fun initPlayAllButton() {
        // The karaoke icon and text are swapped in only if the drawable resolves. Otherwise the
        // button keeps its default look but still plays karaoke.
        if (arguments != null && arguments!!.getBoolean("isRecentKSong")) {
            val drawable = ResourceHelper.getCompatDrawable(R.drawable.icon_ksong_play_all)
            if (drawable != null) {
                requireBinding().playAllButton.setIconSize(ViewUtils.dp2pxInt(24), ViewUtils.dp2pxInt(24))
                requireBinding().playAllButton.setLeftDrawable(drawable)
                requireBinding().playAllButton.setText(R.string.ksong_play_all)
            }
        }
        // A new TvMusicItemHolder wraps the button, and openKSong decides whether play-all opens
        // karaoke or normal playback.
        if (arguments != null && arguments!!.getBoolean("isRecentKSong")) {
            TvMusicItemHolder(requireBinding().playAllButton, musicViewModel).playAll(openKSong = true)
        } else {
            TvMusicItemHolder(requireBinding().playAllButton, musicViewModel).playAllDefault()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same flag picks the view model mode: kSongMode for karaoke, otherwise
        // reloadRequired.
        if (arguments != null && arguments!!.getBoolean("isRecentKSong")) {
            musicViewModel.kSongMode = true
        } else {
            musicViewModel.reloadRequired = true
        }
        (activity as? ArtistDetailGuard)?.isReady()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecentPlayBinding.inflate(inflater, container, false)
        controlBinding = requireBinding().pageArray
        return requireBinding().root
    }

    /**
     * All view references are cleared here, so a view recreated later builds new ones in
     * onCreateView and onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        controlBinding = null
        statusController = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller must exist before setupList and observeViewModels, because their
        // observers call it.
        statusController = StatusViewController(
                requireBinding().controlBar.root,
                requireBinding().group,
                requireBinding().controlBar.bottomBar.root
        )
        requireBinding().controlBar.bottomBar.labelText.text = ResourceHelper.getString(R.string.recent_play_empty)
        setupList()
        observeViewModels()
        initPlayAllButton()
        setupPageButtons()
        // Posts the recent-play page colour into the shared tab view model.
        memberViewModel.getTabIndex().postValue(ResourceHelper.getColor(R.color.recent_play_page_color))
        controlBinding?.secondIcon?.setImageDrawable(ResourceHelper.getCompatDrawable(R.drawable.icon_page_previous))
        controlBinding?.firstIcon?.setImageDrawable(ResourceHelper.getCompatDrawable(R.drawable.icon_page_next))


    }

    private fun setupList() {
        // Each item of this adapter is one ten-song chunk, which PlaylistCardPresenter renders as
        // a card.
        val rowAdaptet = ArrayObjectAdapter(PlaylistCardPresenter(musicViewModel, 5))
        musicViewModel.playlistLiveData.observe(viewLifecycleOwner, Observer<List<MusicInfo>> {
            // An empty or null list posts ChartTab, which the result observer shows as loading.
            // The adapter keeps its old items in that case.
            if (it.isNullOrEmpty()) {
                musicViewModel.result.postValue(ChartTab())
            } else {
                musicViewModel.result.postValue(PlaylistTab())
                requireBinding().countText.text = "(${it.size})"
                rowAdaptet.setItems(MusicListViewModel.splitIntoChunks(it, 10), null)
            }
        })
        val listRowAdapter = ItemBridgeAdapter(rowAdaptet)
        requireBinding().gridView.adapter = listRowAdapter
        requireBinding().gridView.setOnChildSelectedListener(object : OnChildSelectedListener {
            // Keeps currentPage in step with focus and publishes the one-based page number used by
            // the counter text.
            override fun onChildSelected(view2: ViewGroup?, view: View?, i: Int, l: Long) {
                currentPage = i
                musicViewModel.selectedCount.value = i.plus(1)
            }

        })
        snapHelper.attachToRecyclerView(requireBinding().gridView)

    }

    /**
     * Adds a type of "spm" and an id of "song" to the tracking parameters from the base class.
     */
    override fun getViewDynamicParams(): MutableMap<String, Any> {
        val data = super.getViewDynamicParams()
        data.putType("spm")
        data.putId("song")
        return data
    }

    /**
     * The reload runs on the IO dispatcher in lifecycleScope, and its results come back through
     * the LiveData observers.
     */
    override fun fetchData() {
        lifecycleScope.launch(Dispatchers.IO) {
            musicViewModel.refreshRecent()
        }
    }

}
