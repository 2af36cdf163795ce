/*
 * Handles a click by dismissing the dialog, with click tracking called before and after.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.reportcore.click.ClickTracker

internal class DismissOnlyClickListenerQ(private val dialog: AppDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickTracker.beforeClick(v)
        dialog.dismiss()
        ClickTracker.afterClick(v)
    }
}
