/*
 * Same card structure as EffectCard but inflated from effect_image_card. It keeps the background
 * image and selection icon, fills the image from a drawable or from a URL with a corner radius via
 * the IImage service, and supplies the visualizer container to BaseEffectCardView.
 */
package com.netease.cloudmusic.music.audioeffect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage

/**
 * 音效图片
 */
class EffectImageCard(context: Context) : BaseEffectCardView(context) {

    val imageCard: SimpleDraweeView
    val selectedIcon: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.effect_image_card, this, true)
        imageCard = findViewById(R.id.effect_card_bg_image)
        selectedIcon = findViewById(R.id.selected_ic)
    }

    fun setContent(@DrawableRes imageRes: Int) {
        imageCard.setActualImageResource(imageRes)
    }

    fun setImageUrl(imgUrl: String, radius: Float) {
        imageCard.hierarchy.roundingParams = RoundingParams().setCornersRadius(radius)
        // Rounding is already set on the hierarchy above, so the image loaded here is drawn with
        // those corners.
        ServiceFacade.get(IImage::class.java).loadImage(imageCard, imgUrl)
    }

    override fun getVisualizerContainer(): ViewGroup {
        // Throws if the inflated layout lacks this id or it is not a ViewGroup.
        return findViewById<View>(R.id.effect_visualizer_container) as ViewGroup
    }
}
