/*
 * A text view styled as a tag, with three presets for background, height, text style and padding.
 * It shows either plain text or two texts joined by a divider image span. It can also show a left
 * compound drawable, either passed in or loaded from an image URL and scaled to the view's height.
 * Both constructors apply the BELOW_WATERMARK preset.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.ui.span.CenterVerticalImageSpan
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.dp2pxFloatInt
import com.netease.cloudmusic.utils.dp2pxInt

class TvUiTagView : AppCompatTextView {

    companion object TvUiTagViewCompanion {
        const val BELOW_WATERMARK = 0
        const val ABOVE_WATERMARK = 1
        const val NO_BACKGROUND = 2
    }

    var drawableRect =
        Rect(0, 0, dp2pxInt(9), dp2pxInt(11))

    private var tagType: Int = BELOW_WATERMARK

    constructor(context: Context) : super(context) {
        setTagType(tagType)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTagType(tagType)
    }

    /**
     * Returns the field fixed at construction, because setTagType does not store its argument.
     */
    val defaultTagType: Int
        get() = tagType

    /**
     * Built on first use by setDoubleText. It is a 1 dp wide solid strip inset 6 dp at top and
     * bottom, so the divider is shorter than the line.
     */
    private val dividerDrawableLazy: Lazy<InsetDrawable> = lazy {
        InsetDrawable(
            DrawableFactory2.createSolidGradient(
                dp2pxFloatInt(1), -0x12121213
            ), 0, dp2pxInt(6), 0, dp2pxInt(6)
        )
    }

    private val dividerDrawable: InsetDrawable get() = dividerDrawableLazy.value

    /**
     * Values other than the three constants change nothing. NO_BACKGROUND clears background and
     * padding but keeps the current text color and size. Text sizes here are in sp, and height
     * sets an exact pixel height.
     */
    fun setTagType(tagType: Int) {
        when (tagType) {
            ABOVE_WATERMARK -> {
                val radius = dp2pxFloatInt(3)
                val color = 0x33000000
                val gradientDrawable = DrawableFactory2.createSolidGradient(
                    radius, color
                )
                background = gradientDrawable
                height = dp2pxInt(18)
                setTextColor(-0x19000001)
                setTextSize(11F)
                setPadding(dp2pxInt(5), 0, dp2pxInt(5), 0)
                gravity = Gravity.CENTER
            }
            BELOW_WATERMARK -> {
                val radius = dp2pxFloatInt(4)
                val color = 0x1AFFFFFF
                val gradientDrawable = DrawableFactory2.createSolidGradient(
                    radius, color
                )
                background = gradientDrawable
                height = dp2pxInt(20)
                setTextColor(-0x32000001)
                setTextSize(12F)
                setPadding(dp2pxInt(7), 0, dp2pxInt(7), 0)
                gravity = Gravity.CENTER

            }
            NO_BACKGROUND -> {
                background = null
                height = dp2pxInt(18)
                setPadding(0,0,0,0)
            }
        }
    }

    fun setDrawableTag(drawable: Drawable) {
        // Replaces any drawable set earlier, including one from loadImageTag, and relies on the
        // drawable already having bounds.
        setCompoundDrawables(drawable, null, null, null)
    }

    fun setText(text: String) {
        // Plain text goes through setDoubleText with a blank first part.
        setDoubleText(Pair("", text))
    }

    fun setDoubleText(content: Pair<String, String>) {
        // A first part made only of whitespace also counts as blank, so only the second text is
        // shown.
        if (content.first.isBlank()) {
            // Cast selects TextView.setText(CharSequence) instead of the String overload above
            setText(content.second as CharSequence)
        } else {
            // On screen, the single space is replaced by the vertically centered divider.
            val txt = SpannableString(" ").apply {
                setSpan(
                    CenterVerticalImageSpan(dividerDrawable), 0, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // ("Hi-Res", "VIP") becomes "Hi-Res", then the divider, then "VIP", with no spaces
            // added around the divider.
            SpannableStringBuilder(content.first).also {
                it.append(txt)
            }.also {
                it.append(content.second)
            }.also {
                text = it
            }
        }
    }

    fun loadImageTag(imageUrl: String, imageWidth: Int, imageHeight: Int) {
        ServiceFacade.get(IImage::class.java)
            .loadImage(
                ImageUrlUtils.getImageUrlWithHq(
                    imageUrl, imageWidth, imageHeight,
                    3, 0
                ),
                object : IImage.SafeImageListener(context) {
                    override fun onSafeFinalBitmapSet(
                        bitmap: Bitmap?,
                        bitmapFactory: PlatformBitmapFactory?,
                        executorSupplier: ExecutorSupplier?
                    ) {
                        super.onSafeFinalBitmapSet(
                            bitmap,
                            bitmapFactory,
                            executorSupplier
                        )
                        // Null, recycled or zero-height bitmaps are ignored, which also keeps the
                        // width calculation below from dividing by zero.
                        if (bitmap != null && !bitmap.isRecycled) {
                            val originWidth = bitmap.width
                            val originHeight = bitmap.height
                            if (originHeight == 0) {
                                return
                            }
                            // The width keeps the bitmap's aspect ratio at the view's current
                            // height, so a 90 x 30 bitmap in a 60 px tall view gets bounds 180 x
                            // 60. If the view has no height yet, h is 0 and so are the bounds.
                            val h = height
                            val resources = ApplicationWrapper.getInstance().resources
                            val drawable = BitmapDrawable(resources, bitmap)
                            drawable.setBounds(
                                0,
                                0,
                                (originWidth * h / originHeight.toDouble()).toInt(),
                                h
                            )
                            // This replaces any drawable set by setDrawableTag.
                            setCompoundDrawables(drawable, null, null, null)
                        }
                    }

                })
    }


}
