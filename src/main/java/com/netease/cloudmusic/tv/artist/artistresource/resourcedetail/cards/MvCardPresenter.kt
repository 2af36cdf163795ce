/*
 * Binds MV cards into the view holders built by SquareVideoPresenter. Play count, title, artist
 * and duration are filled at once. The cover load is deferred to an idle handler, which reads the
 * presenter's card size and image loader when it runs. A click routes to the video player with the
 * MV id, focus shows or hides the play icon, guest mode recolours the text, and each bind reports
 * the card's exposure.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.cards

import android.os.MessageQueue
import android.view.View
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.app.presenter.SquareVideoPresenter
import com.netease.cloudmusic.app.ui.CoverDecor
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvCardVO
import com.netease.cloudmusic.tv.card.CardStyleHelper
import com.netease.cloudmusic.tv.flags.ViewReporter
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.video.card.databinding.SquareVideoCardViewBinding
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.sankuai.waimai.router.core.UriRequest

class MvCardPresenter : SquareVideoPresenter(null, null) {

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        val mv = item as? MvCardVO ?: return
        // The cast assumes the holder came from SquareVideoPresenter's onCreateViewHolder, since
        // this class does not override it.
        val binding = (viewHolder as SquareVideoViewHolder).binding
        binding.playCount.text = NeteaseMusicUtils.formatPlayCount(mv.playCount)
        // A new rounded gradient drawable is created on every bind.
        binding.playCountBackground.background = CoverDecor.createRoundedGradient(15)
        binding.playlistName.text = mv.title
        binding.creatorName.text = mv.artistName
        binding.duration.text = NeteaseMusicUtils.formatDuration(mv.duration)

        // Deferring the cover lets the text fields appear before the image work starts. The idle
        // handler captures this item, not whatever the view is bound to later.
        TvUtils.runWhenIdle(CoverLoadIdleHandler(binding, this, item, viewHolder, binding))

        viewHolder.view.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                ClickTracker.onClickEnter(v)
                val context = v.context
                val uri = RouterUris.buildUri(listOf("videoplayer"))
                // The route is built from the single path segment "videoplayer", and the extras
                // are attached before routing.
                KRouter.route(UriRequest(context, uri)
                    .apply {
                        // The id is passed as a string, while VIDEO_TYPE is passed as an Int.
                        putExtra("VIDEO_ID", mv.id.toString())
                        putExtra("VIDEO_TYPE", 3)
                        putExtra("VIDEO_CHANNEL_ID", "")
                    })
                ClickTracker.onClickExit(v)
            }

        })
        // The play icon is visible only while the card has focus. The highlight itself comes from
        // the parent's highlightHelper.
        viewHolder.view.setTvOnFocusAndHoverListener { hasFocus, v ->
            highlightHelper.onFocusChanged(v, hasFocus)
            binding.tvCardPlayIcon.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        // Guest mode sets all three text colours. Outside guest mode they are left as they are.
        if (TvUtils.isGuest()) {
            binding.playlistName.setTextColor(CardStyleHelper.TITLE_TEXT_COLORS)
            binding.creatorName.setTextColor(CardStyleHelper.DETAIL_TEXT_COLORS)
            binding.duration.setTextColor(CardStyleHelper.DETAIL_TEXT_COLORS)
        }
        // The position is made one-based here too: biPosition 0 is reported as 1.
        ViewReporter.report(viewHolder.view, "cell_tv_artist_mv", "mv",
            mv.biPosition + 1, mv.id, mv.title, mv.baseTraceId)
    }

    // Loads the cover image once the main thread's message queue is idle.
    class CoverLoadIdleHandler(
        private val binding: SquareVideoCardViewBinding,
        private val presenter: MvCardPresenter,
        private val item: Any?,
        private val holder: Presenter.ViewHolder,
        private val binding2: SquareVideoCardViewBinding
    ) : MessageQueue.IdleHandler {
        /**
         * The URL is resolved when the queue goes idle, using the presenter's current cardWidth
         * and cardHeight. Returning false removes this handler after one run, so each bind loads
         * its cover once.
         */
        override fun queueIdle(): Boolean {
            val url = ImageUrlUtils.getImageUrl((item as MvCardVO).coverUrl ?: "",
                presenter.cardWidth, presenter.cardHeight)
            presenter.imageLoader.loadMaskedImage(url.orEmpty(), binding.image,
                binding.maskBottom, binding.maskMiddle,
                binding.lowMask, 15f, TvUtils.isGuest())
            return false
        }
    }
}
