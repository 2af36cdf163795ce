/*
 * Handles a click by running the optional callback, then dismissing the dialog, with click
 * tracking around both steps.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.reportcore.click.ClickTracker

internal class CallbackDismissClickListenerS(
    private val callback: (() -> Unit)?,
    private val dialog: AppDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickTracker.beforeClick(v)
        // A null callback is skipped, leaving the click to just dismiss.
        callback?.invoke()
        dialog.dismiss()
        ClickTracker.afterClick(v)
    }
}
