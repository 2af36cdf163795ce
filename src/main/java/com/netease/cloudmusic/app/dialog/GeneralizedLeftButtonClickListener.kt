/*
 * Handles the left button of a generalized home page dialog. It opens the button's action URL if
 * present, dismisses the dialog and records a target click under "tv_home".
 */
package com.netease.cloudmusic.app.dialog

import android.content.Context
import android.view.View
import app.dialog.core.AppDialog
import com.netease.cloudmusic.db.dao.impl.InteractRecordDao
import com.netease.cloudmusic.module.hint.InteractType
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

internal class GeneralizedLeftButtonClickListener(private val data: HomePageDialogData, private val context: Context, private val dialog: AppDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        // If the generalized object, the button or the URL is null, openUrl is skipped entirely
        // rather than given an empty string.
        data.generalizedObject?.leftBtn?.actionUrl?.let {
            UrlRedirector.openUrl(context, it)
        }
        dialog.dismiss()
        InteractRecordDao.apply {
            increaseInteractRecord("tv_home", data.code, InteractType.CLICK_TARGET)
        }
        ClickTracker.afterClick(v)
    }
}
