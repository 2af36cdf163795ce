/*
 * Shows the signed-in user's playlists from the subclass's playlistUrl as a five-column grid of
 * playlist cards. Once the view is created, one request runs on the IO dispatcher. Its result
 * either fills the grid or, when it fails or is empty, hides the grid, shows the no-resource view
 * and calls showEmptyHint.
 */
package com.netease.cloudmusic.app.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.network.ApiClient
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.atmosphere.fragment.PlaylistParser
import com.netease.cloudmusic.tv.card.PlaylistCardPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One page of "my playlists": the user's playlists that playlistUrl answers, as playlist cards
 * that open the playlist; a failed or empty answer shows the page's empty hint.
 */
abstract class MyPlaylistFragment : Fragment(R.layout.fragment_my_playlist) {

    abstract val playlistUrl: String

    abstract fun showEmptyHint()

    private val adapter = ArrayObjectAdapter(PlaylistCardPresenter())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<VerticalGridView>(ResourceIds.listView).apply {
            setNumColumns(5)
            adapter = ItemBridgeAdapter(this@MyPlaylistFragment.adapter)
        }
        // The view lifecycle scope cancels the request when the view is destroyed, so a result
        // that arrives afterwards is not applied.
        viewLifecycleOwner.lifecycleScope.launch {
            val playlists = withContext(Dispatchers.IO) {
                // runCatching turns any request or parse failure into null, which is handled the
                // same as an empty answer.
                runCatching {
                    // A single request asks for up to 1000 playlists from offset 0, and no further
                    // pages are fetched.
                    ApiClient.newRequest(playlistUrl)
                        .addStringParams("uid", Session.getInstance().userId.toString(), "limit", "1000", "offset", "0")
                        .execute4(PlaylistParser)
                }.getOrNull()
            }
            if (playlists.isNullOrEmpty()) {
                view.findViewById<View>(ResourceIds.listView).visibility = View.INVISIBLE
                view.findViewById<View>(ResourceIds.noResource).visibility = View.VISIBLE
                showEmptyHint()
            } else {
                adapter.setItems(playlists, null)
            }
        }
    }
}
