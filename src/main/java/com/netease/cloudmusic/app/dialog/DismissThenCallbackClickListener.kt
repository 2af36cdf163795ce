/*
 * Handles a click by dismissing the dialog first and then running the callback, between the click
 * tracking calls.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.reportcore.click.ClickTracker

internal class DismissThenCallbackClickListener(
    private val dialog: AppDialog,
    private val callback: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickTracker.beforeClick(v)
        dialog.dismiss()
        // The callback runs after dismiss has been called.
        callback()
        ClickTracker.afterClick(v)
    }
}
