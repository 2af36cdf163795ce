package com.netease.cloudmusic.tv.atmosphere.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * One page per fragment class, created with its no-argument constructor; titles are paired with
 * the classes by index.
 */
class PlaylistModeAdapter(
    fm: FragmentManager,
    private val fragmentClasses: List<Class<out Fragment>>,
    private val titles: Array<String>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragmentClasses.size

    override fun getItem(position: Int): Fragment = fragmentClasses[position].newInstance()

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
