/*
 * Implements a hint view that has no view of its own. When the hint framework asks it to display a
 * hint, it parses the hint's JSON extra into FreeLimitHintData. For content type 4, and only while
 * a PlayerActivityV2 is the current activity, it shows a PlayerPageImmersiveDialog built from that
 * data. Button clicks report back through the hint item's interaction callback, and reset removes
 * the hint from HintManager using the mHintView stored at display time. The companion attaches
 * exposure and click reporting parameters to the dialog's root and its primary button.
 */
package com.netease.cloudmusic.tv.limitfree

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.iot.binding.TextImageButtonsBinding
import com.netease.cloudmusic.module.hint.HintManager
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.limitfree.data.FreeLimitHintData
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.limitfree.dialog.PlayerPageImmersiveDialog
import com.netease.cloudmusic.tv.freelimit.UserRightChecker
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.utils.IotLogger

class LimitFreeHintView @JvmOverloads constructor(val context: Context, attributeSet: AttributeSet? = null) :
    IHintView {
    val TAG = "LimitFreeHintView"
    private var mHintView: HintItem? = null
    /**
     * Returns null because this hint is displayed through a dialog fragment instead of a view.
     */
    override val view: View?
        get() = null

    override fun initHint(hintView: HintItem) {
        IotLogger.recordDebug(TAG, "initHint")
    }

    override fun updateHintData(hintView: HintItem, hintData: Hint) {
    }

    override fun maybeDisplayHint(hintContainer: HintContainer, hintView: HintItem, triggerBy: HintPriority) {
        // Stored so that reset(), run from the dialog's dismiss callback or after a failed show,
        // can remove this item from HintManager.
        mHintView = hintView
        // If the extra is missing, or the JSON parses to null, the call ends without showing
        // anything and without notifying the interaction callback.
        val hints = MoshiProvider.moshi().adapter(FreeLimitHintData::class.java)
            .fromJson(hintView.hintData.data?.extra ?: return)
            ?: return
        IotLogger.recordDebug(TAG, "maybeDisplayHint: $hints")

        // A missing extraMap, or any contentType other than 4, also ends the call with no dialog.
        val extraMap = hints.extraMap ?: return
        if (extraMap.contentType == 4) {
            // 当前只支持PlayerActivityV2
            val activity = NeteaseMusicApplication.getInstance().currentActivity as? PlayerActivityV2 ?: return
            val actionTitle = hints.actionTitle
            val subActionTitle = hints.subActionTitle
            // Any color string that Color.parseColor rejects, including a null one, becomes null
            // instead of throwing, and that null is passed on to PlayerDialogData.
            val bgColor = kotlin.runCatching { Color.parseColor(extraMap.bgColor) }.getOrNull()
            val focusBgColor = kotlin.runCatching { Color.parseColor(extraMap.focusBgColor) }.getOrNull()
            val textColor = kotlin.runCatching { Color.parseColor(extraMap.textColor) }.getOrNull()
            val focusTextColor = kotlin.runCatching { Color.parseColor(extraMap.focusTextColor) }.getOrNull()
            val imgUrl = hints.imgUrl
            val actionUrl = hints.actionUrl
            // Multiplied by 1000 into a Long, so 5 becomes 5000L; a null value stays null.
            val coundDown = extraMap.coundDown?.times(1000L)
            val extraImgUrl = extraMap.extraImgUrl
            val dialog = PlayerPageImmersiveDialog.newInstance(
                PlayerDialogData(
                    actionTitle,
                    subActionTitle,
                    bgColor,
                    focusBgColor,
                    textColor,
                    focusTextColor,
                    imgUrl,
                    actionUrl,
                    countDown = coundDown,
                    lowPicUrl = extraImgUrl
                )
            )
            // Buttons are wired only once the dialog hands over its binding. The cast requires
            // that binding to be a TextImageButtonsBinding.
            dialog.onBindingReady = { binding ->
                binding as TextImageButtonsBinding
                binding.primaryButton.setOnClickListener {
                    ClickTracker.trackClickBegin(it)
                    // The primary button reports onHide before opening the action URL. The
                    // secondary button reports onDismiss instead; both buttons then dismiss the
                    // dialog.
                    hintView.getInteractionCallback().onHide()
                    UrlRedirector.openUrl(activity, hints.actionUrl)
                    dialog.dismissAllowingStateLoss()
                    ClickTracker.trackClickEnd(it)
                }
                binding.secondaryButton.setOnClickListener {
                    ClickTracker.trackClickBegin(it)
                    hintView.getInteractionCallback().onDismiss()
                    dialog.dismissAllowingStateLoss()
                    ClickTracker.trackClickEnd(it)
                }
                binding.primaryButton.post { kotlin.runCatching { binding.primaryButton.requestFocus() } }
                reportHintView(binding, hints, hintView)
            }
            // Each dismissal routed through this callback removes the hint item from HintManager.
            dialog.onDismissCallback = {
                reset()
            }

            // Any fragment already shown under the same tag is removed first.
            // commitNowAllowingStateLoss finishes that removal before show() is called, so the new
            // dialog is not stacked over the earlier one.
            val fragment = activity.supportFragmentManager.findFragmentByTag(PLAYER_PAGE_DIALOG_HINT_VIEW_TAG)

            if (fragment != null) {
                activity.supportFragmentManager.beginTransaction().run {
                    remove(fragment)
                    commitNowAllowingStateLoss()
                }
            }

            // show() can throw, for example once state is saved; the error is logged and the hint removed.
            try {
                dialog.show(activity.supportFragmentManager, PLAYER_PAGE_DIALOG_HINT_VIEW_TAG)
            } catch (e: Exception) {
                e.printStackTrace()
                IotLogger.e(TAG, e.toString())
                reset()
                return
            }

            // Reported only when show() succeeded.
            hintView.getInteractionCallback().onShow()
        }
    }

    override fun onContainerVisibilityChanged(hintContainer: HintContainer, hintView: HintItem, show: Boolean) {
        super.onContainerVisibilityChanged(hintContainer, hintView, show)
        IotLogger.recordDebug(TAG, "onContainerVisibilityChanged: $show")
    }

    fun reset() {
        // HintManager receives mHintView, which is still null if maybeDisplayHint has not run.
        HintManager.removeHintView(mHintView)
    }

    companion object {
        /**
         * The same tag is used both to find an earlier dialog and to show the new one, so the
         * lookup matches only dialogs shown by this class.
         */
        const val PLAYER_PAGE_DIALOG_HINT_VIEW_TAG = "PLAYER_PAGE_DIALOG_HINT_VIEW"

        /**
         * Marks the root for exposure reporting and the primary button for click reporting. Both
         * carry the hint code as cid, the hint's s_ctrp and its traceId.
         */
        fun reportHintView(binding: TextImageButtonsBinding, hintData: FreeLimitHintData, hintView: HintItem) {
            ElementBuilder.newBuilder(binding.root)
                .setElementId("mod_tv_songplay_commom")
                .setExposure(true)
                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                .createParams()
                .setCid(hintView.hintData.code)
                .setCtype("spm")
                .setCtrp(hintData.s_ctrp)
                .setTraceId(hintView.hintData.traceId)

            ElementBuilder.newBuilder(binding.primaryButton)
                .setElementId("btn_tv_songplay_common")
                .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                .createParams()
                .setCid(hintView.hintData.code)
                .setCtype("spm")
                .setCtrp(hintData.s_ctrp)
                .setTraceId(hintView.hintData.traceId)
                .apply {
                    this["vip_type"] = VipReport.getVipType()
                    // A missing extraMap or soundType maps to 0. The checks run in the order svip,
                    // vip, blackvip, so the first matching type wins, and a value that matches
                    // none reports "free".
                    val soundType = hintData.extraMap?.soundType ?: 0
                    val privilegeType = when {
                        UserRightChecker.INSTANCE.isTypeTwo(soundType) -> "svip"
                        UserRightChecker.INSTANCE.isTypeOne(soundType) -> "vip"
                        UserRightChecker.INSTANCE.isTypeThree(soundType) -> "blackvip"
                        else -> "free"
                    }
                    this["privilege_viptype"] = privilegeType
                    this["privilege_name"] = "sound_quality"
                    // The value is 1 only when businessType is 1; otherwise, including when
                    // extraMap is null, it is 0.
                    this["free_status"] = if (hintData.extraMap?.businessType == 1) 1 else 0
                    this["to_cashier"] =
                        when {
                            // to_cashier is 1 only when all three conditions hold: the action URL
                            // targets the member-right page, a MUSIC_U cookie is present, and
                            // cashier channel info is available.
                            checkMemberRight(hintData)
                                    && ErrorHandler.hasMusicUCookie()
                                    && VipDialogHelper.getCashierDeskChannelInfo() != null -> 1

                            else -> 0
                        }
                }
        }

        private fun checkMemberRight(data: FreeLimitHintData): Boolean {
            return data.actionUrl.trim().startsWith("nmcloudmusictv://ng/membership/MemberRightActivity")
        }
    }
}
