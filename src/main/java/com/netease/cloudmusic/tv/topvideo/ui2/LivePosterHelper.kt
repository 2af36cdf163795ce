/*
 * Binds a LiveModel to a SimpleDraweeView by loading its poster, and keeps the model so
 * getResource can report what is shown; clearResource leaves both the image and the model in
 * place.
 */
package com.netease.cloudmusic.tv.topvideo.ui2

import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.tv.bean.LiveModel
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

class LivePosterHelper(
    private val imageView: SimpleDraweeView,
    private val fragment: Fragment
) : PreviewBindable<LiveModel> {
    private fun loadPoster(preview: String) {
        ImageLoadUtils.loadImage(imageView, preview)
    }

    private var model: LiveModel? = null
    override fun getResource(): LiveModel? {
        return model
    }

    override fun bindResource(res: LiveModel) {
        // The poster is requested at 480x270 dp converted to pixels, and a null URL is passed on
        // as an empty string.
        loadPoster(ImageUrlUtils.getImageUrl(res.posterUrl, ViewUtils.dp2pxInt(480), ViewUtils.dp2pxInt(270)) ?: "")
        model = res
    }

    override fun clearResource() {
    }
}
