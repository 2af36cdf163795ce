/*
 * Binds playlist creatives to cards that each show a cover, a title and a play-all button. Tapping
 * the card opens a top-list fragment for the first item and a playlist fragment for the others,
 * passing an id parsed from the creative's target URL; play-all starts a PlayAllTask. Clicks and
 * exposures are both reported through BiLogEvent with the block position and the creative fields
 * added by fillCreativeParams. The context captured in createItemView is reused by the click
 * handlers, the cell generator and the exposure keys, so a view must be created before any of
 * those run.
 */
package com.netease.cloudmusic.home.viewholder.playlist

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.ResStyles
import com.netease.cloudmusic.account.AccountViewModel
import com.netease.cloudmusic.bilog.BiLogEvent
import com.netease.cloudmusic.bilog.BilogParams
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.home.meta.PlayListBlockItem
import com.netease.cloudmusic.home.viewholder.DiscoveryAdapter
import com.netease.cloudmusic.impress.core.cell.ExposureCell
import com.netease.cloudmusic.impress.core.cell.ImpressCellUtils
import com.netease.cloudmusic.impress.core.view.CellGenerator
import com.netease.cloudmusic.impress.core.view.listener.ExposureCallback
import com.netease.cloudmusic.impress.core.view.listener.ImpressionHelper
import com.netease.cloudmusic.module.discovery.ui.viewholder.BaseCreativeAdapter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.playlist.PlaylistFragment
import com.netease.cloudmusic.toplist.TopListFragment
import com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView
import com.netease.cloudmusic.utils.IconLoader
import org.renrevo.android.nova.widget.NovaRecyclerView

