package com.netease.cloudmusic.tv.activity

import android.content.Context
import com.netease.cloudmusic.app.PlaylistSimple
import org.renrevo.android.nova.typebind.e_2

class AllPlaylistAdapter(
    val clickHandler: PlaylistItemClickListener?,
    val longClickHandler: FocusChangeListener?,
    private val context: Context
) : e_2<PlaylistSimple>() {
    init {
        // PlaylistSimple items are paired with AllPlaylistItemViewProvider, which receives this
        // adapter and through it both handlers.
        b(PlaylistSimple::class.java, AllPlaylistItemViewProvider(this, context))
    }
}
