/*
 * Pages sign-in tabs with TabPagerAdapter, adding nothing.
 */
package com.netease.cloudmusic.tv.fragment.discovery

import androidx.fragment.app.FragmentManager
import com.netease.cloudmusic.tv.mainpage.servertabs.api.Tab
import com.netease.cloudmusic.tv.tabs.TabPagerAdapter

class SignInTabPagerAdapter(
    fm: FragmentManager,
    tabs: List<Tab>,
    parentTabCode: String
) : TabPagerAdapter(fm, tabs, parentTabCode) {
}
