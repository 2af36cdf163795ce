/*
 * Requests focus for the given text view each time the dialog is shown.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.TextView

internal class DualFocusOnShowListener(
    private val view: View,
    private val textView: TextView
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        textView.requestFocus()
    }
}
