/*
 * Draws an image loaded from a URL, possibly animated, centred over an AvatarImage host and scaled
 * to a square of side 2 * mSize. setResource derives that size and the padding from the host
 * radius, then loads the image asynchronously. The success callback stores the drawable, starts it
 * and invalidates the host, and draw applies the scale and centring each frame.
 */
package com.netease.cloudmusic.ui

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.netease.cloudmusic.image.animation.BaseAnimatableWrapper
import com.netease.cloudmusic.image.animation.FrescoAnimatedWrapper
import com.netease.cloudmusic.image.loader.ImageLoadListener2
import com.netease.cloudmusic.image.loader.ImageLoader
import com.netease.cloudmusic.image.loader.ImageRequest2

/**
 * 支持 webp 做 AvatarImage 的装饰的装饰器
 */
class WebpDecorator(val host: AvatarImage) : AvatarDecorator(host) {

    private val matrix = Matrix()
    private var webpDrawable: BaseAnimatableWrapper<Drawable>? = null
    private var mPadding: Int = 0
    private var mSize: Float = 0.toFloat()
    private var mUrl: String? = null

    override fun getLevel(): Int {
        return 201
    }

    override fun parseStyle(style: Int) {

    }

    override fun updateNightTheme(night: Boolean) {

    }

    override fun draw(canvas: Canvas) {
        val drawable = webpDrawable
        if (drawable != null) {

            // Example: host 100 px wide and mSize 60 gives a 120 px square and an offset of -10,
            // so the image overhangs the host equally on every side.
            val offset = (host.measuredWidth - mSize * 2) / 2.0f                    // 居中偏移量
            // The height uses the same factor, which keeps the aspect ratio. A width of 0 or less
            // falls back to 1 to avoid dividing by zero.
            val scale = if (drawable.intrinsicWidth > 0) mSize * 2f / drawable.intrinsicWidth else 1f // 目标宽度和实际宽度的比值

            matrix.reset()
            matrix.setScale(scale, scale)
            matrix.postTranslate(offset, offset)

            // 保护状态开始绘制
            canvas.save()
            canvas.concat(matrix)
            drawable.draw(canvas)
            canvas.restore()

            // Invalidating from draw schedules another frame for as long as a drawable exists,
            // which keeps the animation advancing.
            host.invalidate()
        }
    }

    override fun getPadding(rect: Rect): Rect {
        rect.set(mPadding, mPadding, mPadding, mPadding)
        return rect
    }

    fun setResource(url: String, factor: Float) {
        // The same URL returns early, so the current drawable is neither reset nor reloaded.
        if (TextUtils.equals(mUrl, url)) {
            return
        }

        mUrl = url
        // Cleared so the old image is not drawn while the new one loads.
        webpDrawable = null

        // An empty URL forces scale 1, which gives mSize equal to the radius and 0 padding.
        // Example: radius 50 and factor 1.2 give mSize 60 and padding 10.
        val scale = if (TextUtils.isEmpty(url)) 1.0f else factor
        mSize = host.radius * scale
        mPadding = (mSize - host.radius).toInt()

        host.requestStyle()

        ImageLoader.getInstance().load(ImageRequest2.create(7).url(url).listener(object : ImageLoadListener2(host.context) {
            override fun onLoadSuccess(request: ImageRequest2, drawable: Drawable) {
                if (drawable is FrescoAnimatedWrapper) {
                    drawable.setAutoStop(false)
                }
                webpDrawable = drawable as BaseAnimatableWrapper<Drawable>
                webpDrawable?.callback = host
                // The bounds stay at the intrinsic size because draw's matrix does the scaling.
                webpDrawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                webpDrawable?.start()

                host.invalidate()
            }
        }))
    }
}
