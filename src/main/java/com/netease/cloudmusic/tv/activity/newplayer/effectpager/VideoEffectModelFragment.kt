/*
 * Effect page whose setup only hides its root view, so the page shows nothing.
 */
package com.netease.cloudmusic.tv.activity.newplayer.effectpager

import androidx.core.view.isVisible

class VideoEffectModelFragment : ModelFragmentBase() {
    override fun setupContent() {
        binding.root.isVisible = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
