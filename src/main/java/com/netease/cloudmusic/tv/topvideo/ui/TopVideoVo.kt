/*
 * Serializable holder for one LiveModel, which defaults to a freshly constructed LiveModel;
 * serialVersionUID is pinned explicitly.
 */
package com.netease.cloudmusic.tv.topvideo.ui

import com.netease.cloudmusic.tv.bean.LiveModel
import java.io.Serializable

data class TopVideoVo(
    val liveModel: LiveModel = LiveModel()
) : Serializable {

    companion object {
        private const val serialVersionUID = -90000093L
    }
}
