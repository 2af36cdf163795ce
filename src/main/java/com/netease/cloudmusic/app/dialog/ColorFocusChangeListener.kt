/*
 * Sets the follow button's text color when the watched view gains or loses focus, using the right
 * button's focus color or its normal color.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import com.netease.cloudmusic.iot.binding.RoundedBannerBinding

internal class ColorFocusChangeListener(
    private val config: DialogConfig,
    private val binding: RoundedBannerBinding
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // If rightBtn or the chosen color is null, the text color is left unchanged.
            config.rightBtn?.focusTextColor?.let {
                binding.followButton.setTextColor(it)
            }
        } else {
            config.rightBtn?.normalTextColor?.let {
                binding.followButton.setTextColor(it)
            }
        }
    }
}
