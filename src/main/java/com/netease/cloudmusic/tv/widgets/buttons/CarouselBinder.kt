/*
 * Builds and fills image carousels. createCarousel returns a view that auto-plays every 3000 ms
 * with its indicator hidden, and setupWithUrls loads URLs into a given carousel and returns that
 * same carousel.
 */
package com.netease.cloudmusic.tv.widgets.buttons

import android.content.Context
import com.netease.cloudmusic.tv.widgets.ImageCarouselView

object CarouselBinder {
    fun createCarousel(
        context: Context,
    ): ImageCarouselView {
        return ImageCarouselView(context).apply {
            autoPlay = true
            setShowIndicator(false)
            autoPlayInterval = 3000L
        }
    }

    fun setupWithUrls(
        carousel: ImageCarouselView,
        imageUrls: List<String>,
        onItemClick: ((Int, String) -> Unit)?
    ): ImageCarouselView {
        carousel.apply {
            setImageUrls(imageUrls)
            // A null callback leaves any earlier click listener in place.
            onItemClick?.let {
                setOnItemClickListener(it)
            }
        }

        return carousel
    }


}
