package com.netease.cloudmusic.tv.base

import com.netease.cloudmusic.common.framework2.base.CommonFragment
import com.netease.cloudmusic.fragment.FragmentBase

/**
 * The TV screens' fragment: a CommonFragment whose visibility changes are also handed to the
 * listeners views inside it register (the home page's video flipper pauses while hidden).
 */
abstract class TvFragmentBase : CommonFragment() {

    private val visibilityListeners = ArrayList<FragmentBase.OnVisibilityChangedListener>()

    fun addVisibilityListener(listener: FragmentBase.OnVisibilityChangedListener) {
        visibilityListeners.add(listener)
    }

    override fun onVisibilityChanged(visible: Boolean, fromWhere: Int) {
        super.onVisibilityChanged(visible, fromWhere)
        visibilityListeners.toList().forEach { it.onVisibilityChanged(visible) }
    }

    override fun onDestroy() {
        super.onDestroy()
        visibilityListeners.clear()
    }
}
