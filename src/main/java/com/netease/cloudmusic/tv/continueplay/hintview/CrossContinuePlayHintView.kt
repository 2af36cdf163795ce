/*
 * Shows a prompt to resume, on this TV, playback that was started on another device. When the hint
 * system asks it to display, it reads the resume details from the hint's extra JSON, fills the
 * icon, title and subtitle, and takes focus after a short delay. It also starts an 11-second
 * countdown that removes the hint when it runs out, and reports exposure and click data. A click
 * starts a ContinuePlayTask and ends the countdown early. The countdown timer is the state shared
 * by the display path, the click listener and detach, which cancels it.
 */
package com.netease.cloudmusic.tv.continueplay.hintview

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.binding.CrossContinuePlayLayoutBinding
import com.netease.cloudmusic.module.hint.HintManager
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.mainHelper.HomeRelayHintHelper
import com.netease.cloudmusic.tv.continueplay.ContinuePlayTask
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.setOnDebounceClickListener
import com.netease.cloudmusic.tv.ui.loadImage
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 跨端续播
 */
class CrossContinuePlayHintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs), IHintView {

    companion object {
        private const val TAG = "Hint#CrossContinuePlayHintView"

        /**
         * The countdown lasts 11000 ms and ticks every 1000 ms, so the subtitle counts down about
         * once per second before the hint is removed.
         */
        const val TOTAL_TIME = 11 * 1000L
        const val ONCE_TIME = 1 * 1000L
    }

    /**
     * The layout is inflated and attached as a child of this view on first access, which happens
     * in loadData. Nothing is inflated before the hint is displayed.
     */
    private val binding: CrossContinuePlayLayoutBinding by lazy {
        CrossContinuePlayLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private val focusHelper by lazy { FocusEffects.HighlightHelper(1, false) }

    /**
     * Null until loadData runs. The click listener and onDetachedFromWindow both read it
     * afterwards to stop the countdown.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun updateHintData(hintView: HintItem, hintData: Hint) {
        IotLogger.recordDebug(TAG, "updateHintData")
    }

    override fun initHint(hintView: HintItem) {
        IotLogger.recordDebug(TAG, "initHint")
    }

    /**
     * All display work happens in loadData, whatever the container or trigger priority.
     */
    override fun maybeDisplayHint(hintContainer: HintContainer, hintView: HintItem, triggerBy: HintPriority) {
        loadData(hintView)
    }

    @SuppressLint("JSONDecodeError")
    private fun loadData(hintView: HintItem) {
        IotLogger.recordDebug(TAG, "loadData")
        // Missing data falls back to an empty object, so the lookup below returns null and the
        // hint is removed rather than shown empty.
        val extraJSON = hintView.hintData.data?.extraJSON ?: JSONObject()
        val continuePlayInfo = extraJSON.optJSONObject("generalizedObject")
        if (continuePlayInfo == null) {
            HintManager.removeHintView(hintView)
            return
        }

        // Missing keys come back from opt* as an empty string or 0, so display goes on with blank
        // or zero values instead of failing.
        val resourceId = continuePlayInfo.optString("resourceId")
        val osType = continuePlayInfo.optString("osType")
        val progress = continuePlayInfo.optLong("progress")
        val deviceModel = continuePlayInfo.optString("deviceModel")
        val resourceName = continuePlayInfo.optString("resourceName")
        val sessionId = continuePlayInfo.optString("sessionId")
        val osIcon = continuePlayInfo.optString("osIcon")
        val deviceName = continuePlayInfo.optString("deviceName")
        val deviceId = continuePlayInfo.optString("deviceId")
        val brand = continuePlayInfo.optString("brand")
        val resourceType = continuePlayInfo.optString("resourceType")
        val timestamp = continuePlayInfo.optLong("timestamp")
        val reconnectTitle = continuePlayInfo.optString("reconnectTitle")
        IotLogger.recordDebug(TAG, "resourceId: $resourceId \n osType: $osType \nprogress: $progress \ndeviceModel: $deviceModel \n" +
                "resourceName: $resourceName \nsessionId: $sessionId \nosIcon: $osIcon \ndeviceName: $deviceName \ndeviceId: $deviceId \nbrand: $brand \n" +
                "resourceType: $resourceType \ntimestamp: $timestamp \nreconnectTitle: $reconnectTitle \n")

        binding.icon.loadImage(osIcon, ViewUtils.dp2pxInt(27), ViewUtils.dp2pxInt(27))
        binding.title.text = reconnectTitle
        binding.subTitle.text = "${ResourceHelper.getString(R.string.a6j)} $resourceName"

        // The listener captures the device, session and resource ids now, so a click resumes
        // exactly what this hint showed.
        binding.root.setOnDebounceClickListener(ContinuePlayClickListener(deviceId, sessionId, resourceId, resourceType, this@CrossContinuePlayHintView, hintView))
        binding.root.setOnFocusChangeListener { v: View, hasFocus: Boolean -> focusHelper.onFocusChanged(v, hasFocus) }

        // Focus is requested 300 ms later, and any exception from that request is swallowed by
        // runCatching.
        binding.root.postDelayed({
            runCatching {
                binding.root.requestFocus()
            }
        }, 300L)

        HomeRelayHintHelper.hintShown = true

        // The timer holds the subtitle and hint item only through weak references. If they are
        // collected, its ticks and finish act on null.
        countDownTimer = SubTitleCountDownTimer(WeakReference(binding.secondaryText), WeakReference(hintView))
        countDownTimer?.start()

        hintView.getInteractionCallback().onShow()

        (binding.root.parent as? View)?.let {
            onExposure(it, "mod_tv_continueplay_popup", resourceId, resourceType)
        }
        onClickReport(binding.root, "btn_tv_continueplay")
    }

    class SubTitleCountDownTimer(private val subTitleRef: WeakReference<TextView>, private val hintViewRef: WeakReference<HintItem>):
        CountDownTimer(TOTAL_TIME, ONCE_TIME) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 10998 ms remaining shows as "·10s".
            val t = (millisUntilFinished / 1000).toInt().toString()
            subTitleRef.get()?.text = "·${t}s"
        }

