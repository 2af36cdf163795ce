/*
 * Moves focus to the pair binding's primary button as soon as the dialog shows, so key navigation
 * starts there.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import com.netease.cloudmusic.iot.binding.TvButtonPairBinding

internal class ButtonFocusOnShowListener(private val binding: TvButtonPairBinding) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        binding.primaryButton.requestFocus()
    }
}
