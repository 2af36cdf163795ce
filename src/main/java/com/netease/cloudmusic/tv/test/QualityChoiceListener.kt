/*
 * Dialog item listener that saves the play quality for the chosen row index.
 */
package com.netease.cloudmusic.tv.test

import android.content.DialogInterface

import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.ToastUtils

class QualityChoiceListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val quality = TvDeveloperActivity.qualityValues[which]
        // Index 3 and later map to values of 5 or more and trigger a warning when the session has
        // no VIP, but the value is saved either way. For example, which 0 gives 2 with no warning,
        // and which 4 gives 6.
        if (quality >= 5 && !Session.getInstance().hasMusicOrTvVip()) {
            ToastUtils.show3("非vip，设置可能无效")
        }
        AppSettings.playQuality = quality
    }

    companion object {
        @JvmField
        val instance: QualityChoiceListener = QualityChoiceListener()
    }

}