class PlayListAdapter(
    ratio: Double, private val mDiscoveryAdapter: DiscoveryAdapter,
    private val index: Int, private val position: Int, private val item: PlayListBlockItem
) : BaseCreativeAdapter<PlayListBlockItem.Creative>(ratio), ExposureCallback {
    /**
     * Set only from the first parent seen in createItemView and null until then; later parents
     * never replace it.
     */
    private var context: Context? = null
    /**
     * Logs a click with the block position given to the constructor, not the item's position, and
     * adds the creative's resource fields through the callback.
     */
    private fun trackClick(view: View, eventId: String, creative: PlayListBlockItem.Creative?) {
        BiLogEvent.click().log(
            view,
            { params -> fillCreativeParams(params, creative) }) {
            setEventId(eventId)
            setParams(BilogParams.build(view, position = this@PlayListAdapter.position))
        }
    }

    /**
     * A null creative leaves the map untouched; otherwise the type is always "list" and a null alg
     * becomes an empty string.
     */
    private fun fillCreativeParams(map: MutableMap<String, Any>, creative: PlayListBlockItem.Creative?) {
        if (creative != null) {
            map["_resource_1_id"] = creative.id
            map["_resource_1_type"] = "list"
            map["_resource_1_alg"] = creative.alg ?: ""
        }
    }

    override fun onCellExposed(list: View, cell: ExposureCell) {
        // The key is compared with the one genCell builds from the same stored context and view
        // id, so both sides must use that context for the match to hold.
        val pos = cell.key
        // The play-all button is reported with its own event id
        val eventId = if (pos == ImpressCellUtils.buildKey(context, IdRes.playAllView)) {
            "5f3ab1d8b1b200b0c2e37e8c"
        } else {
            "5f3ab1d6b1b200b0c2e37e88"
        }
        BiLogEvent.impress().log(
            cell.view,
            { params -> fillCreativeParams(params, cell.data as? PlayListBlockItem.Creative) }) {
            setEventId(eventId)
            setParams(BilogParams.build(cell.view, position = this@PlayListAdapter.position))
        }
    }

    override fun onCellUnbind(view: View, cell: ExposureCell) {
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        if (context == null) {
            context = parent.context
        }
        return LayoutInflater.from(context)
            .inflate(LayoutRes.playlistIot, parent, false)
    }

    override fun createViewHolder(viewType: Int): NovaRecyclerView.NovaViewHolder {
        return PlayListHolder(getItemView())
    }

    override fun onBindNormalViewHolder(holder: NovaRecyclerView.NovaViewHolder, position: Int) {
        val playListHolder = holder as PlayListHolder
        // Assumes every bound slot holds a creative; a null entry throws here.
        val creative = mItems[position]!!
        IconLoader.loadImage(
            playListHolder.coverImage,
            creative.imageUrl
        )
        playListHolder.titleView.text = creative.title
        playListHolder.itemView.setOnClickListener { view ->
            ClickTracker.clickStart(view)
            if (!LoginHelper.shouldIntercept(view.context)) {
                // Here position is this bind's item index, which shadows the block position
                // property, so only the first card opens the top list.
                val fragment: Fragment = if (position == 0) {
                    TopListFragment.newInstance()
                } else {
                    PlaylistFragment()
                }
                // When the stored context is not a MainActivity, no fragment is shown, but the
                // click is still logged below.
                val activity = context as? MainActivity
                if (activity != null) {
                    // A target URL whose path is /123/detail yields id 123; a missing URL parses
                    // as empty and has no segments, and a non-numeric first segment also leaves
                    // the fragment without arguments.
                    val uri = Uri.parse(creative.action?.clickAction?.targetUrl ?: "")
                    uri.pathSegments.getOrNull(0)?.toLongOrNull()?.let { id ->
                        fragment.arguments = Bundle().apply {
                            putLong("PL_AL_ID", id)
                        }
                    }
                    AccountViewModel.showFragment(activity, fragment)
                }
            }
            // Logged whether or not the login check intercepted the tap.
            trackClick(playListHolder.itemView, "5f3ab1d681c235b0c828bc06", creative)
            ClickTracker.clickEnd(view)
        }
        playListHolder.playAllView.setOnClickListener { view ->
            ClickTracker.clickStart(view)
            if (!LoginHelper.shouldIntercept(view.context)) {
                val code = item.code
                // For example, code "daily" gives "daily_all", while a null or blank code gives
                // "all".
                var from = if (code.isNullOrBlank()) "all" else "${code}_all"
                // The non-null assertion relies on createItemView having stored a context before
                // this click.
                PlayAllTask(context!!, creative.id, from).doExecute()
            }
            trackClick(view, "5f3ab1d881c235b0c828bc0a", creative)
            ClickTracker.clickEnd(view)
        }
        // Tagging a CellGenerator makes the exposure framework report the play-all button as its
        // own cell, whose key onCellExposed recognises.
        playListHolder.playAllView.setTag(
            IdRes.cellGeneratorTag,
            object : CellGenerator(context) {
                override fun genCell(view: View): ExposureCell {
                    val cell = ExposureCell.obtain()
                    cell.setView(playListHolder.playAllView)
                    cell.setViewName(playListHolder.playAllView.javaClass.simpleName)
                    cell.setKey(ImpressCellUtils.buildKey(this@PlayListAdapter.context, IdRes.playAllView))
                    return cell
                }
            })
    }

    /**
     * The overlay and the 1:1 aspect ratio are set once when the holder is created, not on each
     * bind.
     */
    inner class PlayListHolder(itemView: View) : NovaRecyclerView.NovaViewHolder(itemView) {
        val coverImage: NeteaseMusicSimpleDraweeView = itemView.findViewById(IdRes.mainPagePlaylistItemImg)
        val titleView: TextView = itemView.findViewById(IdRes.mainPagePlaylistItemTv)
        val playAllView: View = itemView.findViewById(IdRes.playAllView)

        init {
            coverImage.hierarchy.setOverlayImage(
                ContextCompat.getDrawable(
                    itemView.context,
                    ResStyles.coverOverlay
                )
            )
            coverImage.aspectRatio = 1F
        }
    }

    override fun isImpressEnabled(): Boolean = ImpressionHelper.isImpressEnabled(this)
}
