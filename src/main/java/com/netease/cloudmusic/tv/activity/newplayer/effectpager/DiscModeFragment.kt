/*
 * Builds the disc-mode effect pager: it shows the background and triangle, then rebuilds the pager
 * each time the mode store emits a group list. On each emission it installs a fresh adapter, binds
 * the tab indicator and attaches one reporting map per tab. It then moves to the page whose group
 * holds the mode id selected in the activity-scoped view model. Pages and reporting keys share one
 * layout: outside playlist mode, groups take indices 0 to size-1 and the skin page takes index
 * size.
 */
package com.netease.cloudmusic.tv.activity.newplayer.effectpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerAnimModeViewModel
import com.netease.cloudmusic.tv.atmosphere.adapter.PlaylistModeAdapter
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager as AudioEffectStore
import com.netease.cloudmusic.tv.utils.TvModeUtils
import com.netease.cloudmusic.tv.playanimmode.fragment.PlayerAnimModeFragment
import com.netease.iot.base.playeranimmode.data.PlayerModeGroup

open class DiscModeFragment : ModelFragmentBase() {
    /**
     * Scoped to the activity, so the selected mode id is shared with the activity and its other
     * fragments rather than owned by this page.
     */
    private val viewModel by activityViewModels<PlayerAnimModeViewModel>()

    override fun setupContent() {
        showTrigonAndBg()
        binding.tvIndicator.needPreventHorizonOut = true
        // Tied to the view lifecycle, so updates stop when the view is destroyed. A new emission
        // replaces the adapter, because the adapter holds on to the list it was built from.
        AudioEffectStore.getModeGroupList().observe(viewLifecycleOwner, Observer {
            val groupList: List<PlayerModeGroup> = it
            binding.viewPager.apply {
                adapter = createPagerAdapter(groupList)
                binding.tvIndicator.setupWithViewPager(binding.viewPager)
                submitGroups(groupList)
                val selectedModelId = viewModel.selectedModelId().value
                // -1 skips positioning and leaves the pager on the page the new adapter starts on.
                if (selectedModelId == null || selectedModelId != -1L) {
                    // 定位当前选中动效所在的分组
                    val selectedIndex = groupList.indexOfFirst { group ->
                        (group.list?.indexOfFirst { mode ->
                            mode.id == viewModel.selectedModelId().value
                        } ?: -1) != -1
                    }
                    // Example: groups A (ids 1, 2) and B (id 3) with id 3 selected give index 1,
                    // which is group B.
                    binding.viewPager.currentItem = selectedIndex
                }
            }
        })
    }

    /**
     * Playlist mode gets a single effect-skin page. Otherwise there is one page per group plus a
     * skin page at the end, so 3 groups give 4 pages with the skin page at position 3.
     */
    protected open fun createPagerAdapter(groupList: List<PlayerModeGroup>): FragmentStatePagerAdapter {
        return if (TvModeUtils.isPlaylistMode()) {
            PlaylistModeAdapter(
                childFragmentManager,
                listOf(AudioEffectModelFragment::class.java),
                arrayOf("动效皮肤")
            )
        } else {
            object : FragmentStatePagerAdapter(
                childFragmentManager,
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getCount(): Int {
                    return groupList.size + 1
                }

                override fun getItem(position: Int): Fragment {
                    // The position just past the last group is the extra skin page, matching the
                    // count of size + 1.
                    return if (position == groupList.size) {
                        AudioEffectModelFragment()
                    } else {
                        PlayerAnimModeFragment.newInstance(groupList[position].groupKey)
                    }
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return if (position == groupList.size) "动效皮肤" else groupList[position].groupName
                }
            }
        }
    }

    /**
     * Reporting keys follow the page positions from createPagerAdapter, while s_position is
     * 1-based. In playlist mode only tab 0 gets an entry.
     */
    private fun submitGroups(groupData: List<PlayerModeGroup>) {
        // 上报
        binding.tvIndicator.setBiId("btn_tv_skin_tab")
        if (TvModeUtils.isPlaylistMode()) {
            binding.tvIndicator.setBiMap(
                mapOf(
                    0 to mapOf(
                        "s_cid" to "dynamic_effect",
                        "s_ctype" to "spm",
                        "s_position" to 1
                    )
                )
            )
        } else {
            val bimap = mutableMapOf<Int, Map<String, Any>>()
            groupData.forEachIndexed { index, it ->
                bimap[index] = mapOf(
                    "s_cid" to it.groupKey,
                    "s_ctype" to "spm",
                    "s_position" to index + 1,
                )
            }
            // Example: 2 groups give keys 0 and 1 at positions 1 and 2; the skin tab then takes
            // key 2 at position 3.
            bimap[groupData.size] = mapOf(
                "s_cid" to "dynamic_effect",
                "s_ctype" to "spm",
                "s_position" to groupData.size + 1,
            )
            binding.tvIndicator.setBiMap(bimap)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs after the base class has cleared the binding, so nothing from here on may
        // touch binding.
        AudioEffectStore.press()
    }
}