        override fun onFinish() {
            // This removes the hint when the countdown ends, whether it was reached by time or
            // called directly from a click.
            HintManager.removeHintView(hintViewRef.get())
        }
    }

    private class ContinuePlayClickListener(private val deviceId: String, private val sessionId: String, private val resourceId: String, private val resourceType: String, private val hostView: CrossContinuePlayHintView, val hintView: HintItem): View.OnClickListener {
        override fun onClick(v: View?) {
            ClickTracker.trackView(v)
            val context = hostView.context
            ContinuePlayTask(deviceId, sessionId, resourceId, resourceType, context).start()
            // Calling onFinish directly removes the hint at once. The cancel that follows stops
            // further ticks and the timer's own finish.
            hostView.countDownTimer?.onFinish()
            hostView.countDownTimer?.cancel()
            ClickTracker.uncheckView(v)
        }
    }

    /**
     * The countdown is stopped when the view leaves the window, so it no longer updates the
     * subtitle or removes the hint.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
    }

    /**
     * The hint system shows this view itself as the hint's content.
     */
    override val view: View
        get() = this

    private fun onClickReport(v: View, action: String) {
        ElementBuilder.newBuilder(v).setElementId(action).setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
    }

    private fun onExposure(v: View, action: String, songId: String, resourceType: String) {
        // findFragment throws when the view has no enclosing fragment; runCatching turns that into
        // null.
        val fragment = runCatching {
            FragmentManager.findFragment<Fragment>(v)?.view
        }.getOrNull()

        ElementBuilder.newBuilder(v).setElementId(action).setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE).createParams()
            .put("platform", "TV").setCtype(resourceType).put("s_cid_song", songId)

        // The fragment's view becomes the logical parent only when one was found; otherwise the
        // element keeps its normal parent.
        if (fragment != null) {
            ElementBuilder.setLogicParent(v, fragment)
        }
    }
}
