/*
 * Extends the LiveModel flipper with a check of whether the shown view's model has a given id; a
 * null id gives false.
 */
package com.netease.cloudmusic.tv.topvideo.ui2

import android.content.Context
import android.util.AttributeSet
import com.netease.cloudmusic.tv.bean.LiveModel

class TvPreviewVideoFlipper(context: Context, attrs: AttributeSet?) :
    ResourceFlipper<LiveModel>(context, attrs) {
    fun isCurrentSource(sourceId: String?): Boolean {
        return sourceId?.let {
            getCurrentHelper()?.getResource()?.id == sourceId
        } ?: false
    }
}
