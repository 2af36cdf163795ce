/*
 * Wraps one Fragment as a no-argument function that returns that same instance on each call.
 */
package com.netease.cloudmusic.recommend.playlist.ui

import androidx.fragment.app.Fragment

class FragmentProviderLambda(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
