/*
 * Shows search results as a vertical grid of tab titles beside a pager that holds one result
 * fragment per tab. The shared SearchViewModel drives it: when a current item arrives that is not
 * yet checked, its keyword is resolved, then setupResultTabs builds the grid and focuses a tab,
 * and setupPager attaches a fresh pager adapter. Choosing a tab, by grid selection or by a click
 * routed through TabPresenter, moves the pager to the same index, so grid positions and pager
 * pages both index the tabs list. Other observers toggle the result container's visibility and
 * refocus the grid on refresh events.
 */
package com.netease.cloudmusic.app.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.leanback.tab.LeanbackViewPager
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.app.ChartTab
import com.netease.cloudmusic.app.RecommendTab
import com.netease.cloudmusic.app.RetryAction
import com.netease.cloudmusic.app.mine.SearchViewModel
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.bilog.event.ReportHelper
import com.netease.cloudmusic.bilog.putBITraceId
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import kotlin.reflect.KClass

class TVSearchResultFragment : ReportAndroidXFragment(R.layout.mr) {
    companion object {
        /**
         * Null keyword or type is sent as an empty string, and source and alg become an empty
         * string whether null or empty, so "" and null report the same value; the click event
         * carries this view as its data.
         */
        fun View.reportSearchClick(type: String?, keyword: String?, source: String?, trackID: String?, alg: String?) {
            val map = mutableMapOf<String, Any>()
            map["keyword"] = (keyword ?: "")
            map.putBITraceId(trackID)
            map["source"] = (source?.takeUnless {
                it.isEmpty()
            } ?: "")
            map["alg"] = (alg?.takeUnless {
                it.isEmpty()
            } ?: "")
            map["type"] = (type ?: "")
            map["_rqrefer"] = ReportHelper.getPageId() ?: ""
            map["_multirefers"] = ReportHelper.getMutableRefer() ?: ""
            EventBuilder.newClickEvent().setData(this).putAll(map).send()
        }
    }

    /**
     * Scoped to the parent fragment, else the activity, else this fragment, so the search screen
     * shares one SearchViewModel with its host; lazy because parentFragment and activity only
     * exist once attached.
     */
    private val viewModelLazy: Lazy<SearchViewModel> =
        lazy { ViewModelProvider(parentFragment ?: (activity ?: this)).get(SearchViewModel::class.java) }

    private val tabsLazy =
        lazy {
            // Three tabs when the activity is an ArtistDetailGuard reporting ready and
            // MultiTrackManager is open, six otherwise; the list is fixed on first access and
            // later changes to either condition do not alter it.
            if (activity?.let { it as? ArtistDetailGuard }?.run { isReady() } == true
                && MultiTrackManager.isOpen()
            ) {
                listOf(
                    ResourceHelper.helper.getString(R.string.dgi) to TVSearchMusicFragment::class,
                    ResourceHelper.helper.getString(R.string.dg2) to TVSearchPlaylistFragment::class,
                    ResourceHelper.helper.getString(R.string.dfw) to TVSearchArtistFragment::class,
                )
            } else {
                listOf(
                    ResourceHelper.helper.getString(R.string.dgi) to TVSearchMusicFragment::class,
                    ResourceHelper.helper.getString(R.string.dg2) to TVSearchPlaylistFragment::class,
                    ResourceHelper.helper.getString(R.string.dg4) to TVSearchPodcastFragment::class,
                    ResourceHelper.helper.getString(R.string.dfw) to TVSearchArtistFragment::class,
                    ResourceHelper.helper.getString(R.string.dgk) to TVSearchMVFragment::class,
                    ResourceHelper.helper.getString(R.string.dgm) to TVSearchProgramFragment::class
                )
            }
        }

    /**
     * Each entry pairs a tab title with the fragment class its page is created from; grid
     * positions and pager pages both use these indices.
     */
    private val tabs: List<Pair<String, KClass<out TVSearchPageFragmentBase<CardData>>>> by tabsLazy

    private val viewModel: SearchViewModel by viewModelLazy

