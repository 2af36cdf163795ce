/*
 * Handles a click by dismissing the dialog first and then running the action, between the click
 * tracking calls.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.reportcore.click.ClickTracker

internal class DismissThenActionClickListener(
    private val dialog: AppDialog,
    private val action: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickTracker.beforeClick(v)
        dialog.dismiss()
        // The action runs after dismiss has been called.
        action()
        ClickTracker.afterClick(v)
    }
}
