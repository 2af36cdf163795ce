/*
 * When the dialog shows, gives first focus to the secondary button if the retention config asks
 * for the right button by default, and otherwise to the play button.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import com.netease.cloudmusic.iot.binding.FocusButtonBinding

internal class ConditionalFocusOnShowListener(
    private val config: TvDialogHelper.RetentionStyleDialogConfig,
    private val binding: FocusButtonBinding
) :
    DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        if (config.defaultFocusRightButton) {
            binding.secondaryButton.requestFocus()
        } else {
            binding.playButton.requestFocus()
        }
    }
}
