package com.netease.cloudmusic.tv.commentcalender

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.module.ad.AdUtils
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.commentcalender.bean.AdVO

/**
 *  ad track entry
 */
object AdTracker {
    /**
     * A new click id is set on adVO before its monitor data is built, replacing any earlier one.
     * Monitor lists are passed as copies; a null list stays null.
     */
    fun reportClick(adVO: AdVO) {
        adVO.clickId = adVO.createClickId()
        AdUtils.reportMonitorAndThirdParty(AdVO.toMonitorData(adVO, true), true,
            adVO.monitorClickList?.let { ArrayList(it) },
            adVO.monitorBlackList?.let { HashSet(it) })
    }

    /**
     * Same as reportClick, but a new impression id is set, false marks the report as an
     * impression, and the ad's impression monitor URLs are called.
     */
    fun reportImpression(adVO: AdVO) {
        adVO.impressId = adVO.createImpressId()
        AdUtils.reportMonitorAndThirdParty(AdVO.toMonitorData(adVO, false), false,
            adVO.monitorImpressList?.let { ArrayList(it) },
            adVO.monitorBlackList?.let { HashSet(it) })
    }

    fun trackView(view: View) {
        EventBuilder.newExposure()
            .setData(view)
            .send()
    }

    fun trackViewWithId(view: View, id: String) {
        ElementBuilder.newBuilder(view)
            .setElementId(id)
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
    }
}
