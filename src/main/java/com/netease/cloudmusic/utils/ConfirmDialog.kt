package com.netease.cloudmusic.utils

import android.content.Context
import com.netease.cloudmusic.dialog.ConfirmDialog as ConfirmDialogView

/**
 * Asks the user to confirm an action: the message (under the title when one is given) with a
 * confirm and a cancel button; only the confirm button runs onConfirm.
 */
class ConfirmDialog {

    fun show(context: Context, message: CharSequence, title: CharSequence? = null, onConfirm: () -> Unit) {
        ConfirmDialogView.Builder()
            .setContext(context)
            .setMessage(message)
            .setTitle(title)
            .setOptionalButtonText("取消")
            .setMainButtonListener { onConfirm() }
            .build()
            .show()
    }
}
