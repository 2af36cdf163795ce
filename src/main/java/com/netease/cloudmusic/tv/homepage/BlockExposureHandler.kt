/*
 * Sets up exposure reporting for a block row. The row view gets a module element carrying the
 * block's code, position, trace id and title. The inner row list gets a resource-level element
 * under the same exposure policy and is then marked exposable.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.focus.constants.databinding.BlockRowHorizentalListBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.ReportHelper
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.presenter.bean.BlockData

object BlockExposureHandler {
    fun reportExposure(view: View, data: BlockData, binding: BlockRowHorizentalListBinding) {
        val policy = ReportPolicy.REPORT_POLICY_EXPOSURE
        // The cid here is the block code and the ctype is the fixed string "spm", not a resource
        // id and type.
        ElementBuilder.newBuilder(view)
            .setElementId("mod_tv_homepage_common_model")
            .setPolicy(policy)
            .createParams().setCid(data.blockCode)
            .setCtype("spm")
            .setPosition(data.biPosition)
            .setCtrp(data.biTransparent)
            .setTraceId(data.baseTraceId)
            .put("title", data.name)

        ElementBuilder.newBuilder(binding.rowList)
            .setElementId("mod_tv_homepage_common_model_resource")
            .setPolicy(policy)

        ReportHelper.setExposable(binding.rowList, true)
    }
}
