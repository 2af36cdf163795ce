package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.binding2.HorizontalGridItemBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.ReportHelper
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.presenter.bean.BlockData

private object BlockExposureReporter2 : (View, BlockData, HorizontalGridItemBinding) -> Unit {
    override fun invoke(view: View, data: BlockData, binding: HorizontalGridItemBinding) {
        // Block-level exposure: blockCode is the data, resource type is fixed to "spm", and name
        // is sent as title.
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

        // The grid is tagged as a separate exposure element from the block view.
        ElementBuilder.newBuilder(binding.gridView)
            .setElementId("mod_tv_homepage_common_model_resource")
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
        // Reporting is turned on for the grid after it is tagged.
        ReportHelper.setExposable(binding.gridView, true)
    }
}
