/*
 * Handles a click by dismissing the dialog first and then calling the DialogAction's onClick,
 * between the click tracking calls.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.common.framework2.loading.DialogAction
import com.netease.cloudmusic.reportcore.click.ClickTracker

internal class DialogActionClickListener(
    private val dialog: AppDialog,
    private val action: DialogAction
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickTracker.beforeClick(v)
        dialog.dismiss()
        // The action runs after dismiss has been called, the reverse of the action-then-dismiss
        // listeners.
        action.onClick()
        ClickTracker.afterClick(v)
    }
}
