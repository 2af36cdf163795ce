/*
 * Playlist mode page. Setup shows the trigon, fills the pager with three list fragments and binds
 * the tab strip to the pager, with a report id for each tab.
 */
package com.netease.cloudmusic.tv.atmosphere.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.leanback.tab.LeanbackViewPager
import com.netease.cloudmusic.app.MusicTVTabLayout
import com.netease.cloudmusic.iot.ViewIds
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.atmosphere.adapter.PlaylistModeAdapter

class AtmospherePlaylistModeFragment : AtmosphereModeFragmentBase() {

    override fun setupContent() {
        showTrigonWithTranslation()
        val viewPager = requireView().findViewById<LeanbackViewPager>(ViewIds.viewPager)
        val tabLayout = requireView().findViewById<MusicTVTabLayout>(ViewIds.tablayout)
        viewPager.adapter = createPagerAdapter()
        // 保持两边的页面不销毁
        viewPager.offscreenPageLimit = 2
        // 上报
        tabLayout.setBiId("btn_tv_atmosphere_listen_songlist_tab")
        // Keys are page indexes and must follow the adapter's fragment order below.
        tabLayout.setBiMap(mapOf(
            0 to  mapOf("s_cid" to "recommend_song"),
            1 to  mapOf("s_cid" to "icreated_songlist"),
            2 to  mapOf("s_cid" to "collected_songlist")
        ))
        // 显示
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Fragment classes and the tab title array are passed side by side, so their order must match.
     */
    private fun createPagerAdapter(): FragmentStatePagerAdapter =
        PlaylistModeAdapter(childFragmentManager, listOf<Class<out Fragment>>(
            AtmosphereRcmdPlaylistFragment::class.java,
            AtmosphereCreatePlaylistFragment::class.java,
            AtmosphereCollectPlaylistFragment::class.java)
            , resources.getStringArray(R.array.atmospherePlaylistTab))


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
