/*
 * Binds one recent-playlist row: cover image, name, a themed background, and click handling for
 * opening the playlist and for deleting it. The row itself never deletes anything; it passes the
 * item and its bind-time index to the listener supplied by the adapter.
 */
package com.netease.cloudmusic.recent.playlist

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.ColorRes
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.bilog.BiLogEvent
import com.netease.cloudmusic.meta.recentplay.MyRecentPlaylistData
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.playlist.PlaylistRouter
import com.netease.cloudmusic.theme.core.ThemeHelper
import com.netease.cloudmusic.theme.ui.CustomThemeTextView
import com.netease.cloudmusic.utils.ImageLoadUtils
import org.renrevo.android.nova.widget.NovaRecyclerView

class ViewHolder(
    itemView: View,
    private val onDeletePlaylistListener: (p: MyRecentPlaylistData, index: Int) -> Unit
) : NovaRecyclerView.NovaViewHolder(itemView) {

    private val imageView: SimpleDraweeView = itemView.findViewById(IdRes.image)
    private val nameView: CustomThemeTextView = itemView.findViewById(IdRes.name)
    private val actionView: View = itemView.findViewById(IdRes.actionView)

    /**
     * Runs on every bind, so both listeners are replaced each time and capture the current item
     * and index.
     */
    fun bind(item: MyRecentPlaylistData, index: Int) {
        itemView.background = ThemeHelper.getBgSelector(
            NeteaseMusicApplication.getInstance(),
            Color.WHITE
        )

        ImageLoadUtils.loadImage(imageView, item.imageUrl)
        nameView.setText(item.recentName)
        nameView.setTextColor(ContextCompat.getColor(itemView.context, ColorRes.nameTextColor))
        itemView.setOnClickListener {
            ClickTracker.onClickStart(it)
            if (!LoginHelper.isLoggedIn(itemView.context)){
                PlaylistRouter.openPlaylist(it.context, item.playlistId)
            }
            // The click log is sent on every row tap, with a missing alg sent as an empty string.
            BiLogEvent.clickEvent().send(it, { params ->
                params.put("_resource_1_id", item.playlistId)
                params.put("_resource_1_type", "list")
                params.put("_resource_1_alg", item.alg ?: "")
            }, {
                setActionId("5f3ab1e381c235b0c828bc42")
            })
            ClickTracker.onClickEnd(it)
        }
        actionView.setOnClickListener {
            ClickTracker.onClickStart(it)
            // Passes index as captured at bind; after a removal it stays correct only because the
            // fragment rebinds the rows that follow.
            onDeletePlaylistListener.invoke(item, index)
            ClickTracker.onClickEnd(it)
        }
    }
}
