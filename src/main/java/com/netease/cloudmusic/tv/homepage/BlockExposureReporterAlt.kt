/*
 * Prepares a block row for exposure logging in three steps. The root view is tagged as the common
 * module element, carrying the block's code, position, transparent data, trace id and title.
 * rowList is tagged with the resource element id under the exposure policy. Finally, rowList is
 * flagged as exposable.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.focus.constants.databinding.BlockRowHorizentalListBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.ReportHelper
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.presenter.bean.BlockData

/**
 * Exposure reporter for blocks (Alt version).
 */
object BlockExposureReporterAlt {
    
    fun reportBlockExposure(view: View, data: BlockData, binding: BlockRowHorizentalListBinding) {
        ElementBuilder.newBuilder(view)
            .setElementId("mod_tv_homepage_common_model")
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
            .createParams()
            .setCid(data.blockCode)
            .setCtype("spm")
            .setPosition(data.biPosition)
            .setCtrp(data.biTransparent)
            .setTraceId(data.baseTraceId)
            .put("title", data.name)
        
        // rowList gets only an element id and a policy here. No cid or position is set on it in
        // this method.
        ElementBuilder.newBuilder(binding.rowList)
            .setElementId("mod_tv_homepage_common_model_resource")
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
        
        ReportHelper.setExposable(binding.rowList, true)
    }
}
