/*
 * Binds PlaylistSimple items to their views. It does this through one AllPlaylistItemViewProvider,
 * registered at construction, which gets this adapter and the context.
 */
package com.netease.cloudmusic.tv.activity

import android.content.Context
import com.netease.cloudmusic.app.PlaylistSimple
import org.renrevo.android.nova.typebind.TypeBindedAdapter

class AllPlaylistAdapter(
    val clickHandler: PlaylistItemClickListener?,
    val longClickHandler: FocusChangeListener?,
    private val context: Context
) : TypeBindedAdapter<PlaylistSimple>() {
    init {
        register(PlaylistSimple::class.java, AllPlaylistItemViewProvider(this, context))
    }
}
