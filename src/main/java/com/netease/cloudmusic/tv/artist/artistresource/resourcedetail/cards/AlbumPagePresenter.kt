/*
 * Presents a whole page of albums as one row item holding a nested grid. Each item bound here is a
 * List<AlbumCardVO>, and binding builds a fresh inner adapter whose cards are drawn by
 * AlbumCardPresenter. The column count (default 6) is fixed per presenter and handed to each view
 * holder at creation.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.iot.databinding.TvAlbumPageLayoutBinding
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.AlbumCardVO
import com.netease.cloudmusic.utils.dp2pxInt

class AlbumPagePresenter(
    private val columnCount: Int = 6
) : Presenter() {
    class AlbumPageViewHolder(private val binding: ViewBinding, private val columns: Int) : ViewHolder(binding.root) {
        fun bindItems(item: List<AlbumCardVO>) {
            // The smart cast gives access to the page grid. Any other binding type leaves the page
            // empty.
            if (binding !is TvAlbumPageLayoutBinding) {
                return
            }
            binding.page.setNumColumns(columns)
            binding.page.setItemSpacing(18.dp2pxInt())
            // A new adapter and card presenter are built on every bind, so the previous page's
            // adapter is dropped rather than updated.
            val arrayObjectAdapter = ArrayObjectAdapter(AlbumCardPresenter())
            binding.page.setAdapter(ItemBridgeAdapter(arrayObjectAdapter))
            // The items are inserted at index 0 of a fresh, empty adapter. An empty list gives an
            // empty page.
            arrayObjectAdapter.addAll(0, item)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        val pageHolder = holder as? AlbumPageViewHolder ?: return
        // A holder of any other type is skipped, while the item is cast directly to the album
        // list.
        pageHolder.bindItems(item as List<AlbumCardVO>)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val parent1 = TvAlbumPageLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AlbumPageViewHolder(parent1, columnCount)
    }

    /**
     * Nothing is released here; the inner adapter stays attached until the next bind replaces it.
     */
    override fun onUnbindViewHolder(holder: ViewHolder?) {
    }
}
