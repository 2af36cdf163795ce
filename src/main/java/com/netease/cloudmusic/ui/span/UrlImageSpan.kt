/*
 * Builds text with inline image spans. One function takes an already-loaded bitmap, and the other
 * takes a URL that a placeholder drawable loads.
 */
package com.netease.cloudmusic.ui.span

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.image.load.ImageLoadListener2
import com.netease.cloudmusic.image.load.ImageRequest2
import com.netease.cloudmusic.ui.drawable.PlaceholderDrawable
import java.util.regex.Pattern

fun generateImageSpanText(
    prefix: String,
    suffix: String? = null,
    bp: Bitmap? = null,
    width: Int = 0,
    height: Int = 0
): CharSequence {
    // With no bitmap, the prefix comes back as a plain String with no span.
    if (bp == null) {
        return prefix
    }

    val d = BitmapDrawable(ApplicationWrapper.getInstance().resources, bp).apply {
        // A width or height of zero or less falls back to the bitmap's intrinsic size.
        setBounds(0, 0, if (width <= 0) intrinsicWidth else width, if (height <= 0) intrinsicHeight else height)
    }
    val span = CenterVerticalImageSpan(d)
    val ssb = SpannableStringBuilder().apply {
        append(prefix)
        append(" ")
        // The span covers only the appended space, so the space is what gets drawn as the image.
        setSpan(span, lastIndex, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    suffix?.let {
        // A blank suffix is dropped, and a non-blank one follows the image with no separator.
        if (!it.isBlank()) ssb.append(it)
    }
    return ssb
}

fun insertUrlImageSpanBetweenText(tv: TextView, prefix: String , suffix: String , url: String) {
    val text = "$prefix [$url] $suffix"
    val spannable = SpannableString(text)
    // Any bracketed run matches, including runs inside the prefix or suffix. Only those containing
    // "http" become images.
    val pattern = Pattern.compile("\\[[^\\]]+\\]")
    val matcher = pattern.matcher(text)
    while (matcher.find()) {
        val groupText = matcher.group()
        if (groupText.contains("http")) {
            val icon = groupText.substring(1, groupText.length - 1)
            val d = PlaceholderDrawable().apply {
                // The drawable is a square sized to the text. With the TextView set as its
                // callback and an invalidate call on load success, the line redraws once the image
                // arrives.
                setBounds(0, 0, tv.textSize.toInt(), tv.textSize.toInt())
                callback = tv
                load(tv.context, icon, object : ImageLoadListener2(tv.context) {
                    override fun onLoadSuccess(request: ImageRequest2?, drawable: Drawable?) {
                        tv.invalidate()
                    }
                })
            }
            val span = CenterVerticalImageSpan(d)
            // The span covers the brackets as well, so the whole "[url]" is drawn as the image.
            spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    tv.setText(spannable)
}
