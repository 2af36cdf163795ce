/*
 * Shows a limited-time free-trial hint as a count-down bubble with text, an icon and a progress
 * bar spanning one day. maybeDisplayHint parses the hint's extra JSON string into
 * FreeLimitHintData with Moshi. It then fills the view, wires the click, reports the show to the
 * hint item and builds an exposure report. The shown HintItem is kept so resetHint can remove it
 * through HintManager.
 */
package com.netease.cloudmusic.tv.limitfree

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.module.hint.HintManager
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.freelimit.UserRightChecker
import com.netease.cloudmusic.tv.limitfree.data.FreeLimitHintData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.widgets.ActivityCountDownView
import com.netease.cloudmusic.utils.IotLogger

/**
 * 限时免费气泡view
 */
class LimitFreeBubbleHintView : ActivityCountDownView,
    IHintView {

    val TAG = "LimitFreeBubbleHintView"
    private var mHintView: HintItem? = null

    /**
     * 24 × 3600 = 86400 seconds, one day, used as the progress maximum. The init block below reads
     * it, so it must stay declared above that block.
     */
    private val TRAVAL_TIME: Int = 24 * 3600

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    )

    /**
     * Runs after the super constructor and turns the count-down progress on with a one-day range.
     */
    init {
        mMax = TRAVAL_TIME
        hasProgress = true
    }

    override val viewWidth: Int
        get() = super<IHintView>.viewWidth

    override fun initHint(hintView: HintItem) {
        IotLogger.recordDebug(TAG, "initHint")

    }

    override fun updateHintData(hintView: HintItem, hintData: Hint) {
        IotLogger.recordDebug(TAG, "updateHintData")

    }

    override fun maybeDisplayHint(
        hintContainer: HintContainer,
        hintView: HintItem,
        triggerBy: HintPriority
    ) {
        IotLogger.recordDebug(TAG, "maybeDisplayHint")
        // Kept so resetHint can remove the last displayed hint through HintManager.
        mHintView = hintView
        val extra = hintView.hintData.data?.extra
        if (extra != null) {
            // A null parse result skips everything below, so no text, click handler, onShow call
            // or report is set.
            MoshiProvider.getMoshi().adapter(FreeLimitHintData::class.java).fromJson(extra)?.let {
                IotLogger.recordDebug(TAG, "maybeDisplayHint: $it")
                initText(it.subTitle)
                setIconUrl(it.imgUrl)
                // seconds left until the trial ends
                val trialEndTime = it.extraMap?.trialEndTime?.let { it1 ->
                    (it1 - System.currentTimeMillis()) / 1000
                }
                // trialEndTime is in milliseconds, and the value left is in seconds. Progress is
                // one day minus the time left, capped at mMax. With 3600 s left it is 86400 − 3600
                // = 82800, and with 90000 s left it is 86400. A null end time leaves the progress
                // as it was.
                trialEndTime?.let {
                    if (it > TRAVAL_TIME) {
                        setProgress(mMax)
                    } else {
                        setProgress(TRAVAL_TIME - it.toInt())
                    }

                }
                // Each display replaces the previous listener. A click opens actionUrl, then tells
                // the hint item it was hidden.
                this.setOnClickListener { _ ->
                    UrlRedirector.openUrl(context, it.actionUrl)
                    hintView.getInteractionCallback().onHide()
                }
                hintView.getInteractionCallback().onShow()
                // Builds an exposure report for this view with the hint's code, trace id and
                // s_ctrp, then adds the privilege fields inside the apply block.
                ElementBuilder.newBuilder(this).setElementId("btn_tv_songplay_right_bottom")
                    .setExposure(true)
                    .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                    .createParams()
                    .setCid(hintView.hintData.code)
                    .setCtype("spm")
                    .setCtrp(it.s_ctrp)
                    .setTraceId(hintView.hintData.traceId)
                    .apply { val params = this
                        params["vip_type"] = VipReport.getVipType()
                        // soundType defaults to 0 when absent. The checks run in order, so a value
                        // passing the type-two check reports "svip" even if a later check would
                        // also pass.
                        params["privilege_viptype"] = when {
                            UserRightChecker.INSTANCE.isTypeTwo(it.extraMap?.soundType ?: 0) -> "svip"
                            UserRightChecker.INSTANCE.isTypeOne(it.extraMap?.soundType ?: 0) -> "vip"
                            UserRightChecker.INSTANCE.isTypeThree(it.extraMap?.soundType ?: 0) -> "blackvip"
                            else -> "free"
                        }
                        params["privilege_name"] = "sound_quality"
                        params["free_status"] = 1
                        // This is 1 only when a music cookie exists and the cashier channel info
                        // is non-null; otherwise it is 0.
                        params["to_cashier"] =
                            if (ErrorHandler.hasMusicUCookie() && VipDialogHelper.getCashierDeskChannelInfo() != null) 1 else 0
                    }
            }

        }

    }

    override fun onContainerVisibilityChanged(
        hintContainer: HintContainer,
        hintView: HintItem,
        visible: Boolean
    ) {
        super<IHintView>.onContainerVisibilityChanged(
            hintContainer,
            hintView,
            visible
        )
        IotLogger.recordDebug(TAG, "onContainerVisibilityChanged: $visible")
    }

    override val view: View
        get() = this

    /**
     * Passes the HintItem saved by the last maybeDisplayHint, or null if none has run.
     */
    fun resetHint() {
        HintManager.removeHintView(mHintView)
    }
}
