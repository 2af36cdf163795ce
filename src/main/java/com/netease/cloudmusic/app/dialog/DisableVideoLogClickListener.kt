/*
 * Turns video logging off on click and then dismisses the dialog.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.video.config.VideoPlayerConfig

internal class DisableVideoLogClickListener(private val dialog: AppDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        // The stored setting and the in-memory player flag are both written, so the two stay in
        // agreement.
        TvSpUtils.setOpenVideoLog(false)
        VideoPlayerConfig.shouldOpenVideoLog = false
        dialog.dismiss()
        ClickTracker.afterClick(v)
    }
}
