/*
 * Shows one page of mode-selection blocks in a tabbed grid, loading through the parent fragment's
 * ModeSelectViewModel. fetchCachedData, network changes and purchase-status changes all call
 * loadBlocks. Every non-empty result from the mediator rebuilds the tabs with one tab per block,
 * replaces the grid items and then tries to focus the selected card.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect.page

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectPageSelector
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectViewModel
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager

open class PlayerModeSelectFragment : PlayerModeSelectFragmentBase() {

    companion object {
        /**
         * Stores the page position in the fragment arguments under KEY_PAGE_INDEX.
         */
        fun newInstance(position: Int): BaseLazyLoadFragment {
            val fragment = PlayerModeSelectFragment()
            val bundle = Bundle()
            bundle.putInt("KEY_PAGE_INDEX", position)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Scoped to the parent fragment, so this page shares one ViewModel, and its selectedId, with
     * its host; requireParentFragment throws if the page is not attached as a child fragment.
     */
    val viewModel: ModeSelectViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun fetchCachedData() {

        viewModel.dataSource.loadBlocks()

    }

    override fun fetchData() {}

    override fun bindObservers() {

        val liveData = viewModel.dataSource.mediator
        liveData.observe(
            viewLifecycleOwner,
            Observer { result ->
                result.value?.takeIf {
                    it.isNotEmpty()
                }?.let {

                    val titles = it.map { block ->
                        block.name
                    }
                    addTabs(titles)

                    // Items are set before focusing so the row index chosen by
                    // focusSelectedBlockItem refers to the new data.
                    adapter?.setItems(it, null)

                    focusSelectedBlockItem(
                        data = it,
                        view = binding.gridView,
                        viewModel
                    )

                }
            }
        )
        //监听网络变化，发生变化刷新页面
        LiveEvents.NETWORK_STATE.liveData().observeWithNoStick(
            viewLifecycleOwner,
            Observer {
                viewModel.dataSource.loadBlocks()

            }
        )
        //监听购买状态的变化
        BuyStatusManager.buyStatusLiveData.observeWithNoStick(
            viewLifecycleOwner,
            Observer {
                viewModel.dataSource.loadBlocks()

            }
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    public override fun createAdapter(): ArrayObjectAdapter {
        // The presenter gets selectedId's value at adapter creation, which runs before
        // bindObservers and so before focusSelectedBlockItem can clear it.
        return PositionArrayAdapter(ModeSelectPageSelector(fragment = this,
                                                                      scrollToSelect = true,
                                                                      selectedId = viewModel.selectedId))
    }

}
