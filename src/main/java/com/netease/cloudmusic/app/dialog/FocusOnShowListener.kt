/*
 * Focuses the given text view when the dialog shows, then runs the optional callback if one was
 * given.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import android.widget.TextView

internal class FocusOnShowListener(private val view: TextView, private val callback: (() -> Unit)?) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        view.requestFocus()
        callback?.invoke()
    }
}
