/*
 * Runs a TV search landing screen that shows recent-search chips, hot keywords and keyword
 * suggestions, all driven by a shared SearchViewModel. onViewCreated hides the hot and suggestion
 * groups, registers the LiveData observers and then asks the view model for hot cards, and the
 * observers redraw their sections as data arrives. Tapping a history chip writes the keyword, a
 * loading flag and a current item into the view model. A change to currentItemLiveData while not
 * loading shows suggestions for a non-empty title, or restores the hot and history sections for an
 * empty one.
 */
package com.netease.cloudmusic.app.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.ColorUtils
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.TVVerticalGridView
import androidx.leanback.widget.TvHorizontalGridView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.netease.cloudmusic.app.RetryAction
import com.netease.cloudmusic.app.StatusBase
import com.netease.cloudmusic.app.mine.PlaylistInfo
import com.netease.cloudmusic.app.mine.SearchViewModel
import com.netease.cloudmusic.app.presenter.HotSearchPresenter
import com.netease.cloudmusic.app.presenter.SearchKeywordPresenter
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.app.viewmodel.datasource.SearchHistory
import com.netease.cloudmusic.TvHotWord
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.ui.TvCustomerFlowBoxLayout
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewUtils

class TVSearchFragment : ReportAndroidXFragment(R.layout.fragment_tv_search) {
    /**
     * Resolves the owner as the parent fragment, else the activity, else this fragment, so other
     * users of that owner share one instance. Being lazy, it is first built in onViewCreated, when
     * the fragment is attached.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(parentFragment ?: activity ?: this).get(SearchViewModel::class.java)
    }
    /**
     * Each presenter-backed adapter is created once and reused, and every data update only
     * replaces its items.
     */
    private val hotAdapter by lazy { ArrayObjectAdapter(HotSearchPresenter(searchViewModel)) }
    private val hotBridgeAdapter by lazy { ItemBridgeAdapter(hotAdapter) }
    private val rcmdAdapter by lazy { ArrayObjectAdapter(SearchKeywordPresenter(searchViewModel)) }
    private val rcmdBridgeAdapter by lazy { ItemBridgeAdapter(rcmdAdapter) }

    /**
     * INVISIBLE rather than GONE keeps the error view's space in the layout.
     */
    private fun hideErrorView() {
        requireView().findViewById<View>(ResourceIds.tvErrorState).visibility = View.INVISIBLE
    }

