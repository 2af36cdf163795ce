/*
 * Builds a six-column paged grid in code. onCreateView puts a VerticalGridView over a paging
 * adapter. onViewCreated observes the category pair in the parent-scoped view model and starts a
 * fresh paging collection into that adapter each time the pair changes. Each selection sets the
 * view model's loading value to whether the focus is in the top row.
 */
package com.netease.cloudmusic.tv.artist.artistcategory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.registry.createPagingAdapter
import com.netease.cloudmusic.tv.artist.artistcategory.beans.ArtistSimpleInfoVO
import com.netease.cloudmusic.tv.artist.artistcategory.presenter.ArtistCategoryPresenter
import com.netease.cloudmusic.tv.artist.artistcategory.viewmodel.ArtistListViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The artist grid under the two category rows. It pages the artists of the tab pair chosen in the
 * parent's list view model, and posts there whether its first row is selected, so that the
 * category layout brings the tabs back in at the top.
 */
class ArtistListFragment : Fragment() {

    /**
     * Scoped to the parent fragment, so this fragment and its parent share one
     * ArtistListViewModel. requireParentFragment throws if this fragment is not nested in another.
     */
    private val viewModel: ArtistListViewModel by viewModels({ requireParentFragment() })

    /**
     * Created with the fragment rather than with its view. ArtistDiff lets paging tell which items
     * are the same artist.
     */
    private val artistAdapter = createPagingAdapter({
        addPresenter(ArtistSimpleInfoVO::class.java, ArtistCategoryPresenter())
    }, ArtistDiff)

    /**
     * Keeps the collection for the current pair so that the next pair can cancel it.
     */
    private var loadJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        VerticalGridView(inflater.context).apply {
            setNumColumns(COLUMNS)
            adapter = ItemBridgeAdapter(artistAdapter)
            setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int
                ) {
                    // With six columns, positions 0 to 5 make up the first row. Selecting position
                    // 3 sets true and position 6 sets false. The value is set on every selection,
                    // even when it has not changed.
                    viewModel.getLoading().value = position < COLUMNS
                }
            })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new tab pair replaces the running load.
        viewModel.getCategories().observe(viewLifecycleOwner) { categories ->
            loadJob?.cancel()
            // Runs in the view's lifecycle scope, so the collection also stops when the view is
            // destroyed. Cancelling first keeps two pairs from submitting to the one adapter.
            loadJob = viewLifecycleOwner.lifecycleScope.launch {
                // A null category or null tag is passed as an empty string. collectLatest drops an
                // unfinished submission once newer paging data arrives.
                viewModel.loadArtists(categories.first?.tag.orEmpty(), categories.second?.tag.orEmpty())
                    .collectLatest { artistAdapter.submitData(it) }
            }
        }
    }

    private object ArtistDiff : DiffUtil.ItemCallback<ArtistSimpleInfoVO>() {
        /**
         * A matching id marks the same artist, so a changed entry is rebound in place rather than
         * removed and inserted.
         */
        override fun areItemsTheSame(oldItem: ArtistSimpleInfoVO, newItem: ArtistSimpleInfoVO) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ArtistSimpleInfoVO, newItem: ArtistSimpleInfoVO) = oldItem == newItem
    }

    companion object {
        /**
         * Also sets the row width that the selection listener uses to find the first row.
         */
        private const val COLUMNS = 6

        /**
         * Lets Java callers use a static factory.
         */
        @JvmStatic
        fun newInstance() = ArtistListFragment()
    }
}
