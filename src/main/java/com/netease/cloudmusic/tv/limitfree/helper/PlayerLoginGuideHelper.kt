/*
 * Gates and shows the player-page login guide dialog. awaitConfirm returns true only when all of
 * these hold: there is no music cookie, the stored last-show time is older than 3 days,
 * isDisabledCheck is false, and the vipduration lookup gives a non-error value whose reason is not
 * skippable. show then opens PlayerLoginGuideDialog on the current FragmentActivity. It also
 * records the time in the preference that the 3-day check reads.
 */
package com.netease.cloudmusic.tv.limitfree.helper

import android.annotation.SuppressLint
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.tv.activity.DialogPresenter
import com.netease.cloudmusic.tv.activity.mainHelper.VipLoginGuide
import com.netease.cloudmusic.tv.limitfree.dialog.PlayerLoginGuideDialog
import com.netease.cloudmusic.tv.sendvip.sendviptime.MusicVipActivityParticipateVO
import com.netease.cloudmusic.tv.sendvip.sendviptime.SendVipDataSource
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.prefs.writePreference
import java.lang.ref.WeakReference

class PlayerLoginGuideHelper : DialogPresenter {
    private val tag = "NewTvPlayerLoginGuideDialogHelper"

    private var dialogRef: WeakReference<DialogFragment>? = null
    /**
     * Holds the result of the latest activity lookup; it is replaced on each awaitConfirm call
     * that gets past the earlier checks.
     */
    private var vipInfo: LoadResult<String, MusicVipActivityParticipateVO>? = null
    override suspend fun awaitConfirm(): Boolean {
        if (ErrorHandler.hasMusicUCookie()) {
            return false
        }
        // At most once every 3 days
        if (!(DateTimeUtils.isOlderThanDays(CommonPreferenceUtils.getDefaultPreferences().getLong("playPageLoginGuideLastShowTimeTamp", 0), 3))) {
            return false
        }
        if (isDisabledCheck()) {
            return false
        }
        val dataSource = SendVipDataSource()
        vipInfo = dataSource.loadActivityParticipate("vipduration")
        val vipInfoData = vipInfo?.value
        return if (vipInfoData != null) {
            // A null value gives false, and so does an error result; for example, a loaded value
            // with isError true still keeps the guide hidden.
            vipInfo?.isError == false && !VipLoginGuide.isSkippableReason(vipInfoData.reason)
        } else {
            false
        }
    }

    fun setDialogRef(dialog: WeakReference<DialogFragment>) {
        dialogRef = dialog
    }

    @SuppressLint("Range")
    override fun show() {
        val activity = NeteaseMusicApplication.getInstance().currentActivity
        if (activity is FragmentActivity) {
            // Showing a DialogFragment after the FragmentManager has saved its state throws
            // IllegalStateException. This returns early instead, without writing the timestamp.
            if (activity.supportFragmentManager.isStateSaved) {
                IotLogger.warn(tag, "Cannot open dialog, state is already saved.")
                return
            }
            val dialogFragment = PlayerLoginGuideDialog()
            setDialogRef(WeakReference(dialogFragment))
            runCatching {
                dialogFragment.show(activity.supportFragmentManager, "")
            }.onFailure {
                IotLogger.warn(tag, "show dialog error, ${it.message}")
            }
            // Written whether or not the show succeeded, so a failed attempt still starts the
            // 3-day wait.
            CommonPreferenceUtils.getDefaultPreferences().writePreference("playPageLoginGuideLastShowTimeTamp", System.currentTimeMillis()).apply()
        }
    }
}
