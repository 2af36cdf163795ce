/*
 * Shows a common dialog whose image area holds a carousel bound to the given URLs. show builds a
 * padded FrameLayout, addBanner creates the carousel inside it, and the container is then placed
 * into a copy of the caller's DialogConfig before TvDialogHelper displays it. The click callback
 * handed to the carousel only prints the index and URL.
 */
package com.netease.cloudmusic.app.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.cloudmusic.tv.widgets.buttons.CarouselBinder
import com.netease.cloudmusic.utils.DoubleConverter

class BannerDialog {

    companion object {

        private fun logBannerClick(index: Int, url: String) {
            println("Banner clicked: $index - $url")
        }

        private fun addBanner(container: ViewGroup, urls: List<String>) {
            val context = container.context
            val carousel = CarouselBinder.createCarousel(context)
            container.addView(CarouselBinder.setupWithUrls(carousel, urls) { index, url ->
                logBannerClick(index, url)
            })
        }

        fun show(
            context: Context,
            dialogConfig: DialogConfig,
            images: List<String>
        ) {
            // Fixed image size from fractional values through DoubleConverter; it replaces any
            // image settings the caller passed.
            val width = DoubleConverter.doubleToInt(373.5)
            val height = DoubleConverter.doubleToInt(171.5)
            val container = FrameLayout(context).apply {
                setPadding(0,DoubleConverter.doubleToInt(16.5),0,DoubleConverter.doubleToInt(11.5));
                addBanner(this, images)
            }
            // copy keeps every other field of dialogConfig, such as titles, buttons and callbacks,
            // and swaps in only this DialogImage, which uses imageStyle 1.
            val dAlert = dialogConfig.copy(
                image = DialogImage(
                    imageWidth = width,
                    imageHeight = height,
                    imageView = container,
                    imageStyle = 1
                ),
            )
            TvDialogHelper.displayCommonDialog(
                context,
                dAlert
            )
        }
    }
}
