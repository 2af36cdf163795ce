/*
 * Turns banner creatives into image or text cards inside a NovaRecyclerView, binds their cover,
 * icon and titles, and reports clicks and impressions through AnalyticsHub. Binding must come
 * before any logging: onBindNormalViewHolder stores the creative as a tag on the item view, and
 * each logging callback reads the title back from that tag. The context is captured when the first
 * item view is created and is later used as the dispatch host in the click handler.
 */
package com.netease.cloudmusic.home.viewholder.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub
import com.netease.cloudmusic.exposure.core.model.ExposureCell
import com.netease.cloudmusic.exposure.core.view.list.ExposureCallback
import com.netease.cloudmusic.exposure.core.view.list.ImpressionHelper
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.home.meta.BannerBlockItem
import com.netease.cloudmusic.home.viewholder.ViewHolderHelper
import com.netease.cloudmusic.module.discovery.ui.viewholder.BaseCreativeAdapter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.IconLoader
import com.netease.cloudmusic.utils.ImageLoader
import org.renrevo.android.nova.widget.NovaRecyclerView

internal class BannerCreativeAdapter(double: Double, private val viewMode : Int) : BaseCreativeAdapter<BannerBlockItem.Creative>(double), ExposureCallback {

    /**
     * Stays null until createItemView first runs, then holds the first parent's context for the
     * adapter's lifetime.
     */
    private var context: Context? = null

    private val TYPE_IMAGE = 101
    private val TYPE_TEXT = 102

    /**
     * The result goes to ImageLoader as its third argument; for example, a creative of type "1"
     * gives 1, and any other type gives 2.
     */
    private fun getSpanSize(position: Int) = if (getItemViewType(position) == TYPE_IMAGE) 1 else 2

    override fun getItemViewType(position: Int): Int {
        // Only the exact string "1" selects the image layout, so a null or unknown type falls back
        // to the text layout.
        return if (getItem(position).type == "1") {
            TYPE_IMAGE
        } else {
            TYPE_TEXT
        }
    }

    override fun createItemView(viewGroup: ViewGroup, viewType: Int): View {

        if (context == null) {
            context = viewGroup.context
        }

        // attachToRoot is false because the RecyclerView attaches the holder's view itself.
        return LayoutInflater.from(context).inflate(if (viewType == TYPE_IMAGE) LayoutRes.itemBannerCreativeImage else LayoutRes.itemBannerCreativeText, viewGroup, false)
    }


    override fun createViewHolder(viewType: Int): NovaRecyclerView.NovaViewHolder {
        return CreativeHolder(getItemView())
    }

    override fun onBindNormalViewHolder(viewHolder: NovaRecyclerView.NovaViewHolder, position: Int) {
        viewHolder as CreativeHolder
        // The !! makes a null slot in mItems throw here rather than binding an empty card.
        val item = mItems[position]!!
        // The item is kept on the view so the log callbacks can read it back
        viewHolder.itemView.setTag(IdRes.itemData, item)
        ImageLoader.displayImage(viewHolder.cover, item.imageUrl, getSpanSize(position))
        IconLoader.loadIcon(viewHolder.icon, item.icon)
        viewHolder.title.text = item.title
        viewHolder.subTitle.text = item.subTitle

        viewHolder.itemView.setOnClickListener {
            ClickTracker.trackStart(it)
            if (!LoginHelper.isLogin(it.context)) {
                ViewHolderHelper.dispatch(context as MainActivity, item.action, item.title, item.imageUrl ?: "")
            }
            // The title is read from the clicked view's tag at click time, so it reflects the
            // creative most recently bound to that view.
            AnalyticsHub.click().log(it, { params ->
                val creative = it.getTag(IdRes.itemData) as? BannerBlockItem.Creative
                params["page"] = "carplay_apk_homepage"
                params["subpage"] = "homepage"
                params["module"] = creative?.title ?: ""
                // Uses the position captured when the holder was bound, made 1-based: the third
                // card logs 3.
                params["module_position"] = position + 1
                params["target"] = "module"
            }, { setEventId("6184a62cf0921a95d2807d57") })
            ClickTracker.trackEnd(it)

        }
    }


    inner class CreativeHolder(itemView: View) : NovaRecyclerView.NovaViewHolder(itemView) {

        val cover: SimpleDraweeView = itemView.findViewById(IdRes.cover)
        val title: TextView = itemView.findViewById(IdRes.title)
        val icon: SimpleDraweeView = itemView.findViewById(IdRes.icon)
        val subTitle: TextView = itemView.findViewById(IdRes.subTitle)

    }

    /**
     * Impression and cell-click logging only happen when ImpressionHelper enables them for this
     * adapter.
     */
    override fun isEnabled() = ImpressionHelper.isEnabled(this)

    /**
     * Sends the same fields as the click event plus the exposure time, with the position taken
     * from the exposure cell.
     */
    override fun logImpression(view: View, exposureCell: ExposureCell) {
        AnalyticsHub("impressend").log(view, { params ->
            val creative = exposureCell.view.getTag(IdRes.itemData) as? BannerBlockItem.Creative
            params["page"] = "carplay_apk_homepage"
            params["subpage"] = "homepage"
            params["module"] = creative?.title ?: ""
            params["module_position"] = exposureCell.position + 1
            params["target"] = "module"
            params["time"] = exposureCell.time
        }, { setEventId("6194a147467e842a4fdecb0b") })
    }

    /**
     * Unlike the direct listener, this path takes the position from the exposure cell rather than
     * from the bind-time position.
     */
    override fun logClick(view: View, exposureCell: ExposureCell) {
        AnalyticsHub.cellClick().log(view, { params ->
            val creative = exposureCell.view.getTag(IdRes.itemData) as? BannerBlockItem.Creative
            params["page"] = "carplay_apk_homepage"
            params["subpage"] = "homepage"
            params["module"] = creative?.title ?: ""
            params["module_position"] = exposureCell.position + 1
            params["target"] = "module"
        }, { setEventId("6184a74f467e842a4fdeba8e") })
    }
}
