/*
 * When the dialog shows, decides whether the content scroll view may take focus, then moves focus
 * to the agree view.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import android.widget.ScrollView
import android.widget.TextView

internal class ContentScrollFocusOnShowListener(
    private val contentInfoView: TextView,
    private val contentSV: ScrollView,
    private val agreeView: TextView
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        // A zero height counts as no overflow. Example: text 600 px tall in a 400 px scroll view
        // makes it focusable, so up from agree reaches it; 300 px in 400 px does not.
        val infoHeight = contentInfoView.height
        val svHeight = contentSV.height

        // Only let the scroll view take focus when the content overflows it
        if (infoHeight != 0 && svHeight != 0 && infoHeight >= svHeight) {
            contentSV.isFocusable = true
            agreeView.nextFocusUpId = contentSV.id
        } else {
            contentSV.isFocusable = false
            // Pointing up at itself keeps focus on the agree view when up is pressed.
            agreeView.nextFocusUpId = agreeView.id
        }
        agreeView.requestFocus()
    }
}
