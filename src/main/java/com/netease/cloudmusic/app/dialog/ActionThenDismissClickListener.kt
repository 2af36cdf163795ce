/*
 * Handles a click by running the given action and then dismissing the dialog, with click tracking
 * before and after.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.reportcore.click.ClickTracker

internal class ActionThenDismissClickListener(
    private val action: () -> Unit,
    private val dialog: AppDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickTracker.beforeClick(v)
        action()
        // Dismissing comes second, so the action runs while the dialog is still showing.
        dialog.dismiss()
        ClickTracker.afterClick(v)
    }
}
