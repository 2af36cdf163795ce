/*
 * Recommendation mode page whose setup hides its whole root view, so neither the trigon nor the
 * tabs are shown.
 */
package com.netease.cloudmusic.tv.atmosphere.fragment

import android.view.View

/**
 * 推荐歌单
 */
class AtmosphereRcmdModeFragment : AtmosphereModeFragmentBase() {

    override fun setupContent() {
        binding.root.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
