/*
 * When the banner dialog shows, focuses the follow button first, then runs the config's optional
 * show callback.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import com.netease.cloudmusic.iot.binding.RoundedBannerBinding

internal class ShowFocusListener(
    private val binding: RoundedBannerBinding,
    private val config: DialogConfig
) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        binding.followButton.requestFocus()
        config.onShow?.invoke()
    }
}
