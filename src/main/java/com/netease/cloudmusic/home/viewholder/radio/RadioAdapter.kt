/*
 * Binds radio creatives as square cells in a horizontal list and reports their exposure and
 * clicks. Each cell is sized from the itemSize() given at construction and bound through the inner
 * RadioHolder. A tap dispatches the creative's action. Exposure and click reports both use
 * putCreativeParams for the resource fields and tag the column with index.
 */
package com.netease.cloudmusic.home.viewholder.radio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.cloudmusic.R
import com.netease.cloudmusic.bilog.BiLogEvent
import com.netease.cloudmusic.bilog.fromView
import com.netease.cloudmusic.home.meta.RadioBlockItem
import com.netease.cloudmusic.home.viewholder.ImagePostprocessor
import com.netease.cloudmusic.home.viewholder.ViewHolderHelper
import com.netease.cloudmusic.impression.core.cell.ExposureCell
import com.netease.cloudmusic.impression.core.view.callback.ExposureCallback
import com.netease.cloudmusic.module.discovery.ui.viewholder.BaseCreativeAdapter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView
import com.netease.cloudmusic.utils.ImageRequests
import com.netease.cloudmusic.utils.load
import org.renrevo.android.nova.widget.NovaRecyclerView.NovaViewHolder

class RadioAdapter(size: Double, private val index: Int) : BaseCreativeAdapter<RadioBlockItem.Creative>(size), ExposureCallback {

    override fun bindReport(list: View, cell: ExposureCell) {
        BiLogEvent.Logger.exposure().report(cell.view, {
            // The as? cast yields null for data that is not a radio creative, and then no resource
            // fields are added.
            putCreativeParams(it, cell.data as? RadioBlockItem.Creative)
        }) {
            setEventId("5f3ab1d8b1b200b0c2e37e8e")
            setParams(cell.view.fromView(columnIndex = index))
        }
    }

    /**
     * Does nothing for a null creative. Otherwise it adds the resource URL as the id, the fixed
     * type "radio", the title and the alg value.
     */
    private fun putCreativeParams(params: MutableMap<String, Any?>, creative: RadioBlockItem.Creative?) {
        if (creative != null) {
            params.put("_resource_1_id", creative.resourceUrl)
            params.put("_resource_1_type", "radio")
            params.put("_resource_1_name", creative.title)
            params.put("_resource_1_alg", creative.alg)
        }
    }

    override fun onCellUnbind(view: View, cell: ExposureCell) {
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.v_discovery_radio_item, parent, false)
    }

    override fun onCreateViewHolder(viewType: Int): NovaViewHolder {
        // Width and height both take itemSize() truncated by toInt(), so a size of 213.7 gives a
        // 213 by 213 cell.
        val layoutParams = cellView().layoutParams
        layoutParams.width = itemSize().toInt()
        layoutParams.height = itemSize().toInt()
        cellView().layoutParams = layoutParams

        return RadioHolder(cellView())
    }

    override fun onBindNormalViewHolder(holder: NovaViewHolder?, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is RadioHolder) {
            holder.bind(mItems[position] as RadioBlockItem.Creative)
        }
    }

    /**
     * Inner, so bind can read the adapter's index and call putCreativeParams.
     */
    inner class RadioHolder(itemView: View) : NovaViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val imageView: NeteaseMusicSimpleDraweeView = itemView.findViewById(R.id.cover_img)

        fun bind(creative: RadioBlockItem.Creative) {
            titleView.text = creative.title
            // Builds the cover request with an empty string and zero sizes, then attaches an
            // ImagePostprocessor before loading.
            val builder = ImageRequests.build(imageView, creative.imageUrl, "", 0, 0)
            builder.postprocessor = ImagePostprocessor()
            imageView.load(builder)
            // Replaced on each bind, so a recycled cell dispatches the creative it currently
            // shows.
            itemView.setOnClickListener {radioItem ->
                ClickTracker.begin(radioItem)
                // The action is dispatched before the click is reported, and both happen between
                // the ClickTracker begin and end calls.
                ViewHolderHelper.dispatcher.dispatch(itemView.context, creative.action)
                BiLogEvent.Logger.click().report(radioItem, {
                    putCreativeParams(it, creative)
                }) {
                    setEventId("5f3ab1d881c235b0c828bc0c")
                    setParams(itemView.fromView(columnIndex = index))
                }
                ClickTracker.end(radioItem)
            }
        }
    }
}
