/*
 * Binds VideoInfo items to square video cards. Text fields are filled at once, the masked cover is
 * loaded later by an idle handler, and a click routes to the video player with the video's id,
 * type and channel. Report parameters are attached on each bind. Focus handling and guest text
 * colours are applied to every bound card, including cards whose item is not a VideoInfo. All
 * cards of one presenter instance share a single highlight helper.
 */
package com.netease.cloudmusic.app.presenter

import android.os.MessageQueue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.video.card.databinding.SquareVideoCardViewBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.VideoInfo
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.card.CardStyleHelper
import com.netease.cloudmusic.tv.ui.ImageMaskHelper
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.app.ui.CoverDecor
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.sankuai.waimai.router.core.UriRequest

open class SquareVideoPresenter(val reportType: String?, private val channelId: String? = null) : Presenter() {
    /**
     * Holds the generated binding so that binds can reach views without lookups.
     */
    class SquareVideoViewHolder(val binding: SquareVideoCardViewBinding) : ViewHolder(binding.root)

    val imageLoader: ImageMaskHelper = ImageMaskHelper

    val highlightHelper: FocusEffects.HighlightHelper = FocusEffects.HighlightHelper(1, false)

    private var programs: List<Program> = listOf()

    /**
     * These pixel sizes are passed to ImageUrlUtils so that the requested cover matches the card
     * size.
     */
    protected val cardWidth: Int = DisplayUtils.dpToPx(272.0f)
    protected val cardHeight: Int = DisplayUtils.dpToPx(153.0f)

    // Loads the masked cover once the main thread is idle.
    private class CoverIdleHandler(private val binding: SquareVideoCardViewBinding,
                                   private val presenter: SquareVideoPresenter,
                                   private val item: Any,
                                   private val holder: Presenter.ViewHolder) :
            MessageQueue.IdleHandler {
        // The handler is only created for VideoInfo items, so this cast holds. A missing cover URL
        // becomes an empty string.
        override fun queueIdle(): Boolean {
            val url = ImageUrlUtils.getImageUrl((item as VideoInfo).mlogBaseData?.coverUrl
                    ?: "",
                    presenter.cardWidth, presenter.cardHeight) ?: ""
            presenter.imageLoader.loadMaskedImage(url, binding.image, binding.maskBottom, binding.maskMiddle,
                    binding.lowMask, 15.0f, TvUtils.isGuest())
            // Returning false removes the handler after this single run, so the cover loads once
            // per bind.
            return false
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return SquareVideoViewHolder(SquareVideoCardViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // This cast is unchecked, so the holder must come from this presenter's
        // onCreateViewHolder.
        val binding = (viewHolder as SquareVideoViewHolder).binding
        if (item is VideoInfo) {
            // A missing play count shows as 0. The creator falls back from the user's nickname to
            // the artist name, and the duration stays null when there is no base data.
            binding.playCount.text = NeteaseMusicUtils.formatCount(item.mlogExtVO?.playCount ?: 0L)
            binding.playCountBackground.background = CoverDecor.createRoundedGradient(15)
            binding.playlistName.text = item.mlogBaseData?.text
            binding.creatorName.text = item.userProfile?.nickname ?: item.mlogExtVO?.artistName
            binding.duration.text = item.mlogBaseData?.let { NeteaseMusicUtils.formatDuration(it.duration.toInt()) }
            // The binding, item and holder are captured now. The later load uses this presenter's
            // cardWidth and cardHeight.
            TvUtils.runWhenIdle(CoverIdleHandler(binding, this, item, viewHolder))
            // The report's ctype is "mlog" when the item type is 1 and "mv" for any other type.
            // reportType is added under the key "type".
            ElementBuilder.newBuilder(viewHolder.view)
                    .setElementId("cell_tv_square_video")
                    .setData(item)
                    .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                    .createParams()
                    .setCid(item.id)
                    .setCtype(if (item.type == 1) "mlog" else "mv")
                    .setPosition(item.position)
                    .setCalg(item.alg)
                    .setTraceId(item.xHeaderTraceId)
                    .put("type", reportType)

            // View.setOnClickListener holds only one listener, so each bind replaces the listener
            // from the previous item.
            viewHolder.view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    ClickTracker.beginClick(view)
                    // Opens the video player with the id and type from the base data.
                    // VIDEO_CHANNEL_ID carries channelId, or reportType when there is none.
                    KRouter.route(UriRequest(view.context, RouterUris.uriHelper.buildUri(listOf("videoplayer")))
                            .apply {
                                putExtra("VIDEO_ID", (item as VideoInfo).mlogBaseData?.id)
                                putExtra("VIDEO_TYPE", item.mlogBaseData?.type)
                                putExtra("VIDEO_CHANNEL_ID", channelId ?: reportType)
                            })
                    ClickTracker.endClick(view)
                }
            })
        }

        binding.root.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                highlightHelper.applyFocus(view, hasFocus)
                // The play icon is shown only while the card has focus.
                binding.tvCardPlayIcon.visibility = if (hasFocus) View.VISIBLE else View.GONE
            }
        })

        // In guest mode, the title and detail lines use the shared card style colours.
        if (TvUtils.isGuest()) {
            binding.playlistName.setTextColor(CardStyleHelper.TITLE_TEXT_COLORS)
            binding.creatorName.setTextColor(CardStyleHelper.DETAIL_TEXT_COLORS)
            binding.duration.setTextColor(CardStyleHelper.DETAIL_TEXT_COLORS)
        }

    }
}