    /**
     * Kept so the next setupResultTabs call can remove the old listener before adding a new one.
     */
    private var tabSelectedListener: OnChildViewHolderSelectedListener? = null

    private fun setupResultTabs(tabIndex: Int) {
        // A tab click selects that grid position, which fires the selection listener below and so
        // switches the pager as well.
        val tabAdapter = ArrayObjectAdapter(TabPresenter({ _, position ->
            requireView().findViewById<TvFocusVerticalGridView>(ResourceIds.resultTab).setSelectedPosition(position)
        }))
        val mAdapter = ItemBridgeAdapter(tabAdapter)
        val verticalGridView = requireView().findViewById<TvFocusVerticalGridView>(ResourceIds.resultTab)
        verticalGridView.adapter = mAdapter
        // Items are title-index pairs, for six tabs ("…",0) through ("…",5); TabPresenter reads
        // the index back on click.
        tabAdapter.setItems(
            tabs.mapIndexed { index, element -> element.first to index },
            PairDiffCallback()
        )
        // Tabs are rebuilt for every resolved keyword, so without this removal listeners would
        // pile up and each would move the pager again.
        tabSelectedListener?.let { verticalGridView.removeOnChildViewHolderSelectedListener(it) }
        verticalGridView.addOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                (0 until parent.childCount).forEach {
                    parent.getChildAt(it).isSelected = false
                }
                child.itemView.isSelected = true
                // Guards against a position with no matching tab before moving the pager; false
                // switches without smooth scrolling.
                if (position in tabs.indices) {
                    requireView().findViewById<LeanbackViewPager>(ResourceIds.resultViewPager).setCurrentItem(position, false)
                }
            }

        }.also { tabSelectedListener = it })
        with(verticalGridView) {
            // Posted so the grid has laid out its children first; if no child exists at tabIndex,
            // getChildAt returns null and the failing focus call is swallowed by runCatching.
            post {
                runCatching {
                    val view = getChildAt(tabIndex)
                    view.requestFocus()
                }
            }
        }
    }

    private fun setupPager() {
        val pager = requireView().findViewById<LeanbackViewPager>(ResourceIds.resultViewPager)
        // A new adapter is set on each resolve, so the pager rebuilds its pages from tabs.
        pager.adapter = ResultPagerAdapter(childFragmentManager)
    }

    private fun observeViewModel() {
        // Runs for each current item; the heading text is updated every time, but tabs and pager
        // are only rebuilt while the item is unchecked.
        viewModel.currentItemLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(ResourceIds.resultText).text =
                getString(R.string.dg_, it.cover)
            if (!it.isChecked) {
                viewModel.resolveKeyword(lifecycleScope, it.cover ?: "") { result, _ ->
                    runCatching {
                        // Focus the podcast tab when the resolved key matches, otherwise the first tab.
                        val index = when (result) {
                            // In the three-tab list no title matches, so indexOfFirst gives -1,
                            // and the focus request in setupResultTabs finds no child and does
                            // nothing.
                            viewModel.tabKey -> tabs.indexOfFirst { tab ->
                                tab.first == ResourceHelper.helper.getString(R.string.dg4)
                            }
                            else -> 0
                        }
                        setupResultTabs(index)
                        setupPager()
                    }
                }
                ElementBuilder.newBuilder(view).setPageId("page_tv_search_result").setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE).createParams()
                    .put("keyword", it.cover)
                    .put("source", it.subtitle)

            }
        })
        viewModel.resultLiveData.observe(viewLifecycleOwner, Observer {
            // Updates arriving while hidden are dropped, so the container keeps whatever
            // visibility it had.
            if (isHidden) {
                return@Observer
            }

            // Only ChartTab shows the container; RecommendTab and RetryAction make it INVISIBLE,
            // which keeps its layout space, and any other value leaves it unchanged.
            requireView().findViewById<ConstraintLayout>(ResourceIds.searchResultContainer).apply {
                when (it) {
                    is RecommendTab -> visibility = View.INVISIBLE
                    is ChartTab -> visibility = View.VISIBLE
                    is RetryAction -> {
                        visibility = View.INVISIBLE
                    }
                }
            }
        })

        // Each refresh event moves focus back to the tab grid after the next layout pass; a failed
        // request is ignored.
        viewModel.refreshEvent.observeWithNoStick(viewLifecycleOwner, Observer {
            requireView().findViewById<TvFocusVerticalGridView>(ResourceIds.resultTab).apply {
                post {
                    runCatching { requestFocus() }
                }
            }
        })
    }


    /**
     * Observers use viewLifecycleOwner, so they stop when the view is destroyed; tabs and pager
     * are only built once a keyword resolves.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ResultPagerAdapter(fragmentManager: FragmentManager) :
        FragmentStatePagerAdapter(fragmentManager) {

        /**
         * Matches the tab grid, so a selected grid position is always a valid page.
         */
        override fun getCount(): Int = tabs.size

        /**
         * Adding a tab type to tabsLazy needs a branch here too, since any class outside these six
         * throws IllegalStateException.
         */
        override fun getItem(position: Int): Fragment = when (tabs[position].second) {
            TVSearchMusicFragment::class -> TVSearchMusicFragment()
            TVSearchPlaylistFragment::class -> TVSearchPlaylistFragment()
            TVSearchArtistFragment::class -> TVSearchArtistFragment()
            TVSearchMVFragment::class -> TVSearchMVFragment()
            TVSearchPodcastFragment::class -> TVSearchPodcastFragment()
            TVSearchProgramFragment::class -> TVSearchProgramFragment()
            else -> throw IllegalStateException()
        }


        /**
         * An exception from the base restore is caught, printed and reported to Monitor under
         * "TVPagerAdapterRestoreState" with its message and stack trace instead of propagating.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            // Restoring saved state may throw; report it instead of crashing.
            try {
                super.restoreState(state, loader)
            } catch (e: Exception) {
                e.printStackTrace()
                ServiceFacade.get(Monitor::class.java).run {
                    logActiveReport(
                        "TVPagerAdapterRestoreState",
                        0.5,
                        "warn",
                        "message",
                        e.message,
                        "stacktrace",
                        e.stackTrace,
                        "activity:",
                        this@ResultPagerAdapter,
                    )
                }
            }
        }
    }

    /**
     * Binds the title-index pairs of the tab grid and reports clicks with the view and the pair's
     * index.
     */
    class TabPresenter(val onClick: (View, Int) -> Unit) : Presenter() {
        class TabViewHolder(val titleView: TextView) : ViewHolder(titleView)

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
            /**
             * Items must be Pairs or the cast throws; the title is set only when the holder is a
             * TabViewHolder and the first value is a String.
             */
            val pair = (item as Pair<*, *>)
            (viewHolder as? TabViewHolder)?.run {
                if (pair.first is String)
                    titleView.text = pair.first as String
            }
            /**
             * The casts rely on onCreateViewHolder always inflating a TextView; the text turns
             * black on focus and takes the other color when focus leaves.
             */
            viewHolder.view.setTvOnFocusAndHoverListener { hasFocus, v ->
                if (hasFocus) {
                    (v as TextView).setTextColor(Color.BLACK)
                } else {
                    (v as TextView).setTextColor(0x99FFFFFF.toInt())
                }
            }
            /**
             * ClickTracker.onClickBefore and onClickAfter bracket the click; when the index is
             * null, onClickAfter still runs before the exception, so the two calls stay paired.
             */
            viewHolder.view.setOnClickListener {
                ClickTracker.onClickBefore(it)
                val position = pair.second
                if (position == null) {
                    ClickTracker.onClickAfter(it)
                    throw NullPointerException("null cannot be cast to non-null type kotlin.Int")
                }
                onClick(it, (position as Int))
                ClickTracker.onClickAfter(it)
            }
        }

        /**
         * The root of R.layout.np must be a TextView, otherwise this cast throws when the grid
         * creates a row.
         */
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            return TabViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.np, parent, false) as TextView
            )
        }

        /**
         * Nothing is released on unbind; listeners set in onBindViewHolder are simply replaced on
         * the next bind.
         */
        override fun onUnbindViewHolder(viewHolder: ViewHolder) = Unit

    }

}
