/*
 * Shows the user's playlists so that the track passed in can be added to one of them. newInstance
 * packs the track and a copy of the playlist list into the arguments, and onCreate reads them
 * back. onCreateView then inflates the layout, builds the adapter through setupAdapter and
 * attaches it with a linear layout manager. Clicking a playlist adds the track through the
 * activity-scoped view model on the IO dispatcher. Focusing a row scrolls it to the middle of the
 * list, and the first row is given focus half a second after setup.
 */
package com.netease.cloudmusic.tv.activity.newplayer.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.cloudmusic.app.PlaylistSimple
import com.netease.cloudmusic.app.mine.UserPlaylistViewModel
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.AllPlaylistAdapter
import com.netease.cloudmusic.tv.activity.FocusChangeListener
import com.netease.cloudmusic.tv.activity.PlaylistItemClickListener
import com.netease.cloudmusic.tv.ui.smoothScrollToPositionWithOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.renrevo.android.nova.widget.NovaRecyclerView

class CollectMusicFragment : ReportAndroidXFragment() {
    /**
     * Visible to callers but set only in onCreate from the arguments; it is null when the argument
     * is missing or is not a MusicInfo.
     */
    var musicInfo: MusicInfo? = null
        private set
    private var playlists: List<PlaylistSimple>? = null
    private var container: ViewGroup? = null
    private var recyclerView: NovaRecyclerView<SimpleMusicInfo>? = null
    private var adapter: AllPlaylistAdapter? = null
    /**
     * Scoped to the host activity, so other fragments of that activity share the same instance.
     */
    val viewModel: UserPlaylistViewModel by activityViewModels()

    companion object {
        fun newInstance(musicInfo: MusicInfo, playLists: List<PlaylistSimple>) =
            CollectMusicFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("PARAM_MUSIC_INFOR", musicInfo)
                    // Copied into an ArrayList because putParcelableArrayList only accepts that
                    // type.
                    val pls = ArrayList<PlaylistSimple>()
                    pls.addAll(playLists)
                    putParcelableArrayList("PARAM_PLAYLIST", pls)
                }
            }
    }

    private fun setupAdapter(context: Context) {
        adapter = AllPlaylistAdapter(object : PlaylistItemClickListener {
            override fun onItemClick(v: View, simple: PlaylistSimple?, dataPosition: Int) {
                if (simple != null) {
                    // Only the name and id are copied into the PlayList passed to addTrackSuspend.
                    val playlist = PlayList()
                    playlist.name = simple.name
                    playlist.id = simple.id
                    // Runs off the main thread, and nothing is added when musicInfo is null.
                    lifecycleScope.launch(Dispatchers.IO) {
                        musicInfo?.id?.let {
                            viewModel.addTrackSuspend(it, playlist)
                        }
                    }
                }
            }
        }, object : FocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean, dataPosition: Int) {
                val rv = recyclerView
                if (rv != null && hasFocus) {
                    val offset = v.height
                    // Centres the focused row: with a 600px list and a 100px row the offset is 300
                    // - 50 = 250.
                    rv.smoothScrollToPositionWithOffset(
                        dataPosition,
                        rv.height / 2 - offset / 2
                    )
                }
            }
        }, context)
        // playlists may be null here when the argument was missing.
        adapter?.setItems(playlists)
        if (!playlists.isNullOrEmpty()) {
            // Waits 500 ms so rows can be laid out first; if no child is attached by then, nothing
            // gets focus.
            recyclerView?.postDelayed({
                recyclerView?.let { rv ->
                    val firstItem = rv.getChildAt(0)
                    if (firstItem != null) {
                        firstItem.requestFocus()
                    }
                }
            }, 500)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            musicInfo = it.getSerializable("PARAM_MUSIC_INFOR") as? MusicInfo
            // Stays null when the bundle has no playlist entry.
            playlists = it.getParcelableArrayList("PARAM_PLAYLIST")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.ma, container, false)
        recyclerView = rootView.findViewById(R.id.a_e)
        this.container = rootView.findViewById(R.id.a9k)
        recyclerView?.let { rv ->
            activity?.let { ctx -> setupAdapter(ctx) }
            rv.setAdapter(adapter)
            rv.setTextColor(Color.WHITE)
            val manager = LinearLayoutManager(rv.context)
            manager.setRecycleChildrenOnDetach(true)
            rv.setLayoutManager(manager)
        }
        return rootView
    }
}
