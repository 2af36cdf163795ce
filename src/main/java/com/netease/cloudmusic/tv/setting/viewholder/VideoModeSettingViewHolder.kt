/*
 * Handles focus highlight and clicks for video mode rows. A click saves the row's decode type
 * through VideoPlayUtils and calls refreshItems so the rows are bound again. Without a bound
 * setting, only the click tracker runs.
 */
package com.netease.cloudmusic.tv.setting.viewholder

import android.view.View
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.setting.model.VideoModeSetting
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.video.utils.VideoPlayUtils

class VideoModeSettingViewHolder(view: View, highlightStyle: Int, private val onPageRefreshListener: OnPageRefreshListener) : Presenter.ViewHolder(view) {

    private val focusHelper: FocusEffects.HighlightHelper = FocusEffects.HighlightHelper(highlightStyle, false)

    private val focusListener = View.OnFocusChangeListener { _, hasFocus ->
        focusHelper.onFocusChanged(view, hasFocus)
    }

    private val clickListener = View.OnClickListener { v ->
        ClickTracker.onClickStart(v)
        if(this.setting != null) {
            setting?.apply {
                // Inside apply, this refers to the VideoModeSetting, so the type saved is the
                // row's type.
                VideoPlayUtils.saveVideoDecodeType(this.type)
            }
            onPageRefreshListener.refreshItems()
        }
        ClickTracker.onClickEnd(v)
    }
    var setting: VideoModeSetting? = null

    init {
        view.setOnClickListener(clickListener)
        view.setOnFocusChangeListener(focusListener)
    }
}
