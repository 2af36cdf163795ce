/*
 * Detail fragment for one album. newInstance stores the album id in the arguments, and onCreate
 * reads it back into albumId. The base class's viewModel is served by an AlbumViewModel shared
 * across the host activity.
 */
package com.netease.cloudmusic.tv.artist.albumlist

import android.os.Bundle

import androidx.fragment.app.activityViewModels

import com.netease.cloudmusic.app.fragment.ListDetailFragmentV2
import com.netease.cloudmusic.tv.artist.albumlist.viewmodel2.AlbumViewModel

class AlbumListDetailFragment : ListDetailFragmentV2() {

    /**
     * activityViewModels gives this fragment the same instance as other fragments in the same
     * activity.
     */
    private val viewModel2: AlbumViewModel by activityViewModels()
    private var albumId=""

    companion object{
        fun newInstance(albumId: String): AlbumListDetailFragment{
            val fragment=AlbumListDetailFragment()
            val bundle=Bundle()
            bundle.putString("PARAM_ALBUM_ID",albumId)
            fragment.arguments=bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.arguments?.let {
            it.getString("PARAM_ALBUM_ID")?.let { id -> albumId = id }
        }
    }

    override val viewModel: AlbumViewModel
        get() = viewModel2
}
