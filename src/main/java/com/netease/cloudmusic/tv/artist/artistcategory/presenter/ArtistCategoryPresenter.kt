/*
 * Binds artist items into cards for a Leanback list. Each card shows the artist's name and
 * picture, opens the artist detail route when clicked, and switches its ring, bold text and
 * selected state when focus changes. The companion holds the drawables and colour list for every
 * presenter instance. The highlight helper belongs to one presenter and serves every card it
 * binds. Items that are not ArtistSimpleInfoVO still get the text colours, then are skipped.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.presenter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.bottom.ActivityUtils
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistcategory.beans.ArtistSimpleInfoVO
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.tv.flags.ViewReporter
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

class ArtistCategoryPresenter() : Presenter() {

    companion object {

        /**
         * A white 3dp ring with a very large corner radius, so the outline reads as fully rounded;
         * it is shown behind the picture while the card has focus.
         */
        private val focusBackground = GradientDrawable().apply {
            cornerRadius = ViewUtils.dp2pxFloat(128f)
            setStroke(DisplayUtils.dpToPx(3f), Color.WHITE)
        }

        /**
         * An empty ColorDrawable is transparent; it replaces the ring when focus leaves.
         */
        private val transparentBackground = ColorDrawable()
        /**
         * A ColorStateList uses the first spec that matches. A focused view fails the "not
         * focused" spec and falls to opaque white; any other state gets 0x99 alpha, about 60%
         * white.
         */
        private val textColors = createColorStateList(
            intArrayOf(-android.R.attr.state_focused) to 0x99FFFFFF.toInt(),
            intArrayOf(android.R.attr.state_focused) to 0xFFFFFFFF.toInt(),
        )

        /**
         * unzip splits the pairs into two parallel lists, so the state set at index i keeps the
         * colour at index i.
         */
        fun createColorStateList(vararg mapping: Pair<IntArray, Int>): ColorStateList {
            val (states, colors) = mapping.unzip()
            return ColorStateList(states.toTypedArray(), colors.toIntArray())
        }
    }

    /**
     * A single helper for every card this presenter binds; it is told of each focus change before
     * the card's own styling runs.
     */
    private val focusHelper: FocusEffects.HighlightHelper = FocusEffects.HighlightHelper(
        3,
        false
    )

    override fun onCreateViewHolder(parent: ViewGroup) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_artist_category, parent, false)
    )

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val image = viewHolder.view.findViewById<SimpleDraweeView>(R.id.image)
        val title = viewHolder.view.findViewById<TextView>(R.id.title)
        // This runs before the type check, so a skipped item still gets the focus-aware colours.
        title.setTextColor(textColors)
        // Any other item returns here and keeps whatever text, image and listeners the view
        // already had.
        val data = when (item) {
            is ArtistSimpleInfoVO -> item
            else -> return
        }
        title.text = data.name
        // Asks for the picture at 118dp square, converted to pixels.
        ImageLoadUtils.loadImage(
            image,
            ImageUrlUtils.getImageUrl(
                data.picUrl,
                ViewUtils.dp2pxInt(118),
                ViewUtils.dp2pxInt(118)
            )
        )
        viewHolder.view.apply {
            setOnClickListener {
                ClickTracker.onClickStart(it)
                // If the hosting activity is an ArtistDetailGuard, its isReady becomes
                // "FROM_KSONG"; otherwise the value is "false".
                val artistDetailGuard = ActivityUtils.findActivity(it) as? ArtistDetailGuard
                UrlRedirector.openRoute(
                    context,
                    "TVArtistDetailActivity",
                    mapOf(
                        "ARTIST_ID" to data.id.toString(),
                        "FROM_KSONG" to (artistDetailGuard?.isReady ?: false).toString()
                    )
                )
                // Called after the route call, so the tracker's start and end bracket the
                // navigation.
                ClickTracker.onClickEnd(it)
            }
            setTvOnFocusAndHoverListener { hasFocus, v ->
                focusHelper.onFocusChanged(v, hasFocus)
                if (hasFocus) {
                    image.background = focusBackground
                    title.setTypeface(Typeface.DEFAULT_BOLD)
                    title.isSelected = true
                } else {
                    image.background = transparentBackground
                    title.setTypeface(Typeface.DEFAULT)
                    title.isSelected = false
                }
            }
        }
        // The reported position is 1-based, so biPosition 0 is reported as 1.
        ViewReporter.report(
            viewHolder.view, "btn_tv_artist",
            "artist", data.biPosition + 1, data.id
        )
    }

    /**
     * Nothing is released here; the next bind replaces the click and focus listeners.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
