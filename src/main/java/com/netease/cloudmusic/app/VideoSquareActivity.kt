/*
 * Opens the TV video square and seeds its PlaylistViewModel from the intent extras: first the tab
 * source, then the playlist JSON.
 */
package com.netease.cloudmusic.app

import android.os.Bundle
import androidx.activity.viewModels
import com.netease.cloudmusic.app.activity.FocusNavActivity
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.R

@PageTrack(path = "page_tv_video_square")
class VideoSquareActivity : FocusNavActivity() {

    @JvmField
    var extInfo: String? = ""

    @JvmField
    var needSelectTab: Boolean = true

    @JvmField
    var channelId: Int = -1

    private val viewModel: PlaylistViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the fields are read below, or the defaults true, -1 and "" are
        // used.
        KRouter.inject(this)
        setContentView(R.layout.au)
        viewModel.setAdapter(VideoChannelTabSource().apply {
            setSelected(needSelectTab)
            setTabIndex(channelId)
        })
        // extInfo is null when the extra is missing, so it falls back to "".
        viewModel.setPlayListJson(extInfo ?: "")
    }
}
