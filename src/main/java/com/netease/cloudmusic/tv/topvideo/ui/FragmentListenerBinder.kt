/*
 * Registers a plain (Boolean) -> Unit callback as a fragment visibility listener by wrapping it in
 * a ListenerAdapter.
 */
package com.netease.cloudmusic.tv.topvideo.ui

import com.netease.cloudmusic.tv.base.TvFragmentBase

class FragmentListenerBinder(private val fragment: TvFragmentBase) {

    fun addListener(listener: (Boolean) -> Unit) {
        fragment.addVisibilityListener(ListenerAdapter(listener))
    }
}
