/*
 * Runs the stored action every time the dialog it is attached to is dismissed, whatever caused the
 * dismissal.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface

internal class ActionOnDismissListener(private val action: () -> Unit) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        action()
    }
}
