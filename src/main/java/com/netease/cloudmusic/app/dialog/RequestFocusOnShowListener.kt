/*
 * Focuses the binding's button when the dialog shows, so key navigation begins there.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import com.netease.cloudmusic.iot.binding.ButtonImageBinding

internal class RequestFocusOnShowListener(private val binding: ButtonImageBinding) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        binding.button.requestFocus()
    }
}
