/*
 * Closes the given dialog on click, with ClickTracker calls before and after, so the click is
 * reported like those of the other dialog buttons.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.reportcore.click.ClickTracker

/**
 * dialog.dismiss() when clicked.
 */
internal class DismissOnClickListener(private val dialog: AppDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        dialog.dismiss()
        ClickTracker.afterClick(v)
    }
}
