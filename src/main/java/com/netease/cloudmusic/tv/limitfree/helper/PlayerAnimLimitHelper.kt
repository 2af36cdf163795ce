/*
 * Decides whether a player-page dialog should appear for an animation limit that has ended, and
 * then shows it. awaitConfirm loads the limit list, returns false for guests, empty lists and SVip
 * users, and stores the first eligible limit in currentLimit. show reads that field, so it must
 * run after awaitConfirm has returned true. After a dialog is shown, a per-user, per-limit key is
 * marked in HintHelperHost, which keeps that limit from being picked again.
 */
package com.netease.cloudmusic.tv.limitfree.helper

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.fragment.app.DialogFragment
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.tv.activity.DialogPresenter
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.limitfree.HintHelperHost
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.limitfree.dialog.PlayerPageImmersiveDialog
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.iot.base.playeranimmode.data.TvPlayerAnimLimitData
import java.lang.ref.WeakReference

class PlayerAnimLimitHelper : DialogPresenter {
    companion object

    private var limitList: List<TvPlayerAnimLimitData>? = null
    /**
     * Null until awaitConfirm finds an eligible limit; a later call that finds none does not clear
     * an earlier value.
     */
    private var currentLimit: TvPlayerAnimLimitData? = null
    private var dialogRef: WeakReference<DialogFragment>? = null
    override suspend fun awaitConfirm(): Boolean {
        if (TvUtils.isGuest()) {
            return false
        }
        limitList = TvPlayerAnimLimitData.loadLimitList()
        if (limitList.isNullOrEmpty()) {
            return false
        }
        if (SessionManager.getInstance().userPrivilege.isSVip) {
            return false
        }
        // First limit that has ended and was not yet shown to this user
        limitList!!.forEach {
            // return@forEach only moves on to the next entry. For example, with endTime 5000 and a
            // current time of 4000, the limit has not ended and is skipped.
            if (System.currentTimeMillis() < it.endTime) {
                return@forEach
            }
            if (HintHelperHost.isShown("anim_limit_end_${SessionManager.getInstance().userId2}_${it.id}")) {
                return@forEach
            }
            currentLimit = it
            // Returns from awaitConfirm itself, so later entries are never examined.
            return true
        }
        return false
    }

    fun setDialogRef(dialog: WeakReference<DialogFragment>) {
        dialogRef = dialog
    }

    @SuppressLint("Range")
    override fun show() {
        val activity = NeteaseMusicApplication.getInstance().currentActivity
        if (activity is PlayerActivityV2) {
            currentLimit?.let {
                it.endData?.let { endData ->
                    try {
                        // Color.parseColor throws IllegalArgumentException on a colour string it
                        // cannot parse. The catch then skips both showing and marking, so the same
                        // limit is picked again on the next check.
                        val dialogFragment = PlayerPageImmersiveDialog.newInstance(
                            PlayerDialogData(
                                leftText = endData.leftText,
                                rightText = endData.rightText,
                                normalColor = Color.parseColor(endData.normalColor),
                                focusColor = Color.parseColor(endData.focusColor),
                                picUrl = endData.picUrl,
                                leftJumpUrl = endData.leftUrl
                            )
                        )
                        setDialogRef(WeakReference(dialogFragment))
                        dialogFragment.show(activity.supportFragmentManager, "limit_start")
                        // Marked only after show has been called, using the same key format that
                        // awaitConfirm checks.
                        HintHelperHost.markShown("anim_limit_end_${SessionManager.getInstance().userId2}_${currentLimit!!.id}")
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
