package com.netease.cloudmusic.tv.activity.newplayer.modeselect.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.netease.cloudmusic.app.adapter.PlaylistAdapter
import com.netease.cloudmusic.bilog.page.BiLogClient
import com.netease.cloudmusic.notify.change.ChangeNotifier
import com.netease.cloudmusic.iot.databinding.FragmentModeSelectBinding
import com.netease.cloudmusic.focus.tab.TabViewHost
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectPageSelector
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectViewModel
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment
import com.netease.cloudmusic.tv.membership.notify.MembershipNotifier
import com.netease.cloudmusic.utils.ValueEvent

/**
 * 播放模式选择中的歌词动效页
 */
class DynamicLyricModeSelectFragment : BaseLazyLoadFragment() {

    companion object {
        /**
         * The page index travels in the arguments so it survives fragment recreation. It is read
         * back only after the blocks bind successfully.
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

    /**
     * This is non-null only from onCreateView until onDestroy, and reading binding outside that
     * window throws.
     */
    private var _binding : FragmentModeSelectBinding? = null
    private val binding : FragmentModeSelectBinding
        get() = _binding!!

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
        BiLogClient.page(view).configure(true).event("page_tv_songplay_lyric_effect")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        adapter = PlaylistAdapter(ModeSelectPageSelector(this, false, viewModel.playModes()))
        with(binding.recyclerPlayMode) {

            setAdapter(ItemBridgeAdapter(this@DynamicLyricModeSelectFragment.adapter))
            setTabView((parentFragment as? TabViewHost)?.tabView())
            viewModel.blocks().observe(viewLifecycleOwner) {
                // Only blocks named "歌词动效" are kept. Null data or no match leaves the adapter's
                // current items untouched.
                it.data?.filter {
                    it.name == "歌词动效"
                }?.let {
                    if (it.isNotEmpty()) {
                        this@DynamicLyricModeSelectFragment.adapter?.setItems(it, null)
                        // The page index is posted only when bind reports success, so a failed
                        // bind never changes the selected page.
                        if (ModeSelectPageBinder.bind(it, binding.recyclerPlayMode, viewModel)) {
                            // If arguments are null nothing is posted. A bundle without the key
                            // yields 0, which would select page 0.
                            arguments?.getInt("KEY_PAGE_INDEX")?.let {
                                viewModel.pageIndex().postValue(ValueEvent(it))
                            }
                        }
                    }
                }
            }

            // Both notifiers reload the same blocks, and both are tied to the view lifecycle so
            // they stop with the view.
            ChangeNotifier.instance().observeWithNoStick(viewLifecycleOwner) {
                viewModel.blocks().refresh()
            }
            MembershipNotifier.current().observeWithNoStick(viewLifecycleOwner) {
                viewModel.blocks().refresh()
            }
        }
    }

    override fun onLazyLoad() {

    }

    override fun onLazyRelease() {

    }
}
