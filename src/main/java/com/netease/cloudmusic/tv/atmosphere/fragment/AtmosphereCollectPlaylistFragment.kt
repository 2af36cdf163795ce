/*
 * Configures the base source-list fragment for collected playlists by setting the title, the
 * request path and the report id, and uses the base loading unchanged.
 */
package com.netease.cloudmusic.tv.atmosphere.fragment

import android.os.Bundle
import com.netease.cloudmusic.tv.R

class AtmosphereCollectPlaylistFragment: AtmosphereSourceListFragmentBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.tv_collect)
    }

    override fun getApiPath() = "user/playlist/collect"

    override fun getReportSpm() = "collected_songlist"

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
