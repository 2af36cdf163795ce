/*
 * Binds OtherSetting rows in a leanback list. onCreateViewHolder inflates the shared setting row
 * layout and wraps it in an OtherSettingViewHolder that receives the page refresh listener and the
 * three task callbacks. onBindViewHolder stores the model on the holder, fills in the name and
 * description, and sets the switch from a source chosen by setting type. Types 0, 1, 3 and 4 read
 * TvSpUtils, while type 2 reads the model's own chooseStatus. The presenter keeps no state: the
 * holder handles clicks and then calls refreshItems, so rows are bound again with fresh values.
 */
package com.netease.cloudmusic.tv.setting.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.datareport.provider.ViewParamsProvider
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.setting.model.OtherSetting
import com.netease.cloudmusic.tv.setting.viewholder.OnPageRefreshListener
import com.netease.cloudmusic.tv.setting.viewholder.OtherSettingViewHolder
import com.netease.cloudmusic.tv.ui.TvSpUtils

/**
 * 其他设置 Presenter
 */
class OtherSettingPresenter(
        private val onPageRefreshListener: OnPageRefreshListener,
        private val isFromTask: () -> Boolean,
        private val getTaskKey: () -> String,
        private val onTaskDone: () -> Unit
) : Presenter() {

    /**
     * Every row uses the same layout. The task lambdas are passed on as functions, so the holder
     * asks for task state when a click happens, not when the row is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.setting_item_layout, parent, false)
        return OtherSettingViewHolder(
            view,
            4,
            onPageRefreshListener,
            isFromTask,
            getTaskKey,
            onTaskDone
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, data: Any?) {
        // A holder of any other type is left untouched.
        if (viewHolder !is OtherSettingViewHolder) return
        if (data is OtherSetting) {
            // The click listener reads this field to decide what to toggle, so it must be set
            // before the row can be clicked.
            viewHolder.setting = data
            viewHolder.view.findViewById<AppCompatTextView>(ResourceIds.tvOtherSettingName).text = data.name
            viewHolder.view.findViewById<AppCompatTextView>(ResourceIds.tvOtherSettingDes).text = data.description
            // A type outside 0 to 4 leaves the switch with whatever checked state the recycled
            // view last had.
            when (data.type) {
                0 -> {
                    viewHolder.view.findViewById<SwitchCompat>(ResourceIds.switchOpenAndClose).isChecked = TvSpUtils.needShowLyricTranslate
                }
                1 -> {
                    viewHolder.view.findViewById<SwitchCompat>(ResourceIds.switchOpenAndClose).isChecked = TvSpUtils.isNeedPlayInBackground()
                }
                3 -> {
                    viewHolder.view.findViewById<SwitchCompat>(ResourceIds.switchOpenAndClose).isChecked = TvSpUtils.isOpenPlayRecord()
                    // Type 3 attaches report parameters with REPORT_POLICY_NONE. Its "type" value
                    // comes from SettingTypeParamsProvider, so it reflects the switch state at the
                    // moment of reporting.
                    ElementBuilder.newBuilder(viewHolder.view)
                        .setElementId("cell_tv_setting_function_switch")
                        .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
                        .createParams()
                        .put("position_key", "spm")
                        .setName(data.name)
                        .setPosition(4)
                        .setProvider(SettingTypeParamsProvider)
                }
                // Type 2 takes its state from the model, so the holder's flip of chooseStatus is
                // what the next bind shows.
                2 -> {
                    viewHolder.view.findViewById<SwitchCompat>(ResourceIds.switchOpenAndClose).isChecked = data.chooseStatus
                    ElementBuilder.newBuilder(viewHolder.view)
                        .setElementId("cell_tv_setting_function")
                        .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                        .createParams()
                        .put("position_key", "spm")
                        .setName(data.name)
                        .setPosition(3)
                }
                4 -> {
                    viewHolder.view.findViewById<SwitchCompat>(ResourceIds.switchOpenAndClose).isChecked = TvSpUtils.isMoreEffects()
                }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
    /**
     * Builds the map on every call: "type" is 1 while play record is on and 0 while it is off.
     */
    private object SettingTypeParamsProvider : ViewParamsProvider {
        override fun getViewDynamicParams(): Map<String, Any> {
            return mutableMapOf(
                "type" to if (TvSpUtils.isOpenPlayRecord()) 1 else 0
            )
        }
    }
}
