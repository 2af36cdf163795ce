/*
 * Reports a homepage block row for exposure tracking. The block view is tagged as an exposure
 * element carrying the block's code, position, transparent and trace fields and its title. The
 * row's list is then tagged under a resource element id and switched to exposable.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.focus.constants.databinding.BlockRowHorizentalListBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.ReportHelper
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.presenter.bean.BlockData

object BlockExposureTracker : (View, BlockData, BlockRowHorizentalListBinding) -> Unit {
    override fun invoke(view: View, data: BlockData, binding: BlockRowHorizentalListBinding) {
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

        // The list gets only an element id and a policy, with no params of its own.
        ElementBuilder.newBuilder(binding.rowList)
            .setElementId("mod_tv_homepage_common_model_resource")
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
        ReportHelper.setExposable(binding.rowList, true)
    }
}
