/*
 * Handles a click on a home page dialog's acknowledge button. It opens the button's action URL,
 * dismisses the dialog and records a target click for the dialog's code under "tv_home". The
 * ClickTracker before and after calls wrap all of these steps.
 */
package com.netease.cloudmusic.app.dialog

import android.content.Context
import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.db.dao.impl.InteractRecordDao
import com.netease.cloudmusic.module.hint.InteractType
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogData
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogObject
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

internal class AckButtonClickListener(private val context: Context, private val dialogObject: HomePageDialogObject, private val dialog: AppDialog, private val data: HomePageDialogData) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        // If ackBtn or its actionUrl is null, an empty string is still passed to openUrl.
        UrlRedirector.openUrl(context, dialogObject.ackBtn?.actionUrl ?: "")
        dialog.dismiss()
        InteractRecordDao.apply {
            increaseInteractRecord("tv_home", data.code, InteractType.CLICK_TARGET)
        }
        ClickTracker.afterClick(v)
    }
}
