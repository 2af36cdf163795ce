/*
 * Binds a podcast cover header. The init block styles the divider and footer backgrounds once.
 * Each bind call loads the cover image at a fixed 210dp square size and may set the title text.
 */
package com.netease.cloudmusic.tv.podcast.detail.header

import android.graphics.Color
import android.view.View
import com.netease.cloudmusic.app.ui.CoverDecor
import com.netease.cloudmusic.iot.binding.DraweeTextBinding
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewUtils

class CoverBinder(private val binding: DraweeTextBinding) {
    /**
     * The same pixel value is passed as both width and height to ImageUrlUtils, so the requested
     * cover image is square.
     */
    private val coverSize = ViewUtils.dp2pxInt(210)

    /**
     * These backgrounds do not depend on bound data, so they are set once here rather than on
     * every bind.
     */
    init {
        binding.divider.background = DrawableFactory2.createSolidGradient(
            ViewUtils.dp2pxFloatInt(21),
            Color.parseColor("#1affffff")
        )
        binding.footerView.background = CoverDecor.createRoundedGradient(21)
    }

    fun bind(id: Long, coverUrl: String) {
        ImageLoadUtils.loadImage(binding.imageView, ImageUrlUtils.getImageUrl(coverUrl, coverSize, coverSize))
        // An id of 0 leaves titleText untouched, so its text and visibility stay whatever they
        // were before.
        if (id != 0L) {
            binding.titleText.text = NeteaseMusicUtils.formatPlayCount(id)
            binding.titleText.visibility = View.VISIBLE
        }
    }
}