    private fun bindObservers() {

        // Rebuilds every history chip on each emission.
        searchViewModel.historyLiveData.observe(viewLifecycleOwner, Observer<List<SearchHistory>> { mutableList->
            requireView().findViewById<TvCustomerFlowBoxLayout>(ResourceIds.recent_search_container).removeAllViews()
            if (mutableList.isEmpty().not()) {
                requireView().findViewById<LinearLayout>(ResourceIds.recentSearchGroup).visibility = View.VISIBLE


                IotLogger.log("TVSearchActivity", "mutableList.size: ${mutableList.size}")

                // Reversed so the list's last entry becomes the first chip, for example [a, b, c]
                // yields chips c, b, a.
                for (item in mutableList.reversed()) {
                    val btn = TVButton(requireView().findViewById<ViewGroup>(ResourceIds.recent_search_container).context, null).apply {
                        text = item.toShow
                        isClickable = true
                        isFocusable = true
                        maxWidth = ViewUtils.dp2pxInt(300)
                        setSingleLine()
                        ellipsize = TextUtils.TruncateAt.END
                        // Alpha 153 out of 255 gives white at about 60% opacity.
                        setTextColor(ColorUtils.setAlphaComponent(0xFFFFFF, 153))

                        applyLayoutParams(
                            customHeight = ViewUtils.dp2pxInt(38),
                            textSize = 18,
                            customRadius = 50,
                            paddingLeft = ViewUtils.dp2pxInt(18),
                            paddingRight = ViewUtils.dp2pxInt(18),
                            textColorNormal = ColorUtils.setAlphaComponent(0xFFFFFF, 153),
                        )
                        setOnClickListener {
                            ClickTracker.onClickStart(it)
                            // The loading flag is set before currentItemLiveData, so this
                            // fragment's currentItem observer sees loading as true and skips the
                            // suggestion branch for history taps. The item carries the literal
                            // cover "history".
                            searchViewModel.keywordLiveData.value = item.toShow

                            searchViewModel.loadingLiveData.value = true
                            searchViewModel.currentItemLiveData.value = PlaylistInfo().apply {
                                title = item.toShow
                                cover = "history"
                            }
                            ClickTracker.onClickEnd(it)
                        }
                    }
                    val lParam = FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Right and bottom margins of 20 raw pixels, not dp, space the chips in
                        // the flow box.
                        setMargins(0, 0, 20, 20)
                    }

                    requireView().findViewById<TvCustomerFlowBoxLayout>(ResourceIds.recent_search_container).addView(
                        btn,
                        lParam
                    )
                }
            } else {
                requireView().findViewById<LinearLayout>(ResourceIds.recentSearchGroup).visibility = View.GONE
            }
        })
        // Acts only while the loading flag is not true, and a null flag counts as not loading.
        searchViewModel.currentItemLiveData.observeWithNoStick(viewLifecycleOwner, Observer {
            if (searchViewModel.loadingLiveData.value != true) {
                // A null item also gives a null title and takes this branch.
                if (it?.title.isNullOrEmpty()) {
                    // The hot and history groups come back only when hot cards were already
                    // loaded.
                    if (searchViewModel.cardsLiveData.value.isNullOrEmpty().not()) {
                        requireView().findViewById<Group>(ResourceIds.tvHotSearchGroup).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(ResourceIds.recentSearchGroup).visibility = View.VISIBLE
                    }
                    // A RetryAction status reopens the error state, though showEmptyState still
                    // returns early when history exists.
                    if (searchViewModel.playlistLiveData.value is RetryAction) {
                        showEmptyState()
                    } else {
                        hideErrorView()
                    }
                    requireView().findViewById<Group>(ResourceIds.tvRcmdGroup).visibility = View.INVISIBLE
                } else {
                    hideErrorView()
                    requireView().findViewById<Group>(ResourceIds.tvHotSearchGroup).visibility = View.INVISIBLE
                    requireView().findViewById<LinearLayout>(ResourceIds.recentSearchGroup).visibility = View.INVISIBLE
                    requireView().findViewById<Group>(ResourceIds.tvRcmdGroup).visibility = View.VISIBLE
                    // it is non-null here, because a null item would have taken the empty-title
                    // branch.
                    requireView().findViewById<TextView>(ResourceIds.rcmdText).text = getString(R.string.search_rcmd_title, it!!.title)
                    // Results come back through suggestionsLiveData, which the observer below
                    // renders.
                    searchViewModel.loadSuggestions(it?.title ?: "")
                }
            }
        })
        // An empty list hides only the title text and leaves the group's current visibility
        // unchanged.
        searchViewModel.cardsLiveData.observe(viewLifecycleOwner, Observer<List<TvHotWord>> {
            if (it.isEmpty()) {
                requireView().findViewById<TextView>(ResourceIds.tvHotTitle).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<Group>(ResourceIds.tvHotSearchGroup).visibility = View.VISIBLE
                requireView().findViewById<TvHorizontalGridView>(ResourceIds.tvHotList).apply {
                    adapter = hotBridgeAdapter
                    // Clearing and then adding at index 0 replaces the whole list with the new
                    // cards.
                    hotAdapter.clear()
                    hotAdapter.addAll(0, it)
                }
                hideErrorView()
            }
        })
        // Rebinds the adapter and replaces all suggestion rows on each emission, including an
        // empty list.
        searchViewModel.suggestionsLiveData.observe(viewLifecycleOwner, Observer<List<PlaylistInfo>> {
            requireView().findViewById<TVVerticalGridView>(ResourceIds.tvSearchRcmdList).apply {
                adapter = rcmdBridgeAdapter
                rcmdAdapter.clear()
                rcmdAdapter.addAll(0, it)
            }

        })
        // Only RetryAction statuses are handled, and every other status is ignored here.
        searchViewModel.playlistLiveData.observe(viewLifecycleOwner, Observer<StatusBase> {
            if (it is RetryAction) {
                showEmptyState()
            }
        })
    }

    /**
     * Shows the error view only when there is no history to display. Null history counts as empty.
     */
    private fun showEmptyState() {
        if (searchViewModel.historyLiveData.value.isNullOrEmpty().not())
            return
        requireView().findViewById<View>(ResourceIds.tvErrorState).visibility = View.VISIBLE
        // Image and message are picked by whether the device is a TV.
        if (NeteaseMusicUtils.isTvDevice()) {
            requireView().findViewById<ImageView>(ResourceIds.errorImage).setImageResource(R.drawable.ic_error_tv)
            requireView().findViewById<TextView>(ResourceIds.errorText).text = getString(R.string.error_tip_tv)
        } else {
            requireView().findViewById<ImageView>(ResourceIds.errorImage).setImageResource(R.drawable.ic_error_default)
            requireView().findViewById<TextView>(ResourceIds.errorText).text = getString(R.string.error_tip_default)
        }

        // Retry reloads the hot cards. Each call replaces the previous click listener instead of
        // stacking listeners.
        requireView().findViewById<TVButton>(ResourceIds.errorButton).setOnClickListener {
            ClickTracker.onClickStart(it)
            searchViewModel.loadPlaylistCards()
            ClickTracker.onClickEnd(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initial state: hot and suggestion groups stay hidden until their observers have data.
        requireView().findViewById<Group>(ResourceIds.tvHotSearchGroup).visibility = View.INVISIBLE
        requireView().findViewById<TvHorizontalGridView>(ResourceIds.tvHotList).apply {
            setFocusScrollStrategy(1)
        }
        requireView().findViewById<TvCustomerFlowBoxLayout>(ResourceIds.recent_search_container).apply {
            // Pressing down out of the history chips sends focus to the hot keyword list.
            setOutDownRequestForcusView(requireView().findViewById<TvHorizontalGridView>(ResourceIds.tvHotList))
        }
        requireView().findViewById<Group>(ResourceIds.tvRcmdGroup).visibility = View.INVISIBLE
        // Observers are bound before loadPlaylistCards, so the observers are already registered
        // when the cards and status are published.
        bindObservers()
        searchViewModel.loadPlaylistCards()

        // Tags the hot list as a reporting element with its fixed element id.
        ElementBuilder.newBuilder(requireView().findViewById<TvHorizontalGridView>(ResourceIds.tvHotList)).setElementId("mod_tv_hot_search_keyword")
        requireView().findViewById<TVVerticalGridView>(ResourceIds.tvSearchRcmdList).setOnChildViewHolderSelectedListener(
            object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView?,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    // Hides the bottom fade on the last row, for example at position 7 of 8 items.
                    // With no adapter the count is 0, the target is -1, and the fade stays
                    // visible.
                    if (position == ( (requireView().findViewById<TVVerticalGridView>(ResourceIds.tvSearchRcmdList).adapter?.itemCount ?: 0) - 1)) {
                        requireView().findViewById<View>(ResourceIds.listFadingBottom).visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<View>(ResourceIds.listFadingBottom).visibility = View.VISIBLE
                    }

                    // The top fade appears once selection passes position 4, that is from the
                    // sixth row on.
                    if (position > 4) {
                        requireView().findViewById<View>(ResourceIds.listFadingTop).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<View>(ResourceIds.listFadingTop).visibility = View.INVISIBLE
                    }
                }
            }
        )
    }

    /**
     * Only delegates to the superclass, and the observers need no removal because they are tied to
     * viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
