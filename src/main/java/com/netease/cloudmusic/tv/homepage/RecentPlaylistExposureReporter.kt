/*
 * Marks a homepage block row for exposure reporting. The block's view becomes an exposure element
 * with the block code as id, type spm, position, transparent data, trace id and the block name as
 * title. Its row list is then tagged with a separate resource element id under the same exposure
 * policy and set exposable.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.focus.constants.databinding.BlockRowHorizentalListBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.ReportHelper
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.presenter.bean.BlockData

object RecentPlaylistExposureReporter : (View, BlockData, BlockRowHorizentalListBinding) -> Unit {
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

        ElementBuilder.newBuilder(binding.rowList)
            .setElementId("mod_tv_homepage_common_model_resource")
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
        ReportHelper.setExposable(binding.rowList, true)
    }
}
