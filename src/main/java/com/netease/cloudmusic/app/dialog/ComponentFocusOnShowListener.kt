/*
 * Gives focus to the positive button when the dialog shows, so key navigation starts there.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import com.netease.cloudmusic.iot.binding.ButtonDialogBinding

internal class ComponentFocusOnShowListener(private val binding: ButtonDialogBinding) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        binding.positiveButton.requestFocus()
    }
}
