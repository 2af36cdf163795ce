/*
 * Declares one no-argument applySkin hook that implementers provide to re-apply their skin.
 */
package com.netease.cloudmusic.ui.skin

interface FragmentSkinSupportable {
    fun applySkin()
}
