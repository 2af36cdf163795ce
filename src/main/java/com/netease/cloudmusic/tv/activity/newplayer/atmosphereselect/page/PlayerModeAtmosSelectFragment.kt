/*
 * Shows atmosphere pages inside a player mode-selection screen, using an AtmosphereSelectViewModel
 * owned by the parent fragment. bindObservers watches the repository's mediator and, when a
 * non-empty block list arrives, adds one tab per block name and hands the list to the adapter.
 * fetchCachedData and fetchData are empty, so this fragment starts no load itself.
 */
package com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.page

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.AtmosPageSelector
import com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.AtmosphereSelectViewModel
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.page.PlayerModeSelectFragmentBase
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment

class PlayerModeAtmosSelectFragment : PlayerModeSelectFragmentBase() {
    /**
     * Scoping to requireParentFragment lets sibling pages share one view model; it throws
     * IllegalStateException if the fragment has no parent fragment.
     */
    val viewModel: AtmosphereSelectViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun createAdapter(): ArrayObjectAdapter = PositionArrayAdapter(AtmosPageSelector(this, viewModel))

    override fun bindObservers() {
        viewModel.repository.mediator.observe(viewLifecycleOwner, Observer {
            // A null or empty value is skipped, so tabs and items already shown stay as they are.
            it.value?.takeIf { it.isNotEmpty() }?.let { list ->
                addTabs(list.map { it.name })
                adapter?.setItems(list, null)
            }
        })
    }



    override fun fetchCachedData() {
    }

    override fun fetchData() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(pageIndex: Int): BaseLazyLoadFragment {
            return PlayerModeAtmosSelectFragment().apply {
                arguments = Bundle().apply {
                    // The page index is kept in the arguments bundle so it survives fragment
                    // recreation.
                    putInt("KEY_PAGE_INDEX", pageIndex)
                }
            }
        }
    }
}
