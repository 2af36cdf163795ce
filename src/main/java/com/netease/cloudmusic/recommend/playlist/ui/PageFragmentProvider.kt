/*
 * Exposes a fixed Fragment as a function that returns it unchanged every time.
 */
package com.netease.cloudmusic.recommend.playlist.ui

import androidx.fragment.app.Fragment

class PageFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
