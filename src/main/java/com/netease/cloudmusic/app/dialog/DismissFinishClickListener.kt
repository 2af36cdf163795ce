/*
 * Handles a click by dismissing the dialog and then finishing the given activity, with click
 * tracking before and after.
 */
package com.netease.cloudmusic.app.dialog

import android.app.Activity
import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.reportcore.click.ClickTracker

internal class DismissFinishClickListener(
    private val dialog: AppDialog,
    private val activity: Activity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        ClickTracker.beforeClick(v)
        dialog.dismiss()
        activity.finish()
        ClickTracker.afterClick(v)
    }
}
