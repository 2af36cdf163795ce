/*
 * Shows the lyric-effect page of the play mode selector, using the same ModeSelectViewModel as its
 * parent fragment. It fills a leanback list with only the blocks named "歌词动效". When a selected
 * item gets focus, it posts this page's index, which create stored in the arguments, back through
 * the view model. The view is inflated in onCreateView, and onActivityCreated then builds the
 * adapter and registers all observers. Network-state and purchase-status events both reload the
 * blocks, and the new blocks come back through the mediator observer.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.iot.databinding.FragmentModeSelectBinding
import com.netease.cloudmusic.tv.base.TvTabHost
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectPageSelector
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectViewModel
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.utils.OnceValue

/**
 * 播放模式选择中的歌词动效页
 */
class DynamicLyricModeSelectFragment : BaseLazyLoadFragment() {

    companion object {
        /**
         * The index is stored under "KEY_PAGE_INDEX". The mediator observer reads it back and
         * posts it as the page event, so a fragment built without create never posts one.
         */
        fun create(pageIndex: Int): BaseLazyLoadFragment = DynamicLyricModeSelectFragment().apply {
            arguments = Bundle().apply {
                putInt("KEY_PAGE_INDEX", pageIndex)
            }
        }
    }

    // 与父 Fragment 共享同一个 ViewModel
    val viewModel: ModeSelectViewModel by viewModels(
        ownerProducer = {
            requireParentFragment()
        }
    )

    private var _binding : FragmentModeSelectBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding or after onDestroy clears it.
     */
    private val binding : FragmentModeSelectBinding
        get() = _binding!!

    /**
     * Stays null until onActivityCreated, which is why the observer reaches it through a safe
     * call.
     */
    private var adapter : ArrayObjectAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentModeSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ElementBuilder.newBuilder(view).setExposure(true).setPageId("page_tv_songplay_lyric_effect")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // viewModel.selectedId is read once here, when the selector is built, and is not re-read
        // when later data arrives.
        adapter = PositionArrayAdapter(ModeSelectPageSelector(this, false, viewModel.selectedId))
        with(binding.recyclerPlayMode) {

            setAdapter(ItemBridgeAdapter(this@DynamicLyricModeSelectFragment.adapter))
            // Passes null when the parent fragment does not implement TvTabHost.
            setTabView((parentFragment as? TvTabHost)?.tabView)
            viewModel.dataSource.mediator.observe(viewLifecycleOwner) {
                // A null value, or a list with no block of that name, leaves the current items
                // untouched. For example, three blocks with one named "歌词动效" show just that one.
                it.value?.filter {
                    it.name == "歌词动效"
                }?.let {
                    if (it.isNotEmpty()) {
                        this@DynamicLyricModeSelectFragment.adapter?.setItems(it, null)
                        if (focusSelectedBlockItem(it, binding.recyclerPlayMode, viewModel)) {
                            // A missing arguments bundle skips the post. A bundle without the key
                            // yields 0, so page 0 would be posted.
                            arguments?.getInt("KEY_PAGE_INDEX")?.let {
                                viewModel.pageEvent().postValue(OnceValue(it))
                            }
                        }
                    }
                }
            }

            // Each network-state or purchase-status event calls loadBlocks. The results arrive
            // through the mediator observer above, which refilters and refocuses them.
            LiveEvents.NETWORK_STATE.liveData().observeWithNoStick(viewLifecycleOwner) {
                viewModel.dataSource.loadBlocks()
            }
            BuyStatusManager.buyStatusLiveData.observeWithNoStick(viewLifecycleOwner) {
                viewModel.dataSource.loadBlocks()
            }
        }
    }

    /**
     * Both lazy hooks are empty because all loading is wired in onActivityCreated instead.
     */
    override fun onLazyLoad() {

    }

    override fun onLazyRelease() {

    }
}
