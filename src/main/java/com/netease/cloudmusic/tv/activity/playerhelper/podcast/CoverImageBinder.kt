/*
 * Wraps one cover view and forwards each load request, with song and artist names, to
 * DiscController at a fixed 260dp size.
 */
package com.netease.cloudmusic.tv.activity.playerhelper.podcast

import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.tv.activity.controller.DiscController
import com.netease.cloudmusic.utils.ViewUtils

class CoverImageBinder(private val coverView: SimpleDraweeView) {
    fun loadCover(songName: String?, artistName: String?) {
        DiscController.loadCover(coverView, songName, artistName, ViewUtils.dp2pxInt(260))
    }
}
