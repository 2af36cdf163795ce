/*
 * Runs an optional callback, dismisses the dialog and records a negative click under "tv_home",
 * all inside click tracking.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.db.dao.impl.InteractRecordDao
import com.netease.cloudmusic.module.hint.InteractType
import com.netease.cloudmusic.reportcore.click.ClickTracker

internal class CancelClickListener(private val callback: (() -> Unit)?, private val dialog: AppDialog, private val code: String?) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        // The callback runs before dismiss.
        callback?.invoke()
        dialog.dismiss()
        // A null code skips the database record entirely.
        code?.let { InteractRecordDao.apply {
            increaseInteractRecord("tv_home", it, InteractType.CLICK_NEGATIVE)
        } }
        ClickTracker.afterClick(v)
    }
}
