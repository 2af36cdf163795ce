/*
 * Requests focus for the given text view each time the dialog is shown.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import android.widget.TextView

internal class FocusOnShowListenerT(private val view: TextView) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        view.requestFocus()
    }

}
