/*
 * Immersive version of the disc-mode pager. It keeps the parent's observing, indicator, reporting
 * and selected-group flow, but fills the pages with the immersive fragment types.
 */
package com.netease.cloudmusic.tv.activity.newplayer.effectpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.netease.cloudmusic.tv.atmosphere.adapter.PlaylistModeAdapter
import com.netease.cloudmusic.tv.utils.TvModeUtils
import com.netease.cloudmusic.tv.playanimmode.fragment.PlayerAnimImmerModeFragment
import com.netease.iot.base.playeranimmode.data.PlayerModeGroup

class ImmerDiscModeFragment : DiscModeFragment() {
    /**
     * Keeps the parent's page layout: one skin page in playlist mode, otherwise one page per group
     * with the skin page last at index groupList.size. The parent's reporting map and
     * selected-group lookup depend on that layout.
     */
    override fun createPagerAdapter(groupList: List<PlayerModeGroup>): FragmentStatePagerAdapter {
        return if (TvModeUtils.isPlaylistMode()) {
            PlaylistModeAdapter(
                childFragmentManager,
                listOf(AudioEffectImmerModelFragment::class.java),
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
                    return if (position == groupList.size) {
                        AudioEffectImmerModelFragment()
                    } else {
                        // Each page is created from its group's key, so its position lines up with
                        // the reporting key at the same index.
                        PlayerAnimImmerModeFragment.createInstance(groupList[position].groupKey)
                    }
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return if (position == groupList.size) "动效皮肤" else groupList[position].groupName
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
