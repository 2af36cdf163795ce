/*
 * Handles a click on a home page dialog's cancel button. It opens the cancel button's action URL,
 * dismisses the dialog and records a negative click for the dialog's code under "tv_home".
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

internal class CancelButtonClickListener(private val context: Context, private val dialogObject: HomePageDialogObject, private val dialog: AppDialog, private val data: HomePageDialogData) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        // If cancelBtn or its actionUrl is null, an empty string is passed to openUrl.
        UrlRedirector.openUrl(context, dialogObject.cancelBtn?.actionUrl ?: "")
        dialog.dismiss()
        // The click is counted as CLICK_NEGATIVE, whereas the acknowledge button records
        // CLICK_TARGET, so the two choices stay apart in the record.
        InteractRecordDao.apply {
            increaseInteractRecord("tv_home", data.code, InteractType.CLICK_NEGATIVE)
        }
        ClickTracker.afterClick(v)

    }
}
