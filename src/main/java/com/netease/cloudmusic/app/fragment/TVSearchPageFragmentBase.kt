/*
 * Base fragment for one paged search-result page on a TV screen, with subclasses supplying the
 * card adapter, the data binding and the search-button action. onViewCreated builds the status
 * view, runs initViews, then setupList. setupList wraps the paging adapter for the leanback grid,
 * binds data, and refreshes the list on network or purchase-status events. Its load-state listener
 * switches the status view and records the keyword in the shared SearchViewModel history. Grid
 * selection toggles the top and bottom fade overlays, and the search button is wired once the
 * activity is created.
 */
package com.netease.cloudmusic.app.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.TVVerticalGridView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.activity.TVSearchActivity
import com.netease.cloudmusic.app.mine.SearchViewModel
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.timer.LiveEvents.NetworkState
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.utils.StringUtils
import com.netease.membership.bean.BuyMemberResult

/**
 * T is the item type of the paging adapter returned by createAdapter.
 */
abstract class TVSearchPageFragmentBase<T : Any> : ReportAndroidXFragment(R.layout.mq) {
    /**
     * Assigned in onViewCreated before setupList runs, so load-state callbacks can reach it; every
     * use goes through a safe call.
     */
    protected var statusView: StatusViewController? = null
        private set

    /**
     * Resolved on first access and reused afterwards; the first non-null of grandparent fragment,
     * activity or this fragment decides which screens see the same instance.
     */
    protected val viewModel: SearchViewModel by lazy {
        // Share the view model with the enclosing search screen
        val searchFragment: ViewModelStoreOwner = parentFragment?.parentFragment ?: activity ?: this
        ViewModelProvider(searchFragment).get(SearchViewModel::class.java)
    }

    /**
     * Set once per view in setupList and read by the refresh observers and the load-state
     * listener.
     */
    var songAdapter: PagingCardAdapter<T>? = null
        private set

    /**
     * Grid position above which the top fade is shown; with 4, positions 0 to 4 hide it and 5
     * onward show it.
     */
    open val topFadeThreshold = 4
    /** Cards per grid row. */
    open val spanCount: Int = 1
    private var searchActivity: TVSearchActivity? = null
    /**
     * Sent as the first argument of the search-click report.
     */
    open val defaultKeyword: String = "music"

    /**
     * Needs the inflated view, so it may only run from onViewCreated or later.
     */
    private fun setupList() {
        val adapter = createAdapter()
        songAdapter = adapter
        // The leanback grid takes the paging adapter through this bridge adapter.
        val wrapAdapter = ItemBridgeAdapter(adapter)
        requireView().findViewById<TVVerticalGridView>(ResourceIds.tvSearchSongList).apply {
            setNumColumns(spanCount)
            this.adapter = wrapAdapter
        }
        // Runs after songAdapter is assigned, so a subclass can feed data into it here.
        bindData()

        // The emitted value is ignored; any new event triggers a full paging refresh.
        NetworkState.stateLiveData.observeWithNoStick(viewLifecycleOwner, Observer<Boolean> {
            songAdapter?.refresh()
        })

        BuyStatusManager.buyStatusLiveData.observeWithNoStick(viewLifecycleOwner,
            Observer<BuyMemberResult> {
                songAdapter?.refresh()
            })

        // Only the refresh state is inspected; append and prepend states do not change the status
        // view.
        songAdapter?.addLoadStateListener { loadState: CombinedLoadStates ->
            when (loadState.refresh) {
                is LoadState.Loading -> {
                    statusView?.showLoadingState()
                }
                is LoadState.NotLoading -> {
                    if (songAdapter?.size() == 0) {
                        statusView?.showLoading()
                    } else {
                        statusView?.showEmptyState()
                    }
                    // A null keyword turns into the text "null" through toString before trimming.
                    val search = viewModel.keywordLiveData.value.toString().run {
                        var startIndex = 0
                        var endIndex = this.length - 1
                        var startFound = false

                        // Moves startIndex forward past characters at or below space, then moves
                        // endIndex back; an all-blank string ends with startIndex past endIndex
                        // and yields "".
                        while (startIndex <= endIndex) {
                            val i = if (startFound) endIndex else startIndex
                            val isBlankChar = this[i].toString() <= ' '.toString()

                            if (!startFound) {
                                if (!isBlankChar) {
                                    startFound = true
                                } else {
                                    startIndex++
                                }
                            } else {
                                if (isBlankChar) {
                                    endIndex--
                                } else {
                                    break
                                }
                            }
                        }

                        this.subSequence(startIndex, endIndex + 1).toString()
                    }
                    // The untrimmed keyword is the display text and the trimmed copy is the search
                    // term; the history is committed right after.
                    searchWithKeyword(viewModel.keywordLiveData.value.toString(), search)
                    viewModel.commitHistory()
                }
                is LoadState.Error -> {
                    // The error view offers a retry, whether or not items are already shown.
                    statusView?.showError {
                        songAdapter?.retry()
                    }
                }
            }
        }

    }

