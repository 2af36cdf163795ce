/*
 * Binds banner creatives (cover image, icon, title) into list item views and reports their
 * impressions and clicks. Binding stores each creative as a tag on its item view, and the exposure
 * callbacks and the click logger read it back from there. createItemView caches the first parent's
 * context; the click handler later casts that cached context to MainActivity to run the creative's
 * action. The click handler skips the action when login interception applies, but it still logs
 * the click.
 */
package com.netease.cloudmusic.home.viewholder.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.R
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub
import com.netease.cloudmusic.exposure.core.model.ExposureCell
import com.netease.cloudmusic.exposure.core.view.callback.ExposureCallback
import com.netease.cloudmusic.exposure.core.view.callback.ImpressionHelper
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.home.meta.BannerBlockItem
import com.netease.cloudmusic.home.viewholder.ViewHolderHelper
import com.netease.cloudmusic.module.discovery.ui.viewholder.BaseCreativeAdapter
import com.netease.cloudmusic.utils.IconLoader
import com.netease.cloudmusic.utils.ImageLoader
import org.renrevo.android.nova.widget.NovaRecyclerView

internal class VerticalBannerCreativeAdapter(cellWidth: Double, private val index: Int)
    : BaseCreativeAdapter<BannerBlockItem.Creative>(cellWidth), ExposureCallback {

    /**
     * Looks up the cover, title and icon views once per holder, so binding does not search the
     * view tree again.
     */
    inner class CreativeHolder(itemView: View) : NovaRecyclerView.NovaViewHolder(itemView) {
        val coverView: SimpleDraweeView = itemView.findViewById(R.id.cover)
        val title: TextView = itemView.findViewById(R.id.title)
        val icon: SimpleDraweeView = itemView.findViewById(R.id.icon)
    }

    /**
     * Stays null until the first createItemView call; the click handler relies on it being set by
     * then.
     */
    private var context: Context? = null

    /**
     * Reads the creative back from the tag that onBindNormalViewHolder set; if the tag is missing
     * or of another type, the module is reported as an empty string. The position is 1-based, so
     * cell position 0 is reported as 1. This event also carries the exposure time.
     */
    override fun logImpression(view: View, cell: ExposureCell) {
        AnalyticsHub("impressend")
            .log(view, { params ->
                val model = cell.itemView().getTag(R.id.tag_creative) as? BannerBlockItem.Creative
                params.put("page", "carplay_apk_homepage")
                params.put("subpage", "homepage")
                params.put("module", model?.title ?: "")
                params.put("module_position", cell.position() + 1)
                params.put("target", "module")
                params.put("time", cell.exposureTime())
                params.put("status", 1)
            }, {
                setLogId("6194a147467e842a4fdecb0b")
            })
    }

    /**
     * Sends the same parameters as logImpression, except the exposure time, through the page
     * logger under a different log id.
     */
    override fun logClick(view: View, cell: ExposureCell) {
        AnalyticsHub.PageLogger.impress()
            .log(view, { params ->
                val model = cell.itemView().getTag(R.id.tag_creative) as? BannerBlockItem.Creative
                params.put("page", "carplay_apk_homepage")
                params.put("subpage", "homepage")
                params.put("module", model?.title ?: "")
                params.put("module_position", cell.position() + 1)
                params.put("target", "module")
                params.put("status", 1)
            }, {
                setLogId("6184a74f467e842a4fdeba8e")
            })
    }

    override fun isLogEnabled(): Boolean {
        // Leaves the decision to ImpressionHelper, which is given this adapter.
        return ImpressionHelper.isLogEnabled(this)
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        // Only the first call records a context, and later parents reuse it.
        if (context==null) {
            context = parent.context
        }
        val inflater = LayoutInflater.from(context)
        return inflater.inflate(R.layout.item_banner_creative, parent, false)
    }

    override fun createHolder(viewType: Int): NovaRecyclerView.NovaViewHolder {
        return CreativeHolder(inflatedItemView())
    }

    override fun onBindNormalViewHolder(holder: NovaRecyclerView.NovaViewHolder, position: Int) {
        (holder as CreativeHolder).let {
            (mItems[position]!!).let { model ->
                // The bound creative is kept on the item view for the log callbacks.
                it.itemView.setTag(R.id.tag_creative, model)
                ImageLoader.loadImage(it.coverView, model.imageUrl, 2)
                IconLoader.loadIcon(it.icon, model.icon)
                it.title.text = model.title

                it.itemView.setOnClickListener {view ->
                    if (!LoginHelper.interceptIfNeeded(view.context)) {
                        ViewHolderHelper.handleAction((context as MainActivity), model.action, model.title, model.imageUrl ?: "")
                    }

                    AnalyticsHub.PageLogger.click()
                        .log(view, { params ->
                            val model = view.getTag(R.id.tag_creative) as? BannerBlockItem.Creative
                            params.put("page", "carplay_apk_homepage")
                            params.put("subpage", "homepage")
                            params.put("module", model?.title ?: "")
                            params.put("module_position", position + 1)
                            params.put("target", "module")
                            params.put("status", 1)
                        }, {
                            setLogId("6184a62cf0921a95d2807d57")
                        })
                }
            }
        }
    }
}
