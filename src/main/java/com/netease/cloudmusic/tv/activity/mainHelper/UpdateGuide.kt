/*
 * Offers an app update as a DialogPresenter. awaitConfirm lets the view model decide and keeps the
 * info its callback passes. show then builds the dialog from that info, so if show runs before
 * that callback, the text is empty and confirming starts no download.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import android.content.Context
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.tv.activity.DialogPresenter
import com.netease.cloudmusic.tv.bean.UpdateDialogInfo
import com.netease.cloudmusic.tv.setting.update.ApkUpdater
import com.netease.cloudmusic.tv.setting.model.UpdateInfo
import com.netease.cloudmusic.tv.setting.viewmodel.UpdateViewModel
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.toJsonString

class UpdateGuide(val context: Context, private val viewModel: UpdateViewModel): DialogPresenter {
    private var updateInfo: UpdateInfo? = null

    override suspend fun awaitConfirm(): Boolean {
        return viewModel.checkAndNotifyUpdate {
            updateInfo = it
        }
    }

    override fun show() {
        // Taken when show is called, so the logged event carries the time the dialog appeared.
        val showTime = System.currentTimeMillis()

        TvDialogHelper.showUpgradeDialog(context, updateInfo?.title ?: "", updateInfo?.content ?: "", {
            val downloadUrl = updateInfo?.downloadUrl
            val md5 = updateInfo?.md5
            if (downloadUrl != null && md5 != null) {
                ApkUpdater(context, downloadUrl, md5).show()
            }
        }, {
            AppSettings.logEvent(UpdateDialogInfo(showTime).toJsonString())
        })
    }

    companion object
}
