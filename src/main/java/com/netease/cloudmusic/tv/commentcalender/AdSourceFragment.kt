/*
 * Shows an ad-type splash resource on top of CreativeSourceFragment and reports its exposure,
 * display and clicks. observeSplashScreen watches the loader's mediator: when the loaded resource
 * is an AdVO it is converted and shown, with a display callback that records the cover view and
 * impression and a click callback that records the click; any other type closes the activity. A
 * refresh event records the skip button and also closes. setupTipViews wires the tip views and
 * then places the ad label.
 */
package com.netease.cloudmusic.tv.commentcalender

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.core.livedata.observeDefault
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.commentcalender.bean.AdVO
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

class AdSourceFragment : CreativeSourceFragment() {

    override fun reportPageExposure() {
        // Falls back to an empty AdVO when the mediator holds no value or the resource is not an
        // AdVO, so the exposure is still built, just with default fields.
        val originAdVO = viewModel.loader.mediator.value?.value?.splashScreenRes as? AdVO ?: AdVO()
        ElementBuilder.newBuilder(view)
            .setPageId("page_tv_appstart")
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
            .setData(originAdVO.id)
            .createParams().setCtype("ad").apply {
                with(originAdVO) {
                    this@apply["url"] = urlV2
                    this@apply["requestid"] = requestId
                    // A missing extJsonInfo or contextInfo makes material, schedule and ad_loc
                    // empty strings instead of null.
                    this@apply["material"] = extJsonInfo?.contextInfo?.material_id ?: ""
                    this@apply["schedule"] = extJsonInfo?.contextInfo?.deal_id ?: ""
                    this@apply["ad_loc"] = extJsonInfo?.contextInfo?.tag_id ?: ""
                }
            }
    }

    override fun observeSplashScreen() {
        viewModel.loader.mediator.observeDefault(viewLifecycleOwner) { _, data ->
            IotLogger.recordDebug(getTag4(), "splashScreenResBase load success")
            // Only an AdVO is shown here; the else branch closes the activity without displaying
            // anything.
            if (data.splashScreenRes is AdVO) {
                showSplash(
                    AdVO.toActivityVO(data.splashScreenRes),
                    // ui 展示回调
                    {
                        // Runs from the display callback, so the cover image is tagged with its
                        // element id before the impression for the same resource is reported.
                        AdTracker.trackViewWithId(
                            binding2.coverImage,
                            "cell_tv_appstart_resource"
                        )
                        AdTracker.reportImpression(data.splashScreenRes)
                    },
                    // 点击回调
                    {
                        AdTracker.reportClick(data.splashScreenRes)
                    }
                )
            } else {
                // 类型不匹配不展示广告，直接关闭
                IotLogger.error(getTag4(), "splash screen type error AD")
                finishActivity()
            }
        }

        // A refresh event records the skip button view first, then closes the activity.
        viewModel.refreshEvent.observe(viewLifecycleOwner) {
            AdTracker.trackView(binding2.btnSkipReport)
            finishActivity()
        }
    }

    private fun addAdLabel() {
        val adLabel = TextView(context).apply {
            text = "广告"
            textSize = 12f
            gravity = Gravity.CENTER
            // An ARGB Int, so the text is black with alpha byte 0x66.
            setTextColor(0x66000000)
            isFocusable = false // 禁止获取焦点，使广告标签不会被选中
            background = GradientDrawable().apply {
                cornerRadius = ViewUtils.dp2pxFloatInt(4).toFloat()
                // The grey fill is drawn at half of its own alpha.
                setColor(ColorUtils2.withAlpha(Color.parseColor("#D0CFD3"), 0.5f))
            }
        }

        // A 38×23 dp box pinned to the parent's top-left corner with a 23 dp top and 24 dp left
        // margin; these constraints only take effect if binding2.root is a ConstraintLayout.
        val layoutParams = ConstraintLayout.LayoutParams(
            ViewUtils.dp2pxInt(38),
            ViewUtils.dp2pxInt(23)
        ).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = ViewUtils.dp2pxInt(23)
            leftMargin = ViewUtils.dp2pxInt(24)
        }
        adLabel.layoutParams = layoutParams
        binding2.root.addView(adLabel)
    }

    override fun setupTipViews() {
        val calendarTipView = CalendarTipView(binding2.tipOne, binding2.tipTwo, 1)
        setListener(calendarTipView)
        // The label is added after the listener is set, so it is appended as the root's last
        // child.
        addAdLabel()
    }

}
