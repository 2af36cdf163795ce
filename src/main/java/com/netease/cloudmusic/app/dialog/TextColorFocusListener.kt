/*
 * As focus changes, sets the play button's text to the left button's focus color or its normal
 * color; a null color leaves the current color unchanged. config.leftBtn must be set, or the !!
 * throws.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import com.netease.cloudmusic.iot.binding.RoundedBannerBinding

internal class TextColorFocusListener(
    private val config: DialogConfig,
    private val binding: RoundedBannerBinding
) :
    View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            config.leftBtn!!.focusTextColor?.let { binding.playButton.setTextColor(it) }
        } else {
            config.leftBtn!!.normalTextColor?.let { binding.playButton.setTextColor(it) }
        }
    }
}
