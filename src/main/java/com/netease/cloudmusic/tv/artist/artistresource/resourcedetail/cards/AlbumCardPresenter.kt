/*
 * Shows one album as a card in a leanback grid, reusing the playlist card layout.
 * onCreateViewHolder hides the play count, sets the card background, adds 12dp top padding and
 * fixes the height at 179dp. onBindViewHolder fills the name, loads a square cover with masks,
 * attaches focus and click handling, applies guest-mode text styling and reports the card's
 * exposure. A click opens the album playlist screen with the album id and a flag read from the
 * hosting activity.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.cards

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.bottom.ActivityUtils
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.AlbumCardVO
import com.netease.cloudmusic.tv.card.CardStyleHelper
import com.netease.cloudmusic.tv.card.PlaylistCardPresenter
import com.netease.cloudmusic.tv.flags.ViewReporter
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.dp2pxInt

class AlbumCardPresenter : PlaylistCardPresenter() {

    /**
     * There is one helper per presenter, shared by every card it binds. The focus listener reaches
     * it through the overridden focusScaler property.
     */
    private val cardStyle: FocusEffects.HighlightHelper = FocusEffects.HighlightHelper(1, false)

    override val focusScaler: FocusEffects.HighlightHelper
        get() = cardStyle

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // Any other item type, including null, returns at once and leaves the recycled view with
        // its previous contents.
        val cardVO = item as? AlbumCardVO ?: return
        viewHolder.view.findViewById<TextView>(ResourceIds.playlistName).text = cardVO.name
        // A new listener is created on each bind and captures this holder and item, so a recycled
        // view opens the album that was last bound to it.
        viewHolder.view.setOnClickListener(AlbumClickListener(viewHolder, item))

        viewHolder.view.setTvOnFocusAndHoverListener { hasFocus, v ->
            focusScaler.onFocusChanged(v, hasFocus)
            // The title turns bold on focus only in guest mode. Otherwise the typeface is never
            // touched here.
            if (TvUtils.isGuest()) {
                viewHolder.view.findViewById<TextView>(ResourceIds.playlistName).typeface =
                    if (hasFocus) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
        // Alpha is set to 0.8 on every bind and is not changed by the focus listener above.
        viewHolder.view.alpha = 0.8f

        // One pixel size serves as both width and height of the requested image, so the cover is
        // square (124dp each way).
        val size = DisplayUtils.dpToPx(124f)

        // A null cover URL is replaced before the request is built. A null result from getImageUrl
        // is likewise turned into an empty string by orEmpty.
        val coverUrl = cardVO.coverUrl ?: ""
        val url = ImageUrlUtils.getImageUrl(coverUrl, size, size)
        // This takes the same mask views and arguments as the MV card's idle loader, but here the
        // load runs directly during the bind.
        cardHelper.loadMaskedImage(url.orEmpty(),
            viewHolder.view.findViewById<SimpleDraweeView>(ResourceIds.image),
            viewHolder.view.findViewById<View>(ResourceIds.maskBottom),
            viewHolder.view.findViewById<View>(ResourceIds.maskMiddle),
            viewHolder.view.findViewById<View>(ResourceIds.lowMask), 15f, TvUtils.isGuest())
        if (TvUtils.isGuest()) {
            viewHolder.view.findViewById<TextView>(ResourceIds.playlistName)
                .setTextColor(CardStyleHelper.TITLE_TEXT_COLORS)
        }
        // biPosition is zero-based, so the first card (biPosition 0) is reported at position 1.
        ViewReporter.report(viewHolder.view, "cell_tv_artist_album", "album",
            cardVO.biPosition + 1, cardVO.id, cardVO.name, cardVO.baseTraceId)
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val myLayout = inflater.inflate(R.layout.tv_playlist_card, parent, false)
        myLayout.findViewById<View>(R.id.playCount).visibility = View.GONE
        myLayout.background = ResourceHelper.getDrawable(R.drawable.tv_card_bg)
        ViewUtils.setPaddingTop(myLayout, 12.dp2pxInt())
        // The view was inflated with a parent but not attached, so it carries the parent's layout
        // params. The height is overridden to 179dp, and the params are assigned back so the new
        // height takes effect.
        val params = myLayout.layoutParams as ViewGroup.LayoutParams
        params.height = 179.dp2pxInt()
        myLayout.layoutParams = params
        return ViewHolder(myLayout)
    }

    class AlbumClickListener(
        private val viewHolder: Presenter.ViewHolder,
        private val item: Any?
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            ClickTracker.onClickEnter(v)
            val activity = ActivityUtils.findActivity(v)
            // This is true only when the hosting activity implements ArtistDetailGuard and
            // isReady() returns true. A missing or different activity gives false.
            val from = (activity as? ArtistDetailGuard)?.isReady() ?: false
            // The listener is attached to viewHolder.view, so this context matches v's. The id and
            // the flag are both passed as strings.
            UrlRedirector.redirectWithParams(viewHolder.view.context, "playlist/AlbumPlaylistActivity", mapOf(
                "LIST_ID" to (item as AlbumCardVO).id.toString(),
                "FROM_KSONG" to from.toString()
            ))
            ClickTracker.onClickExit(v)
        }
    }
}
