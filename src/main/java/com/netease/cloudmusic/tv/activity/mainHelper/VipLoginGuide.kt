/*
 * Decides whether to offer a VIP login prompt on the home screen, and shows it. awaitConfirm skips
 * users who have the music cookie or who already saw the prompt today, then loads the
 * "vipduration" result into vipInfo, which show turns into the dialog. launchVipCheck loads and
 * displays in one coroutine without those checks, and refreshVipInfo only loads. Every load copies
 * vipRemainingTime into ElapsedTimeStore.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.tv.activity.DialogPresenter
import com.netease.cloudmusic.tv.sendvip.sendviptime.MusicVipActivityParticipateVO
import com.netease.cloudmusic.tv.sendvip.sendviptime.SendVipDataSource
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.prefs.writePreference
import com.netease.cloudmusic.timer.ElapsedTimeStore
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipLoginGuide(val context: Context): DialogPresenter {

    /**
     * Set only by show's confirm action; weak, so this guide does not keep the login dialog alive.
     */
    var dialogRef: WeakReference<DialogFragment>? = null
    var vipInfo: LoadResult<String, MusicVipActivityParticipateVO>? = null

    override suspend fun awaitConfirm(): Boolean {
        if (ErrorHandler.hasMusicUCookie()) {
            return false
        }
        // Written by both show callbacks; the default 0 is not today, so a first run passes this
        // check.
        val lastShowTimeStamp = CommonPreferenceUtils.getDefaultPreferences().getLong("homeLoginGuideLastShowTimeTamp", 0)
        if (DateTimeUtils.isSameDayAsNow(lastShowTimeStamp)) {
            return false
        }
        val dataSource = SendVipDataSource()
        // Stored even when the guide is then declined, so show and later reads see this result.
        vipInfo = dataSource.loadActivityParticipate("vipduration").also {
            it.value?.vipRemainingTime?.let { elapsedTime ->
                ElapsedTimeStore.INSTANCE.setElapsed(elapsedTime)
            }
        }
        // True only if checks are enabled, the load did not fail, a value exists and its reason is
        // neither 0 nor 5; a null value gives false.
        return if (isDisabledCheck()) false
        else {
            vipInfo?.run {
                value?.let { !isError && !isSkippableReason(it.reason) }
            } ?: false
        }
    }

    @JvmOverloads
    fun launchVipCheck(scop: CoroutineScope, callback: (() -> Unit)? = null) {
        scop.launch {
            val withContext = withContext(Dispatchers.IO) {
                val dataSource = SendVipDataSource()
                dataSource.loadActivityParticipate("vipduration")
            }
            vipInfo = withContext
            vipInfo?.value?.vipRemainingTime?.let { ElapsedTimeStore.INSTANCE.setElapsed(it) }
            callback?.invoke()
            if (!isDisabledCheck()) {
                val activityParticipate = vipInfo?.value
                if (vipInfo?.isError != true && activityParticipate != null && !isSkippableReason(activityParticipate.reason)) {
                    //show guide dialog
                    TvDialogHelper.showSendVipDialog(context, activityParticipate, {
                        // The activity is looked up at click time; if it is not a
                        // FragmentActivity, nothing opens.
                        val ac = NeteaseMusicApplication.getInstance().currentActivity
                        if (ac is FragmentActivity) {
                            LoginDialog().show(ac.supportFragmentManager, "login")
                        }
                    })
                }
            }
        }
    }

    override fun show() {
        vipInfo?.value?.let { activityParticipate ->
            TvDialogHelper.showSendVipDialog(context, activityParticipate, {
                // Recording the time first makes awaitConfirm decline for the rest of today, even
                // if login never opens.
                CommonPreferenceUtils.getDefaultPreferences()
                    .writePreference("homeLoginGuideLastShowTimeTamp", System.currentTimeMillis())
                    .apply()
                (NeteaseMusicApplication.getInstance().currentActivity as? FragmentActivity)?.let { ac->
                    LoginDialog.show(ac.supportFragmentManager)?.let {
                        dialogRef = WeakReference(it)
                    }
                }
            }, {
                // Unlike the confirm path, debug builds skip this write, so the guide can reappear
                // the same day.
                if (!AppUtils.isDebug()) {
                    CommonPreferenceUtils.getDefaultPreferences()
                        .writePreference("homeLoginGuideLastShowTimeTamp", System.currentTimeMillis())
                        .apply()
                }
            }
            )
        }
    }

    companion object VipLoginGuideCompanion {
        /**
         * For example, reason 5 returns true, so awaitConfirm returns false and launchVipCheck
         * shows nothing.
         */
        fun isSkippableReason(reason: Int) = reason == 0 || reason == 5

        @JvmStatic
        @JvmOverloads
        fun refreshVipInfo(scop: CoroutineScope, callback: ((LoadResult<String, MusicVipActivityParticipateVO>) -> Unit)? = null) {
            // Touches no vipInfo field; the callback receives the raw result, errors included, on
            // the scope's dispatcher.
            scop.launch {
                val withContext = withContext(Dispatchers.IO) {
                    val model = SendVipDataSource()
                    model.loadActivityParticipate("vipduration")
                }
                withContext.value?.vipRemainingTime?.let {
                    ElapsedTimeStore.INSTANCE.setElapsed(it)
                }
                callback?.invoke(withContext)
            }
        }
    }
}
