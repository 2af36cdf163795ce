/*
 * An image request context that sets a fallback drawable as the image view's background when
 * loading fails.
 */
package com.netease.cloudmusic.app.dialog

import com.netease.cloudmusic.iot.binding.TvButtonPairBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.ImageLoadUtils

class ImageBgLoadCallback(private val binding: TvButtonPairBinding, tag: Any) : ImageLoadUtils.ImageRequestContext(tag) {
    override fun onFailure(tag: String?, e: Throwable?) {
        // The base failure handling runs first, and the fallback background is set afterwards.
        super.onFailure(tag, e)
        binding.image.background = ResourceHelper.getDrawable(R.drawable.mi)
    }
}
