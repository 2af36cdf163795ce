/*
 * Picks one time-limited promotional entry and shows it once as an immersive dialog over the
 * player screen. awaitConfirm runs first: it returns false for guests, loads the entry list and
 * stores the first entry whose time window contains now and whose id is not yet marked shown in
 * currentLimit. show then reads currentLimit, builds the dialog data, shows the dialog on the
 * current PlayerActivityV2 and marks the id as shown. So show only has something to display after
 * awaitConfirm has returned true.
 */
package com.netease.cloudmusic.tv.limitfree.helper

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.fragment.app.DialogFragment
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.tv.activity.DialogPresenter
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.limitfree.HintHelperHost
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.limitfree.dialog.PlayerPageImmersiveDialog
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.iot.base.playeranimmode.data.TvPlayerAnimLimitData
import java.lang.ref.WeakReference

class PlayerAnimLimitHelper2 : DialogPresenter {

    private var limits: List<TvPlayerAnimLimitData>? = null
    /**
     * Set only on a successful match in awaitConfirm and read by show; it is not reset when
     * awaitConfirm returns false.
     */
    private var currentLimit: TvPlayerAnimLimitData? = null
    private var fragmentRef: WeakReference<DialogFragment>? = null

    fun setFragmentRef(fragmentRef: WeakReference<DialogFragment>) {
        this.fragmentRef = fragmentRef
    }

    override suspend fun awaitConfirm(): Boolean {
        if (TvUtils.isGuest()) {
            return false
        }

        val limits = TvPlayerAnimLimitData.loadLimitList().also { this.limits = it }
        if (limits.isNullOrEmpty()) return false

        // 逐条查找：时间命中 且 未显示过，则选中并触发
        for (limit in limits) {
            // Read again for each entry, so a long list is checked against a slowly moving clock.
            val now = System.currentTimeMillis()

            // 1) 时间区间校验
            if (now < limit.startTime || now > limit.endTime) continue

            // 2) 按 id 判重（同一条限免只显示一次）
            val shownId = "anim_limit_start_${limit.id}"
            // This key must match the string given to markShown in show, or the entry would be
            // offered again.
            if (HintHelperHost.isShown(shownId)) continue

            // 命中：记录
            currentLimit = limit
            // The first match in list order wins, even if later entries also match.
            return true
        }
        return false
    }

    @SuppressLint("Range")
    override fun show() {
        // Nothing is shown when the foreground activity is not the player.
        val root = (NeteaseMusicApplication.getInstance().currentActivity as? PlayerActivityV2) ?: return
        val limit = currentLimit ?: return
        val startData = limit.startData ?: return
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot read. The
        // catch then skips both the dialog and markShown, so the entry can be picked again.
        try {
            val d = PlayerDialogData(
                leftText = startData.leftText,
                rightText = startData.rightText,
                normalColor = Color.parseColor(startData.normalColor),
                focusColor = Color.parseColor(startData.focusColor),
                leftJumpUrl = startData.leftUrl,
                picUrl = startData.picUrl
            )
            val dlg = PlayerPageImmersiveDialog.newInstance(d)
            // 维护弹窗弱引用
            setFragmentRef(WeakReference(dlg))
            dlg.show(root.supportFragmentManager, "limit_start")
            // 记录“已显示一次”
            HintHelperHost.markShown("anim_limit_start_${limit.id}")
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

    }

    companion object

}
