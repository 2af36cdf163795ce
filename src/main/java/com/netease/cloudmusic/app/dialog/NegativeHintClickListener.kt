/*
 * Dismisses the dialog and counts a negative click for the dialog's code under "tv_home", inside
 * click tracking, without opening any URL.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.db.dao.impl.InteractRecordDao
import com.netease.cloudmusic.module.hint.InteractType
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogData

/**
 * record negative click in database and dismiss dialog.
 */
internal class NegativeHintClickListener(private val dialog: AppDialog, private val data: HomePageDialogData) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        dialog.dismiss()
        InteractRecordDao.apply {
            increaseInteractRecord("tv_home", data.code, InteractType.CLICK_NEGATIVE)
        }
        ClickTracker.afterClick(v)
    }
}
