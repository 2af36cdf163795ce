/*
 * Adapts a Kotlin (Boolean) -> Unit lambda to FragmentBase.OnVisibilityChangedListener, passing
 * each visibility flag straight through.
 */
package com.netease.cloudmusic.tv.topvideo.ui

import com.netease.cloudmusic.fragment.FragmentBase

internal class ListenerAdapter(
        private val listener: (Boolean) -> Unit
) : FragmentBase.OnVisibilityChangedListener {

    override fun onVisibilityChanged(visible: Boolean) {
        listener(visible)
    }
}
