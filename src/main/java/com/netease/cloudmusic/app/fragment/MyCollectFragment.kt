/*
 * Collected-playlists page: it reuses MyPlaylistFragment and supplies its endpoint path and the
 * two empty-state texts.
 */
package com.netease.cloudmusic.app.fragment

import android.widget.TextView

import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.tv.R

class MyCollectFragment : MyPlaylistFragment() {
    override fun showEmptyHint() {
        // requireView throws IllegalStateException if this runs while the fragment has no view.
        requireView().findViewById<TextView>(ResourceIds.noListText).text =
            getString(R.string.dek)
        requireView().findViewById<TextView>(ResourceIds.noListTip).text =
            getString(R.string.dh8)
    }


    override fun onDestroyView() {

        super.onDestroyView()
    }

    override val playlistUrl = "user/playlist/collect"
}
