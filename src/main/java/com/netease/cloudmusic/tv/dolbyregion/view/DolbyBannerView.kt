/*
 * Shows a banner card made of an inflated banner layer and a white rounded border overlay, which
 * fade and scale together when the parent layout animates them in or out. getAnimateIn and
 * getAnimateOut mirror each other: banner alpha moves between mAlpha and 1, border alpha between
 * mBorderAlpha and mBorderAlphaEnd, and the whole view scales between 1 and 1.5. setInitStatus
 * jumps straight to either end state without animating, so its values must match the animation
 * ends. setData fills the title and cover, then replaces the background with a scrimmed copy of
 * the loaded cover bitmap.
 */
package com.netease.cloudmusic.tv.dolbyregion.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.ui.CoverDecor
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.topvideo.ui.AnimatedFadeLayout
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView
import com.netease.cloudmusic.tv.widgets.TVRoundedConstraintLayout
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

class DolbyBannerView @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : AnimatedFadeLayout(context, set) {
    private val bannerView: View
    private val borderView: View

    init {
        // The layout is inflated into this view, so the findViewById calls here and in setData
        // look inside it.
        inflate(context, R.layout.dolby_banner_view, this)
        bannerView = findViewById(R.id.bannerView)

        // The border is a plain View whose background is a 10dp-radius drawable with a 2dp white
        // stroke and no fill, so only the outline shows.
        borderView = View(context).apply {
            val drawable = GradientDrawable()
            drawable.cornerRadius = ViewUtils.dp2pxFloatInt(10)
            drawable.setStroke(ViewUtils.dp2pxInt(2), Color.WHITE)
            background = drawable
        }
        // Added after inflation, so it is the last child and draws above the banner content; -1 is
        // MATCH_PARENT for width and height.
        addView(borderView, -1, -1)
    }

    override fun getAnimateIn(): Animator {
        return AnimatorSet().apply {
            // The start values are fixed, not read from the views, so the animation always begins
            // from the unselected state that setInitStatus(false) sets.
            playTogether(
                    ObjectAnimator.ofFloat(bannerView, ALPHA, mAlpha, 1F),
                    // 边框alpha渐变
                    ObjectAnimator.ofFloat(borderView, ALPHA, mBorderAlpha, mBorderAlphaEnd),

                    ObjectAnimator.ofFloat(this@DolbyBannerView, SCALE_X, 1F, 1.5F),
                    ObjectAnimator.ofFloat(this@DolbyBannerView, SCALE_Y, 1F, 1.5F)
            )
            // Both animations share mAnimateDuration, so focus in and out take the same time.
            duration = mAnimateDuration
        }
    }

    override fun getAnimateOut(): Animator {
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(bannerView, ALPHA, 1F, mAlpha),
                    // 边框alpha渐变
                    ObjectAnimator.ofFloat(borderView, ALPHA, mBorderAlphaEnd, mBorderAlpha),

                    ObjectAnimator.ofFloat(this@DolbyBannerView, SCALE_X, 1.5F, 1F),
                    ObjectAnimator.ofFloat(this@DolbyBannerView, SCALE_Y, 1.5F, 1F)
            )
            duration = mAnimateDuration
        }
    }


    /**
     * Exposes the banner layer so other code can read or change its alpha directly.
     */
    fun getMBannerView() = bannerView
    fun getMBorderView() = borderView
    fun setData(data: CardData) {
        findViewById<ExcludeFontPaddingTextView>(ResourceIds.bannerContent).run {
            text = data.title
        }

        val imageURI = data.coverUrl
        // The cover is requested at 100dp by 100dp, however large the view is.
        ImageLoadUtils.loadImage2(findViewById<SimpleDraweeView>(ResourceIds.bannerCover), ImageUrlUtils.getImageUrl(imageURI, ViewUtils.dp2pxInt(100), ViewUtils.dp2pxInt(100)),
                object : ImageLoadUtils.ImageRequestContext(context) {

                    override fun onSafeFinalBitmapSet(bitmap: Bitmap, factory: PlatformBitmapFactory?, executorSupplier: ExecutorSupplier?) {
                        // The scrim is computed inside ThreadUtils.execute, and only the
                        // background assignment is posted with ThreadUtils.post.
                        ThreadUtils.execute({
                            val result = CoverDecor.applyCoverScrim(bitmap)
                            // If applyCoverScrim returns null, the background is left as it was.
                            result?.let {
                                ThreadUtils.post({
                                    findViewById<TVRoundedConstraintLayout>(ResourceIds.bannerBackground).background = BitmapDrawable(result)
                                })
                            }
                        })
                    }
                })
    }

    /**
     * Selected matches the end of getAnimateIn (alpha 1, border at mBorderAlphaEnd, scale 1.5);
     * unselected matches the end of getAnimateOut.
     */
    override fun setInitStatus(selected: Boolean) {
        if (selected) {
            bannerView.alpha = 1F
            borderView.alpha = mBorderAlphaEnd
            scaleX = 1.5F
            scaleY = 1.5F
        } else {
            bannerView.alpha = mAlpha
            borderView.alpha = mBorderAlpha
            scaleX = 1F
            scaleY = 1F
        }
    }
}
