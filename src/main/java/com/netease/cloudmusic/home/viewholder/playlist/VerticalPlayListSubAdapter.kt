/*
 * Binds playlist creatives into PlaylistCardView tiles, loading a resized cover, the title and a
 * formatted play count. A tap hands the creative's action to ViewHolderHelper, using the context
 * captured at the first view creation cast to MainActivity. Click and exposure logging both go
 * through PlayListLogHelper, tagged with showType and the item position.
 */
package com.netease.cloudmusic.home.viewholder.playlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.home.meta.PlayListBlockItem
import com.netease.cloudmusic.home.viewholder.ViewHolderHelper
import com.netease.cloudmusic.impress.core.cell.ExposureCell
import com.netease.cloudmusic.impress.core.view.listener.ExposureCallback
import com.netease.cloudmusic.impress.core.view.listener.ImpressionHelper
import com.netease.cloudmusic.module.discovery.ui.viewholder.BaseCreativeAdapter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.ui.PlaylistCardView
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseUtils
import org.renrevo.android.nova.widget.NovaRecyclerView

class VerticalPlayListSubAdapter(
    ratio: Double,
    private val spanCount: Int,
    private val showType: String
) : BaseCreativeAdapter<PlayListBlockItem.Creative>(ratio), ExposureCallback {
    /**
     * Captured once from the first parent; the click handler depends on it being a MainActivity.
     */
    private var context: Context? = null

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        if (this.context == null) {
            this.context = parent.context
        }
        // Inflates with the current parent's context rather than the stored one.
        return LayoutInflater.from(parent.context).inflate(LayoutRes.verticalPlayList, parent, false)
    }

    override fun createViewHolder(viewType: Int, itemView: View): NovaRecyclerView.NovaViewHolder {
        return CreativeHolder(itemView)
    }

    override fun onBindNormalViewHolder(holder: NovaRecyclerView.NovaViewHolder, position: Int) {
        val creativeHolder = holder as CreativeHolder
        // Assumes every bound slot holds a creative; a null entry throws here.
        val creative = mItems[position]!!
        creativeHolder.cardView.apply {
            // Both sides come from 290dp, so the requested image is square in pixels at the device
            // density.
            loadImage(ImageUrlUtils.getResizedUrl(creative.imageUrl, DisplayUtils.dpToPx(290f), DisplayUtils.dpToPx(290f)))
            setTitle(creative.title)
            // The count is hidden when it is zero or negative, but its text is still set.
            showPlayCount(creative.playCounts > 0)
            setPlayCount(NeteaseUtils.getDisplayCount(creative.playCounts))
            creativeHolder.itemView.setOnClickListener {
                ClickTracker.clickStart(it)
                if (!LoginHelper.shouldIntercept(it.context)) {
                    // The cast throws unless the stored context is a MainActivity; a null title or
                    // image URL is passed as an empty string.
                    ViewHolderHelper.handleAction(this@VerticalPlayListSubAdapter.context as MainActivity, creative.action, creative.title ?: "", creative.imageUrl ?: "")
                }
                // Logged whether or not the login check intercepted the tap.
                PlayListLogHelper.logClick(it, showType, creative, position)
                ClickTracker.clickEnd(it)
            }
        }
    }

    override fun onCellExposed(view: View, cell: ExposureCell) {
        // Cells whose data is not a Creative are not logged; the position comes from the exposure
        // cell rather than a bind.
        val creative = cell.data as? PlayListBlockItem.Creative
        if (creative != null) {
            PlayListLogHelper.logImpress(view, showType, creative, cell.position)
        }
    }

    override fun onCellUnbind(view: View, cell: ExposureCell) {
    }

    override fun isImpressEnabled(): Boolean = ImpressionHelper.isImpressEnabled(this)

    inner class CreativeHolder(itemView: View) : NovaRecyclerView.NovaViewHolder(itemView) {
        val cardView: PlaylistCardView = itemView.findViewById(IdRes.playlistCard)
    }
}
