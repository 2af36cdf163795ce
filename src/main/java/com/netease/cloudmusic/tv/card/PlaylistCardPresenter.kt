/*
 * Leanback presenter for playlist cover cards. onCreateViewHolder inflates the card layout and
 * hands it to the configureCardView hook. onBindViewHolder fills the text, installs click and
 * focus listeners, and defers cover loading and exposure reporting to an idle callback on the main
 * queue. Subclasses can change the card by overriding configureCardView, focusScaler and
 * isBlocked, and a non-null reportType switches exposure reporting on.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.Typeface
import android.os.MessageQueue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.app.PlaylistSimple
import com.netease.cloudmusic.app.ui.CoverDecor
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.R as IotR
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ImageMaskHelper
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.sankuai.waimai.router.core.UriRequest

open class PlaylistCardPresenter(val reportType: String? = null) : Presenter() {
    val cardHelper = ImageMaskHelper
    /**
     * Used by the focus listener on every focus change; it is open so a subclass can supply a
     * different effect.
     */
    open val focusScaler = FocusEffects.HighlightHelper(3, false)
    
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_playlist_card, parent, false) as ConstraintLayout
        configureCardView(layout)
        return ViewHolder(layout)
    }
    
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items of any other type are ignored, so the recycled view keeps whatever it showed
        // before.
        if (item !is PlaylistSimple) return
        
        viewHolder.view.findViewById<TextView>(IotR.id.playCount).text = 
            NeteaseMusicUtils.formatPlayCount(item.playCount)
        viewHolder.view.findViewById<TextView>(IotR.id.playlistName).text = item.name
        viewHolder.view.findViewById<View>(IotR.id.playCountBackground).background = 
            CoverDecor.createRoundedGradient(15)
        
        // The listener captures this bind's item, so each rebind replaces it with one that routes
        // to the current playlist. onClickEnd is called on both paths, so every onClickStart is
        // paired with an end even when isBlocked stops the navigation.
        viewHolder.view.setOnClickListener {
            ClickTracker.onClickStart(it)
            // 检查是否被阻止
            if (isBlocked(item)) {
                ClickTracker.onClickEnd(it)
                return@setOnClickListener
            }
            KRouter.route(UriRequest(it.context, RouterUris.buildUri(listOf("playlist/detail"))).apply {
                putExtra("LIST_ID", item.id)
            })
            ClickTracker.onClickEnd(it)
        }
        
        // In guest mode the title is bold only while the card has focus; in other modes the
        // typeface is left as it is.
        viewHolder.view.setTvOnFocusAndHoverListener { hasFocus, v ->
            focusScaler.applyFocus(v, hasFocus)
            if (TvUtils.isGuest()) {
                viewHolder.view.findViewById<TextView>(IotR.id.playlistName).typeface = 
                    if (hasFocus) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
        
        viewHolder.view.apply {
            nextFocusUpId = R.id.focusUpAnchor
            alpha = 0.8f
            // The image and report work runs once the message queue is idle rather than inside the
            // bind call. Returning false from queueIdle removes the handler after this single run.
            TvUtils.runWhenIdle(MessageQueue.IdleHandler {
                val size = DisplayUtils.dpToPx(124f)
                // An uploaded cover is used when it has non-blank text; otherwise the stock cover
                // URL is used, and null falls back to an empty string. The 124 dp value is
                // requested as both width and height.
                val coverUrl = if (item.uploadCoverImage.isNullOrBlank()) 
                    item.coverImgUrl else item.uploadCoverImage
                val imageUrl = ImageUrlUtils.getImageUrl(coverUrl ?: "", size, size)
                
                // Guest mode also turns on the low mask layer.
                cardHelper.loadMaskedImage(
                    url = imageUrl ?: "",
                    image = viewHolder.view.findViewById<SimpleDraweeView>(IotR.id.image),
                    maskBottom = viewHolder.view.findViewById<View>(IotR.id.maskBottom),
                    maskMiddle = viewHolder.view.findViewById<View>(IotR.id.maskMiddle),
                    lowMask = viewHolder.view.findViewById<View>(IotR.id.lowMask),
                    maskCornerRadiusDp = 15f,
                    lowMaskEnable = TvUtils.isGuest()
                )
                
                // Exposure parameters are attached only when the presenter was built with a
                // reportType, which is sent as the type field.
                if (reportType != null) {
                    ElementBuilder.newBuilder(viewHolder.view).setElementId("cell_tv_square_list")
                        .setPolicy(ReportPolicy.REPORT_POLICY_ALL).setData(item).createParams()
                        .setCid(item.id).setCtype("list").setPosition(item.biPosition)
                        .setCalg(item.alg).setTraceId(item.xHeaderTraceId)
                        .put("type", reportType)
                }
                false
            })
        }
        
        // The title colour list is set only in guest mode; other modes keep the colour from the
        // layout.
        if (TvUtils.isGuest()) {
            viewHolder.view.findViewById<TextView>(IotR.id.playlistName)
                .setTextColor(CardStyleHelper.TITLE_TEXT_COLORS)
        }
    }
    
    /**
     * Called once for each created view, before it is wrapped in a ViewHolder. The default does
     * nothing.
     */
    open fun configureCardView(cardView: ConstraintLayout) {}
    
    /**
     * Checked on each click before routing. Returning true keeps the user on the current screen.
     */
    open fun isBlocked(item: Any?): Boolean = false
    
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
