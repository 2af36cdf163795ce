/*
 * When the dialog shows, puts focus on the binding's single button, so remote-control navigation
 * starts there.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import com.netease.cloudmusic.iot.binding.TvFixedButtonBinding

internal class FixedButtonFocusOnShowListener(private val binding: TvFixedButtonBinding) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        binding.button.requestFocus()
    }
}
