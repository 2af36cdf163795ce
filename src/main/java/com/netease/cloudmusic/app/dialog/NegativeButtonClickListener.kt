/*
 * Handles a click on the right button. It runs the config's right-button action if there is one,
 * then dismisses the dialog, with the click-tracking start and end calls around both steps.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.afollestad.materialdialogs.MaterialDialog

internal class NegativeButtonClickListener(
    private val config: DialogConfig,
    private val dialog: MaterialDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        ClickTracker.trackClickStart(view)
        config.rightBtn?.action?.invoke(view)
        dialog.dismiss()
        ClickTracker.trackClickEnd(view)
    }
}