    abstract fun createAdapter(): PagingCardAdapter<T>

    open fun initViews() {}

    abstract fun bindData()

    /**
     * A blank display text returns early, so nothing is added to history.
     */
    fun searchWithKeyword(toShow: String, toSearch: String?) {
        if (StringUtils.isBlank(toShow)) return

        val search = toShow.run {
            var startIndex = 0
            var endIndex = this.length - 1
            var startFound = false

            while (startIndex <= endIndex) {
                val i = if (startFound) endIndex else startIndex
                // Every character whose code is at or below space, such as tab and newline, counts
                // as blank; "  jay\n" trims to "jay".
                val isBlankChar = this[i] <= ' '

                if (!startFound) {
                    if (!isBlankChar) {
                        startFound = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (isBlankChar) {
                        endIndex--
                    } else {
                        break
                    }
                }
            }

            this.subSequence(startIndex, endIndex + 1).toString()
        }

        // The display text is stored trimmed while toSearch is passed on unchanged.
        viewModel.addHistory(search, toSearch, false)
    }

    /**
     * Reads the current keyword and the selected item's title and subtitle from the view model;
     * with no view, nothing is reported.
     */
    protected fun reportSearch() {
        val keyword = viewModel.keywordLiveData.value
        with(TVSearchResultFragment) { view?.reportSearchClick(
            defaultKeyword,
            keyword,
            viewModel.currentItemLiveData.value?.subtitle,
            "",
            viewModel.currentItemLiveData.value?.title
        ) }
    }

    abstract fun onSearchClick(view: View)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe cast leaves this null when the host is any other activity.
        searchActivity = getActivity() as? TVSearchActivity

        // Tracking start and end bracket the subclass handler so the click is recorded around it.
        requireView().findViewById<TVButton>(ResourceIds.searchButton).setOnClickListener {
            ClickTracker.trackClickStart(it)
            onSearchClick(it)
            ClickTracker.trackClickEnd(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status controller must exist before setupList attaches the load-state listener.
        val statusContainer = view.findViewById<ViewGroup>(R.id.aii)
        statusView = StatusViewController(
            statusContainer,
            view.findViewById<View>(R.id.a27),
            statusContainer.findViewById<View>(R.id.a6d)
        )
        initViews()
        setupList()

        requireView().findViewById<TVVerticalGridView>(ResourceIds.tvSearchSongList)
            .setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    val adapter = requireView().findViewById<RecyclerView>(ResourceIds.tvSearchSongList).adapter
                    // Reaching the last item hides the bottom fade; with no adapter or no items
                    // the count gives -1, which no position matches.
                    if (position == (adapter?.itemCount ?: 0) - 1) {
                        requireView().findViewById<View>(ResourceIds.listFadingBottom).visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<View>(ResourceIds.listFadingBottom).visibility = View.VISIBLE
                    }
                    // Positions above topFadeThreshold show the top fade, and the rest hide it.
                    if (position > topFadeThreshold) {
                        requireView().findViewById<View>(ResourceIds.listFadingTop).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<View>(ResourceIds.listFadingTop).visibility = View.INVISIBLE
                    }
                }

            })
    }
}
