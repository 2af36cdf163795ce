/*
 * Shows a playback-audition bubble hint whose content comes from the hint's extra JSON.
 * maybeDisplayHint reads the "extraMap" string, parses it with Moshi into AuditionGuideData, and
 * sets the icon, the text, and a click that opens the jump URL and hides the hint. It also sets up
 * exposure reporting with trial-type parameters and only then tells the hint system that the hint
 * is shown. On attach and detach it binds and unbinds itself as the countdown view when it sits in
 * PlayerActivityV2.
 */
package com.netease.cloudmusic.tv.audition

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.datareport.provider.ViewParamsProvider
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.widgets.ActivityCountDownView
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlayerManager
import org.json.JSONException
import org.json.JSONObject

/**
 * 播放歌曲试听气泡Hint
 */
class AuditionBubbleHintView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ActivityCountDownView(context, attrs), IHintView {

    override fun initHint(hintView: HintItem) {
        IotLogger.log("AuditionHint", "dialoginit")
    }

    override fun onContainerVisibilityChanged(
        hintContainer: HintContainer, hintView: HintItem, visible: Boolean
    ) {
        // Uses the IHintView default behaviour and adds nothing.
        super<IHintView>.onContainerVisibilityChanged(hintContainer, hintView, visible)
    }

    override fun updateHintData(hintView: HintItem, hintData: Hint) {
        IotLogger.log("AuditionHint", "bubbleUpdate")

    }

    override val viewWidth: Int
        get() = super<IHintView>.viewWidth

    override val view: View
        get() = this

    override fun maybeDisplayHint(
        hintContainer: HintContainer, hintView: HintItem, triggerBy: HintPriority
    ) {
        IotLogger.log("AuditionHint", "bubbleDisplay")
        val data = hintView.hintData.data
        // With no extra the method returns before onShow, so the hint is never reported as shown.
        val extra = data?.extra ?: return
        try {
            // The extra is a JSON object whose "extraMap" field is itself a JSON string; if that
            // field is missing, getString throws and the catch below skips the display.
            val auditionGuide = JSONObject(extra).getString("extraMap")
            val auditionGuideData = MoshiProvider.buildMoshi()
                .adapter(AuditionGuideData::class.java)
                .fromJson(auditionGuide)
            auditionGuideData?.coverUrl?.let { setIconUrl(it) }
            auditionGuideData?.title?.let { initText(it) }
            // A click always sends a click event, but it opens a page and hides the hint only when
            // jumpUrl is present.
            setOnClickListener {
                auditionGuideData?.jumpUrl?.let {
                    UrlRedirector.openUrl(context, it)
                    hintView.getInteractionCallback().onHide()
                }
                EventBuilder.newClickEvent().setData(this).send()
            }
            ElementBuilder.newBuilder(this)
                .setElementId("btn_tv_song_audition_ball")
                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                .createParams()
                .setProvider(object : ViewParamsProvider {
                    override fun getViewDynamicParams(): MutableMap<String, Any> {
                        val player = PlayerManager.getInstance()
                        val freeTrialPrivilege = player.currentMusicInfo?.sp?.freeTrialPrivilege
                        // This is "all" only when both resConsumable and userConsumable are true;
                        // a null privilege or a false flag reports "part".
                        val isAllTrial = freeTrialPrivilege?.resConsumable == true
                                && freeTrialPrivilege.userConsumable
                        // type is 1 when the bubble has focus at the moment the report is made,
                        // otherwise 0.
                        return mutableMapOf(
                            Pair("ts_type", if (isAllTrial) "all" else "part"),
                            Pair("type", if (hasFocus()) 1 else 0)
                        )
                    }
                })
            // Reached only after parsing and setup have succeeded, so a JSON failure leaves the
            // hint unshown.
            hintView.getInteractionCallback().onShow()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Registers this view for the activity countdown only when it is hosted in PlayerActivityV2.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? PlayerActivityV2)?.bindCountDown(this)
    }

    /**
     * Passes null when the view detaches, so the activity no longer holds this view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as? PlayerActivityV2)?.bindCountDown(null)
    }
}
