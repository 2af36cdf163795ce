/*
 * Created-playlists page built on MyPlaylistFragment: it sets the endpoint path and an empty-state
 * tip with part of its text colored red.
 */
package com.netease.cloudmusic.app.fragment

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.tv.R

/**
 * @desc: 我歌单下 创建的歌单子页面
 */
class MyCreateFragment : MyPlaylistFragment() {
    override fun showEmptyHint() {
        requireView().findViewById<TextView>(ResourceIds.noListText).text =
            getString(R.string.del)
        val sb = SpannableStringBuilder(getString(R.string.dh9))
        // Characters at indices 1 to 10 turn red because the end index 11 is exclusive; the
        // resolved string must be at least 11 characters long or setSpan throws
        // IndexOutOfBoundsException.
        sb.setSpan(
            ForegroundColorSpan(Color.RED),
            1,
            11,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<TextView>(ResourceIds.noListTip).text = sb
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override val playlistUrl = "user/playlist/create"
}
