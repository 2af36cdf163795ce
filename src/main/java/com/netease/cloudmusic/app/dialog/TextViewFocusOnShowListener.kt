/*
 * Focuses the given text view as soon as the dialog shows.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import android.widget.TextView

internal class TextViewFocusOnShowListener(private val view: TextView) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        view.requestFocus()
    }
}
