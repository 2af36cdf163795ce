package com.netease.cloudmusic.tv.activity.newplayer.modeselect.page

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages of the mode-select dialog: the player modes, then the lyric effects. Each page gets its
 * index, which it posts back once its blocks are bound.
 */
class PlayerModePagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val titles = arrayOf("播放模式", "歌词动效")

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment =
        if (position == 0) PlayerModeSelectFragment.newInstance(position)
        else DynamicLyricModeSelectFragment.create(position)

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
