/*
 * Shows a five-column grid of playlists recommended for the view model's playlistId, loaded in the
 * background and displayed at most MAX_ITEM_COUNT at a time. onViewCreated sets up the scroll view
 * and grid, starts LoadRcmdPlaylistTask, wires the refresh button and registers a global focus
 * listener. The task fetches and parses the list off the main thread, then hands it back through a
 * weak reference to onPlaylistsLoaded or showError. The loaded items sit in the pendingSubscribers
 * queue, which updateListHeight sizes the grid from and updateVisibleItems rotates on refresh or
 * resume. onDestroyView unregisters the listener and cancels the task.
 */
package com.netease.cloudmusic.tv.atmosphere.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ItemBridgeAdapter
import com.netease.cloudmusic.app.PlaylistSimple
import com.netease.cloudmusic.app.adapter.PlaylistAdapter
import com.netease.cloudmusic.app.ui.MusicVerticalGridView
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.app.ui.ToastUtils as ToastUtil
import com.netease.cloudmusic.bilog.event.ElementBuilder as BiLogClient
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.iot.ViewIds
import com.netease.cloudmusic.network.ApiClient
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.task.AsyncLoadTask
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.atmosphere.viewmodel.AtmosphereViewModel
import com.netease.cloudmusic.tv.atmosphere.presenter.RcmdModeSource
import com.netease.cloudmusic.tv.atmosphere.widget.BackListenNestedScrollView
import com.netease.cloudmusic.tv.util.TvModeUtils
import com.netease.cloudmusic.utils.IotLogger as AppLogger
import com.netease.cloudmusic.utils.DimenUtils
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue
import kotlin.math.ceil

/**
 * 推荐歌单列表界面
 */
class AtmosphereRcmdPlaylistFragment : ReportAndroidXFragment(R.layout.d1) {
    /**
     * Activity-scoped, so its playlistId serves as both the adapter's source key and the request's
     * resourceId.
     */
    private val viewModel: AtmosphereViewModel by activityViewModels()
    /**
     * Kept so onDestroyView can cancel the outstanding load.
     */
    private var loadTask: LoadRcmdPlaylistTask? = null

    private val adapter by lazy {
        // Lazy, so the activity-scoped view model is first read in onViewCreated, after the
        // fragment is attached.
        PlaylistAdapter(RcmdModeSource(viewModel.playlistId, "PLAYLIST_RCMD_MODE"))
    }

    /**
     * Holds every loaded playlist; updateVisibleItems moves items from head to tail instead of
     * removing them, so its size stays the total count.
     */
    private val pendingSubscribers: Queue<PlaylistSimple> = LinkedList<PlaylistSimple>()

