/*
 * Binds VideoModeSetting rows as a single-choice list. Each row shows its check icon only when its
 * type equals the decode type from the remote video engine config, and the row's switch is always
 * hidden. A click is handled by VideoModeSettingViewHolder, which saves the row's type and calls
 * refreshItems to bind the rows again.
 */
package com.netease.cloudmusic.tv.setting.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.remoteconfig.TvVideoEngineRemoteConfig
import com.netease.cloudmusic.tv.setting.model.VideoModeSetting
import com.netease.cloudmusic.tv.setting.viewholder.OnPageRefreshListener
import com.netease.cloudmusic.tv.setting.viewholder.VideoModeSettingViewHolder

class VideoModeSettingPresenter(private val onPageRefreshListener: OnPageRefreshListener) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.setting_item_layout, parent, false)
        return VideoModeSettingViewHolder(view, 4, onPageRefreshListener)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, data: Any?) {
        if (viewHolder !is VideoModeSettingViewHolder) return
        // The config is loaded again on every bind, so each row is compared against the current
        // value.
        val type = TvVideoEngineRemoteConfig.loadConfig().defaultSettingDecodeType()
        // Values outside 0..2 fall back to 0. For example, -1 or 5 both mark the type 0 row as
        // selected.
        val newType = if (type < 0 || type > 2) 0 else type
        if (data is VideoModeSetting) {
            viewHolder.setting = data
            viewHolder.view.findViewById<AppCompatImageView>(ResourceIds.ivSelected).visibility = if (newType == data.type) View.VISIBLE else View.GONE
            // The layout is shared with switch rows, so the switch is hidden on every bind.
            viewHolder.view.findViewById<SwitchCompat>(ResourceIds.switchOpenAndClose).visibility = View.GONE
            viewHolder.view.findViewById<AppCompatTextView>(ResourceIds.tvOtherSettingName).text = data.name
            viewHolder.view.findViewById<AppCompatTextView>(ResourceIds.tvOtherSettingDes).text = data.description
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
