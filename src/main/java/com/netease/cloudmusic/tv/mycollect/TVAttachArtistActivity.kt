/*
 * Builds a title and a six-column grid of followed artists in a FrameLayout, in code without a
 * layout file. The view model's paging flow is collected in the activity's lifecycle scope. Each
 * page is submitted to a paging adapter, which the grid reaches through an ItemBridgeAdapter.
 */
package com.netease.cloudmusic.tv.mycollect

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.registry.createPagingAdapter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.TvActivityBase
import com.netease.cloudmusic.tv.artist.artistcategory.beans.ArtistSimpleInfoVO
import com.netease.cloudmusic.tv.artist.artistcategory.presenter.ArtistCategoryPresenter
import com.netease.cloudmusic.tv.mycollect.viewmodel.ArtistSubListViewModel
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The artists the user follows (route mycollect/TVAttachArtistActivity, opened from the Mine tab):
 * a paged grid fed by [ArtistSubListViewModel]; a card opens the artist's page.
 */
class TVAttachArtistActivity : TvActivityBase() {

    private val viewModel: ArtistSubListViewModel by viewModels()

    /**
     * This adapter is created at construction, before onCreate. Artists are the same item when the
     * ids match, and unchanged only when they are fully equal.
     */
    private val artistAdapter = createPagingAdapter({
        addPresenter(ArtistSimpleInfoVO::class.java, ArtistCategoryPresenter())
    }, object : DiffUtil.ItemCallback<ArtistSimpleInfoVO>() {
        override fun areItemsTheSame(oldItem: ArtistSimpleInfoVO, newItem: ArtistSimpleInfoVO) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ArtistSimpleInfoVO, newItem: ArtistSimpleInfoVO) = oldItem == newItem
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        val title = TextView(this).apply {
            text = getString(R.string.attach_artist_title)
            textSize = 20f
            setTextColor(Color.WHITE)
        }
        // The title is centred horizontally, 28 dp below the top, in white 20 sp text.
        root.addView(title, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = ViewUtils.dp2pxInt(28)
        })
        val grid = VerticalGridView(this).apply {
            setNumColumns(COLUMNS)
            adapter = ItemBridgeAdapter(artistAdapter)
        }
        // FrameLayout children overlap, so the grid's 80 dp top margin is what keeps its first row
        // below the title.
        root.addView(grid, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            topMargin = ViewUtils.dp2pxInt(80)
        })
        setContentView(root)
        // collectLatest cancels an unfinished submitData when a newer PagingData arrives.
        lifecycleScope.launch {
            viewModel.loadArtists().collectLatest { artistAdapter.submitData(it) }
        }
    }

    companion object {
        private const val COLUMNS = 6
    }
}
