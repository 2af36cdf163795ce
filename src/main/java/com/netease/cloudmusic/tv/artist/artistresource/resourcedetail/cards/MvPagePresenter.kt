/*
 * Presents a page of MV cards as one row item, mirroring the album page. Each item bound here is a
 * List<MvCardVO>, and every bind builds a new inner adapter whose cards are drawn by
 * MvCardPresenter. The column count defaults to 3 and is fixed when the view holder is created.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.iot.databinding.TvMvPageLayoutBinding
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvCardVO
import com.netease.cloudmusic.utils.dp2pxInt

class MvPagePresenter(
    private val columnCount: Int = 3
) : Presenter() {
    class MvPageViewHolder(private val binding: ViewBinding, private val columns: Int) : ViewHolder(binding.root) {
        fun bindItems(item: List<MvCardVO>) {
            // The smart cast is needed to reach the page grid. Any other binding type leaves the
            // page unbound.
            if (binding !is TvMvPageLayoutBinding) {
                return
            }
            binding.page.setNumColumns(columns)
            binding.page.setItemSpacing(18.dp2pxInt())
            // A new MvCardPresenter is created per bind, so its card size and image loader are not
            // shared across pages.
            val arrayObjectAdapter = ArrayObjectAdapter(MvCardPresenter())
            binding.page.setAdapter(ItemBridgeAdapter(arrayObjectAdapter))
            // The items are added at index 0 of a fresh, empty adapter. An empty list renders an
            // empty page.
            arrayObjectAdapter.addAll(0, item)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        val pageHolder = holder as? MvPageViewHolder ?: return
        pageHolder.bindItems(item as List<MvCardVO>)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = TvMvPageLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MvPageViewHolder(binding, columnCount)
    }

    /**
     * No cleanup is done; the previous inner adapter is only replaced on the next bind.
     */
    override fun onUnbindViewHolder(holder: ViewHolder?) {
    }
}