    private val focusListener by lazy {
        object : ViewTreeObserver.OnGlobalFocusChangeListener {
            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                // Only focus landing on these two view ids triggers scrolling; every other focus
                // change is ignored.
                newFocus?.takeIf {
                    it.id == R.id.hu || it.id == R.id.a_t
                }?.let {
                    // 自动滚动到选中的view
                    val spaceSize = 245
                    val pos = IntArray(2)
                    it.getLocationOnScreen(pos)
                    // Offset from the focused view's screen top to a fixed 245 dp line; e.g. if
                    // dpToPx(245) gives 490 and the view is at y=900, the page scrolls down 410
                    // px, while a view above that line gives a negative value and scrolls up.
                    val scrollY = pos[1] - DimenUtils.dpToPx(spaceSize)

                    view?.findViewById<BackListenNestedScrollView>(ViewIds.scrollView)
                        ?.smoothScrollBy(0, scrollY)
                }
            }
        }
    }

    private fun showError() {
        if (isDetached) return
        try {
            // A missing view makes !! throw a NullPointerException, which the empty catch
            // swallows, skipping the remaining visibility changes.
            view?.findViewById<LinearLayout>(ViewIds.errorState)!!.visibility = View.VISIBLE
            view?.findViewById<MusicVerticalGridView>(ViewIds.rcmdList)!!.visibility =
                View.GONE
            view?.findViewById<TVButton>(ViewIds.rcmdRefresh)!!.visibility = View.GONE
        } catch (ignore: NullPointerException) {

        }
    }

    private fun onPlaylistsLoaded(playlistSubscribers: List<PlaylistSimple>?) {
        if (isDetached) return
        try {
            // A null result (missing JSON data) and an empty list both lead to the error state.
            if (playlistSubscribers.isNullOrEmpty()) {
                showError()
                return
            }

            view?.findViewById<LinearLayout>(ViewIds.errorState)!!.visibility = View.INVISIBLE
            view?.findViewById<MusicVerticalGridView>(ViewIds.rcmdList)!!.visibility =
                View.VISIBLE
            // Replaces rather than appends, so reloading never duplicates entries.
            pendingSubscribers.clear()
            pendingSubscribers.addAll(playlistSubscribers)
            // Height is computed from the new queue before the first batch is shown.
            updateListHeight()
            updateVisibleItems()
        } catch (ignore: NullPointerException){

        }
    }

    /**
     * 展示一批歌单，数据超过 MAX_ITEM_COUNT 个时按队列轮换
     */
    private fun updateVisibleItems() {
        var items: List<PlaylistSimple>
        // Below the limit every item is shown in queue order without rotating; exactly
        // MAX_ITEM_COUNT items take the rotation branch, which moves all 20 and leaves the order
        // unchanged.
        if (pendingSubscribers.size < MAX_ITEM_COUNT) {
            items = pendingSubscribers.toList()
        } else {
            val list = ArrayList<PlaylistSimple>()
            repeat(MAX_ITEM_COUNT) {
                // Each poll/offer moves the head to the tail; e.g. with 25 items the first call
                // shows 1–20 and leaves 21–25,1–20, so the next shows 21–25 then 1–15.
                pendingSubscribers.poll().apply {
                    list.add(this)
                    pendingSubscribers.offer(this)
                }
            }
            items = list
        }
        adapter.setItems(items, null)
        // Refresh becomes visible once a batch is shown; showError hides it again.
        view?.findViewById<TVButton>(ViewIds.rcmdRefresh)!!.visibility = View.VISIBLE
    }

    /**
     * 根据实际数据设置矩形框高度
     */
    private fun updateListHeight() {
        val spaceSize = 24//item 间间隔
        var itemCount = pendingSubscribers.size
        if (itemCount > MAX_ITEM_COUNT) {
            itemCount = MAX_ITEM_COUNT
        }//最多按 MAX_ITEM_COUNT 个item计算高度
        val view = this.view?.findViewById<MusicVerticalGridView>(ViewIds.rcmdList)!!
        val params = view.layoutParams as ViewGroup.LayoutParams
        val itemHeight = 189//item高度
        // Rows round up at five per row: 12 items give 3 rows, 20 give 4.
        val itemRows = ceil(itemCount.toDouble() / 5).toInt()//item行数，每行5个
        val topSpace = 40//view顶部与第一行item间隔
        val bottomSpace = 8//矩形框底部与view底部间隔
        // Rows of items plus the gaps between rows plus top and bottom padding; for 12 items that
        // is 3×189 + 2×24 + 8 + 40 = 663 dp, converting each term separately.
        val height =
            DimenUtils.dpToPx(itemHeight) * itemRows + (itemRows - 1) * DimenUtils.dpToPx(spaceSize) +
                    DimenUtils.dpToPx(bottomSpace) + DimenUtils.dpToPx(topSpace)
        params.height = height
        view.layoutParams = params
    }


    /**
     * Holds the fragment weakly so a pending request does not keep a destroyed fragment alive.
     */
    internal class LoadRcmdPlaylistTask(
        context: Context?,
        fragment: AtmosphereRcmdPlaylistFragment,
        private val resourceId: Long
    ) : AsyncLoadTask<Void, List<PlaylistSimple>?>(context, "加载中") {
        private val fragmentRef = WeakReference(fragment)

        /**
         * A failed request shows the error state only if the fragment is still reachable.
         */
        override fun onError(e: Throwable?) {
            super.onError(e)
            val fragment = fragmentRef.get()
            fragment?.showError()
        }

        override fun realDoInBackground(vararg params: Void?): List<PlaylistSimple>? {
            return ApiClient.request("playlist/tv/immersive/rcmd")
                .param("resourceId", resourceId)
                .parse<List<PlaylistSimple>>(PlaylistJsonParser)
        }

        /**
         * result may be null; onPlaylistsLoaded treats that like an empty list.
         */
        override fun realOnPostExecute(result: List<PlaylistSimple>?) {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                fragment.onPlaylistsLoaded(result)
            }
        }

        private object PlaylistJsonParser : JsonParser<List<PlaylistSimple>> {
            override fun parse(json: JSONObject): List<PlaylistSimple>? {
                val resultList = mutableListOf<PlaylistSimple>()
                // Returns null when data or playlistDataVOS is absent or null; an empty array
                // yields an empty list, and missing fields in an entry fall back to
                // optLong/optString defaults instead of throwing.
                if (!json.isNull("data")) {
                    val dataObject = json.getJSONObject("data")
                    if (!dataObject.isNull("playlistDataVOS")) {
                        val arr = dataObject.getJSONArray("playlistDataVOS")
                        for (i in 0 until arr.length()) {
                            val simpleDTO = arr.getJSONObject(i)
                            resultList.add(
                                PlaylistSimple(
                                    id = simpleDTO.optLong("id"),
                                    playCount = simpleDTO.optLong("playCount"),
                                    coverImgUrl = simpleDTO.optString("coverImgUrl"),
                                    name = simpleDTO.optString("name")
                                )
                            )
                        }
                        return resultList
                    }
                }
                return null
            }
        }
    }

    override fun onDestroyView() {
        view?.let {
            it.viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
        }
        // Stops the load when the view goes away, alongside the weak reference in the task.
        loadTask?.cancel(true)
        AppLogger.log("AtmosphereRcmdPlaylistFragment", "onDestroyView")
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Only once data has loaded: each resume scrolls back to the top and shows the next batch,
        // which rotates the queue when it holds at least MAX_ITEM_COUNT items.
        if(pendingSubscribers.isNotEmpty()){
            view?.findViewById<BackListenNestedScrollView>(ViewIds.scrollView)!!
                .focusAndScrollToTop()
            updateVisibleItems()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scrollView = view.findViewById<BackListenNestedScrollView>(ViewIds.scrollView)
        // Requires the parent fragment to be an AtmosphereModeFragmentBase, otherwise the cast
        // throws; its tab layout is what the scroll view focuses when reaching the top.
        scrollView.focusedViewWhenToTop = (parentFragment as AtmosphereModeFragmentBase).tabLayout
        // Fading edges stay on only in elderly mode.
        if (!TvModeUtils.isElderlyMode) {
            scrollView.mShowFadingTop = false
            scrollView.mShowFadingBottom = false
        }
        view.findViewById<MusicVerticalGridView>(ViewIds.rcmdList).apply {
            adapter = ItemBridgeAdapter(this@AtmosphereRcmdPlaylistFragment.adapter)
            // Five columns, matching the divisor used by updateListHeight.
            setNumColumns(5)
            // The grid does not scroll on its own; the outer scroll view moves it, and
            // updateListHeight makes it tall enough for all visible rows.
            isNestedScrollingEnabled = false
            focusScrollStrategy = BaseGridView.FOCUS_SCROLL_ITEM
            setNeedVerticalShake(false)
        }
        // A fresh load starts each time the view is created; the reference is kept for
        // cancellation.
        LoadRcmdPlaylistTask(context, this, viewModel.playlistId).apply {
            doExecute()
            loadTask = this
        }

        view.findViewById<TVButton>(ViewIds.rcmdRefresh).apply {
            setOnClickListener {
                ClickTracker.onClickStart(it)
                // With MAX_ITEM_COUNT or fewer items there is nothing new to rotate in, so a toast
                // is shown; with more, the page scrolls to the top and the next batch appears.
                if (pendingSubscribers.size <= MAX_ITEM_COUNT) {
                    ToastUtil.showToastResource(R.string.dcp)
                } else {
                    this@AtmosphereRcmdPlaylistFragment.view
                        ?.findViewById<BackListenNestedScrollView>(ViewIds.scrollView)!!
                        .focusAndScrollToTop()
                    updateVisibleItems()
                }
                ClickTracker.onClickEnd(it)
            }
        }

        // Registers the scroll view as an exposure-reported page for analytics.
        BiLogClient.page(scrollView)
            .pageName("mod_tv_atmosphere_listen_songlist")
            .reportPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
            .create()
            .param("spm")
            .value("recommend_song")

        // Paired with the removal in onDestroyView.
        view.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
    }

    companion object {
        /**
         * Caps both the items shown at once and the rows used for the height: 20 items make 4
         * rows.
         */
        private const val MAX_ITEM_COUNT = 20
    }
}
