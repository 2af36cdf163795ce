/*
 * Turns a hint item's JSON extra into an immersive dialog over the player activity and ties the
 * dialog's lifecycle back to the hint manager. maybeDisplayHint parses the extra and builds the
 * dialog data. Once the dialog's binding is ready, it wires the button clicks and the exposure and
 * click reporting. It then shows the dialog and only afterwards reports onShow. The hint item is
 * kept in mHintView so reset can remove it from HintManager on dismissal, on a failed show or on a
 * JSON error.
 */
package com.netease.cloudmusic.tv.playanimmode.hint

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.binding.TextImageButtonsBinding
import com.netease.cloudmusic.module.hint.HintManager
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.limitfree.dialog.PlayerPageImmersiveDialog
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import org.json.JSONException
import org.json.JSONObject

class PalaceSkinDialogHintView @JvmOverloads constructor(
    private val context: Context,
    attributeSet: AttributeSet? = null
) : IHintView {

    private var mHintView: HintItem? = null

    override fun maybeDisplayHint(hintContainer: HintContainer, hintView: HintItem, triggerBy: HintPriority) {
        mHintView = hintView
        // With no extra payload it returns without showing anything and without removing the hint.
        val extra = hintView.hintData.data?.extra ?: return
        try {
            val json = JSONObject(extra)
            // A missing extraMap throws JSONException, which is caught below and removes the hint.
            val extraMap = json.getJSONObject("extraMap")
            // The log block is optional, and optString yields an empty string when s_ctrp is
            // absent, so ctrp is never null.
            val ctrp = if (json.has("log")) {
                json.getJSONObject("log").optString("s_ctrp")
            } else {
                ""
            }

            // The dialog is shown only over PlayerActivityV2; for any other activity the method
            // returns and the hint stays registered.
            val activityV2 = NeteaseMusicApplication.getInstance().currentActivity as? PlayerActivityV2 ?: return
            // Unparseable colors become null instead of failing, but a missing key still throws
            // JSONException through getString or getLong.
            val dialog = PlayerPageImmersiveDialog.newInstance(
                PlayerDialogData(
                    extraMap.getString("leftText"),
                    extraMap.getString("rightText"),
                    extraMap.getString("normalColor").let { runCatching { Color.parseColor(it) }.getOrNull() },
                    extraMap.getString("focusColor").let { runCatching { Color.parseColor(it) }.getOrNull() },
                    extraMap.getString("normalTextColor").let { runCatching { Color.parseColor(it) }.getOrNull() },
                    extraMap.getString("focusTextColor").let { runCatching { Color.parseColor(it) }.getOrNull() },
                    extraMap.getString("picUrl"),
                    extraMap.getString("leftJumpUrl"),
                    countDown = extraMap.getLong("countDown")
                )
            )

            // The listeners and reporting are attached only once the dialog's view binding exists,
            // and that binding is treated as TextImageButtonsBinding.
            dialog.onBindingReady = { binding ->
                binding as TextImageButtonsBinding
                binding.primaryButton.setOnClickListener {
                    ClickTracker.beginClick(it)
                    hintView.getInteractionCallback().onHide()
                    val jumpUrl = extraMap.getString("leftJumpUrl")
                    try {
                        val uri = Uri.parse(jumpUrl)
                        // Player-mode links show a QR code in place instead of redirecting
                        if (uri.authority == "tvplayermode" && uri.path == "/showQrCode") {
                            // For example, a link with authority tvplayermode, path /showQrCode
                            // and a url query publishes that url together with ctrp to
                            // statusLiveData for observers, instead of navigating.
                            val realUrl = uri.getQueryParameter("url")
                            PlayerAnimModeManager.statusLiveData.value = mapOf("url" to realUrl, "s_ctrp" to ctrp)
                        } else {
                            UrlRedirector.redirect(activityV2, jumpUrl)
                        }
                    } catch (e: Exception) {
                        // A parse or redirect failure is swallowed, and the dialog is still
                        // dismissed afterwards.
                        e.printStackTrace()
                    }
                    dialog.dismissAllowingStateLoss()
                    ClickTracker.endClick(it)
                }
                binding.secondaryButton.setOnClickListener {
                    ClickTracker.beginClick(it)
                    // The secondary button reports onDismiss, while the primary reports onHide.
                    hintView.getInteractionCallback().onDismiss()
                    dialog.dismissAllowingStateLoss()
                    ClickTracker.endClick(it)
                }
                binding.primaryButton.post {
                    kotlin.runCatching {
                        binding.primaryButton.requestFocus()
                    }
                }

                ElementBuilder.newBuilder(binding.root)
                    .setElementId("mod_tv_songplay_commom")
                    .setExposure(true)
                    .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                    .createParams()
                    .setCid(hintView.hintData.code)
                    .put("spm", ctrp)
                    .setTraceId(hintView.hintData.traceId)

                ElementBuilder.newBuilder(binding.primaryButton)
                    .setElementId("btn_tv_songplay_common")
                    .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                    .createParams()
                    .setCid(hintView.hintData.code)
                    .put("spm", ctrp)
                    .setTraceId(hintView.hintData.traceId)
            }
            // Every dismissal, from either button or otherwise, removes the hint from HintManager.
            dialog.onDismissCallback = {
                reset()
            }

            try {
                // If showing throws, the hint is removed and onShow is never reported.
                dialog.show(activityV2.supportFragmentManager, "PalaceSkinDialog")
            } catch (e: Exception) {
                e.printStackTrace()
                reset()
                return
            }
            // onShown is reported only after show() succeeded.
            hintView.getInteractionCallback().onShow()
        } catch (e: JSONException) {
            e.printStackTrace()
            HintManager.removeHintView(mHintView)
        }
    }

    override fun initHint(hintView: HintItem) {

    }

    override fun updateHintData(hintView: HintItem, hintData: Hint) {

    }

    /**
     * Removes whichever hint item the last maybeDisplayHint call stored.
     */
    internal fun reset() {
        HintManager.removeHintView(mHintView)
    }

    override val viewWidth: Int
        get() = super.viewWidth

    override fun onContainerVisibilityChanged(
        hintContainer: HintContainer,
        hintView: HintItem,
        isVisible: Boolean
    ) {
        super.onContainerVisibilityChanged(hintContainer, hintView, isVisible)
    }

    /**
     * The hint has no inline view because its UI lives entirely in the dialog.
     */
    override val view: View?
        get() = null
}
