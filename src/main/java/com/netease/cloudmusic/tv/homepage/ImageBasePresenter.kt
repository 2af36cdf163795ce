/*
 * Common base for the homepage presenters. It looks up the IImage service once per instance and
 * gives onUnbindViewHolder an empty body that subclasses may call through super.
 */
package com.netease.cloudmusic.tv.homepage

import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage

abstract class ImageBasePresenter : Presenter() {

    private val imageService: IImage? = ServiceFacade.get(IImage::class.java)

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

}
