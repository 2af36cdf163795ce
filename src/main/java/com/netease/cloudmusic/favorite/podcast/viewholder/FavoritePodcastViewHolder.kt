/*
 * Binds one favorited podcast into a list row: it shows the cover, the name and the program count,
 * opens a podcast detail fragment on tap, and logs the click. During binding, the row view is
 * tagged with its item, its position and an impression cell generator. The companion's
 * trackImpress and trackClick later read those tags back from the view to build analytics params,
 * so they depend on onBindViewHolder having run on that view. The Factory inflates the row layout
 * and wraps it in a holder.
 */
package com.netease.cloudmusic.favorite.podcast.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.StringRes
import com.netease.cloudmusic.bilog.toBiParams
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.TypeBindedViewHolderFactory
import com.netease.cloudmusic.databinding.ItemFavoritePodcastBinding
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.impression.core.cell.ImpressCell
import com.netease.cloudmusic.impression.core.generator.CellGenerator
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.model.RadioDetailVo
import com.netease.cloudmusic.navigation.AccountViewModel
import com.netease.cloudmusic.podcast.detail.PodcastListDetailFragment
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.ImageRequestUtils
import com.netease.cloudmusic.utils.loadImage

class FavoritePodcastViewHolder(private val binding: ItemFavoritePodcastBinding) :
    TypeBindedViewHolder<RadioDetailVo>(binding.root) {

    /**
     * Logs a click with fixed page, subpage, target and resource type keys. A missing id gives an
     * empty resourceid, and the index comes from the position passed in at bind time.
     */
    private fun logClick(view: View, position: Int, vo: RadioDetailVo) {
        AnalyticsHub.PageLogger.click().log(null, {
            it.apply {
                put("page", "carplay_apk_homepage")
                put("subpage", "collected_djradio")
                put("target", "djradio")
                put("resourcetype", "djradio")
                put("resourceid", vo.id ?: "")
            }
        }, {
            setEventId("619313204a2b0c96b89eeb14")
            setParams(view.toBiParams(index = position))
        })
    }

    override fun onBindViewHolder(item: RadioDetailVo, position: Int, type: Int) {
        // The listener captures this bind's item and position, and each rebind replaces it, so a
        // recycled row reports the item it currently shows.
        binding.cslItemFavoritePodcast.setOnClickListener {
            ClickTracker.onClickStart(it)
            logClick(it, position, item)

            // Navigation happens only when the holder's context is a MainActivity. Under any other
            // context the tap is still logged, but nothing opens.
            when (val context = getContext()) {
                is MainActivity -> AccountViewModel.showFragment(context, PodcastListDetailFragment().apply {
                    arguments = Bundle().apply {
                        // A missing or non-numeric id becomes 0, so "abc" gives 0L. That same
                        // value goes into both PlayExtraInfo and bundle_radio_id.
                        val radioId = item.id?.toLongOrNull() ?: 0L
                        putSerializable(
                            "bundle_play_extra_info",
                            PlayExtraInfo(
                                radioId,
                                "iot_favoritePodcast",
                                2,
                                null,
                                "iot_favoritePodcast"
                            )
                        )

                        putLong("bundle_radio_id", radioId)
                        putString("bundle_radio_name", item.name)
                    }
                })
            }
            // onClickEnd runs after logging and navigation in the same callback, so the start and
            // end calls bracket both.
            ClickTracker.onClickEnd(it)
        }

        binding.apply {
            // When buildRequest returns null, no load is issued and ivCover is left as it was.
            ImageRequestUtils.buildRequest(ivCover, item.picUrl, "", 0, 0)?.let {
                ivCover.loadImage(it, ivCover.controller)
            }
            tvTitle.text = item.name
            // programCount fills the format argument of podcast_cover_desc.
            tvDesc.text = getContext().getString(StringRes.podcast_cover_desc, item.programCount)

            cslItemFavoritePodcast.apply {
                // Item and position are read back from the view by the impression trackers
                setTag(IdRes.item_data_tag, item)
                setTag(IdRes.item_position_tag, position)

                // The generator ignores its view argument and always builds the cell around
                // cslItemFavoritePodcast. The id joins the class's simple name with the view's
                // hash code, so it differs for each view instance.
                setTag(IdRes.impress_cell_generator_tag, object : CellGenerator(context) {
                    override fun genCell(view: View) = ImpressCell.obtain().apply {
                        setView(cslItemFavoritePodcast)
                        setId(cslItemFavoritePodcast.javaClass.simpleName + cslItemFavoritePodcast.hashCode())
                        setDesc(" FAVORITE_PODCAST_CELL_DESC")
                    }
                })
            }
        }
    }

    class Factory : TypeBindedViewHolderFactory<RadioDetailVo, FavoritePodcastViewHolder>() {
        override fun createViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
        ): FavoritePodcastViewHolder {
            // Inflates with parent.context rather than the inflater passed in. Passing false for
            // attachment still uses parent for layout params but leaves attaching to the caller.
            val itemView = DataBindingUtil.inflate<ItemFavoritePodcastBinding>(
                LayoutInflater.from(parent.context), LayoutRes.item_favorite_podcast, parent, false
            )
            return FavoritePodcastViewHolder(itemView)
        }
    }

    companion object {
        /**
         * Adds nothing when radioVo is null, as when the item tag is missing or holds another
         * type. Otherwise it writes the same keys and values as logClick.
         */
        private fun bindParams(
            params: MutableMap<String, Any>,
            radioVo: RadioDetailVo?
        ) {
            radioVo?.let {
                params["page"] = "carplay_apk_homepage"
                params["subpage"] = "collected_djradio"
                params["target"] = "djradio"
                params["resourcetype"] = "djradio"
                params["resourceid"] = radioVo.id ?: ""
            }
        }

        /**
         * Reads the item and position tags set during binding, and a missing position tag gives
         * index 0. It also adds the cell's time to the params.
         */
        fun trackImpress(cell: ImpressCell) {
            val v = cell.getView()
            AnalyticsHub("impressend").log(v, { p ->
                val iLog = v.getTag(IdRes.item_data_tag) as? RadioDetailVo
                bindParams(p, iLog)
                p["time"] = cell.getTime()
            }) {
                setEventId("61931320ea32807cfa7b6647")
                setParams(v.toBiParams(index = (v.getTag(IdRes.item_position_tag) as? Int) ?: 0))
            }
        }

        /**
         * Builds the same params as logClick, but from the view's tags, under its own event id.
         * Unlike logClick, it passes the view to log.
         */
        fun trackClick(v: View) {
            AnalyticsHub.PageLogger.click().log(v, { p ->
                val iLog = v.getTag(IdRes.item_data_tag) as? RadioDetailVo
                bindParams(p, iLog)
            }) {
                setEventId("61931320467e842a4fdec8b0")
                setParams(v.toBiParams(index = (v.getTag(IdRes.item_position_tag) as? Int) ?: 0))
            }
        }
    }
}
