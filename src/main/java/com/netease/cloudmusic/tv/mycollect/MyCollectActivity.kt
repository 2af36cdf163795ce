/*
 * Shows two paged card lists in one grid, switched by tabs. Each list has its own view-model flow
 * and paging adapter. Both lists start loading as soon as the activity is created, whichever tab
 * is shown. Selecting a tab swaps the grid's adapter, so the bridge-adapter list must keep the tab
 * order: albums first, videos second.
 */
package com.netease.cloudmusic.tv.mycollect

import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.registry.createPagingAdapter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.AlbumCardVO
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvCardVO
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.cards.AlbumCardPresenter
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.cards.MvCardPresenter
import com.netease.cloudmusic.tv.mycollect.viewmodel.AlbumSubListViewModel
import com.netease.cloudmusic.tv.mycollect.viewmodel.MvListViewModel
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * What the user collected (route mycollect/MyCollectActivity, opened from the Mine tab): a tab of
 * collected albums from [AlbumSubListViewModel] and a tab of collected videos from
 * [MvListViewModel]; a card opens its album or video.
 */
class MyCollectActivity : BaseActivity() {

    private val albumViewModel: AlbumSubListViewModel by viewModels()
    private val mvViewModel: MvListViewModel by viewModels()

    /**
     * This adapter is built at construction, before onCreate. A card is the same item when the ids
     * match, and unchanged only when the cards are fully equal.
     */
    private val albumAdapter = createPagingAdapter({
        addPresenter(AlbumCardVO::class.java, AlbumCardPresenter())
    }, object : DiffUtil.ItemCallback<AlbumCardVO>() {
        override fun areItemsTheSame(oldItem: AlbumCardVO, newItem: AlbumCardVO) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: AlbumCardVO, newItem: AlbumCardVO) = oldItem == newItem
    })

    private val mvAdapter = createPagingAdapter({
        addPresenter(MvCardVO::class.java, MvCardPresenter())
    }, object : DiffUtil.ItemCallback<MvCardVO>() {
        override fun areItemsTheSame(oldItem: MvCardVO, newItem: MvCardVO) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: MvCardVO, newItem: MvCardVO) = oldItem == newItem
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both bridge adapters live for the whole activity, so switching back to a tab keeps that
        // list's loaded items.
        val pages = listOf(ItemBridgeAdapter(albumAdapter), ItemBridgeAdapter(mvAdapter))
        val grid = VerticalGridView(this).apply {
            setNumColumns(COLUMNS)
            adapter = pages[0]
        }
        val tabs = TabLayout(this).apply {
            addTab(newTab().setText(R.string.collect_tab_albums))
            addTab(newTab().setText(R.string.collect_tab_videos))
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // The tab position indexes pages directly, so each tab needs an adapter at the
                    // same index.
                    grid.adapter = pages[tab.position]
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Padding is 28 dp on the top and sides only. The grid's zero height with weight 1
            // makes it fill whatever space the tab strip leaves.
            val padding = ViewUtils.dp2pxInt(28)
            setPadding(padding, padding, padding, 0)
            addView(tabs, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(grid, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // Separate coroutines let each list collect on its own; collectLatest replaces an
        // unfinished submit with the newest PagingData.
        lifecycleScope.launch {
            albumViewModel.loadAlbums().collectLatest { albumAdapter.submitData(it) }
        }
        lifecycleScope.launch {
            mvViewModel.loadMvs().collectLatest { mvAdapter.submitData(it) }
        }
    }

    companion object {
        private const val COLUMNS = 6
    }
}
