/*
 * Binds a CardData to a CoverTextBinding: its title, its subtitle and a cover image requested at
 * 37dp square. A title that contains a font tag with an eight-digit hex color is shown as plain
 * text in that color. Any other non-empty title is rendered as HTML. A null card or an empty title
 * clears the title text.
 */
package com.netease.cloudmusic.tv.widgets.buttons

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.netease.cloudmusic.binding2.CoverTextBinding
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

fun CoverTextBinding.bindData(
    data: CardData?,
) {
    apply {

        data?.also {
            it.title?.takeIf { title -> title.isNotEmpty() }?.let { title ->
                // 标题形如 <font color="#AARRGGBB">文字</font> 时按其颜色着色，否则按 HTML 解析
                val pattern = Regex("<font color=\"#([0-9a-fA-F]{8})\">(.*?)</font>")
                val matchResult = pattern.find(title.toString())

                // Only the first matching tag counts, and text outside it is dropped: <font
                // color="#FFFF0000">Hi</font> there shows just "Hi" in opaque red.
                if (matchResult != null) {
                    val extractedColor = matchResult.groupValues.runCatching {
                        this[1]
                    }.getOrNull()
                    val extractedText = matchResult.groupValues.runCatching {
                        this[2]
                    }.getOrDefault("")
                    // A color that cannot be parsed falls back to white.
                    val color = extractedColor.runCatching {
                        Color.parseColor("#$this")
                    }.getOrDefault(Color.WHITE)
                    val spannable = SpannableString(extractedText)
                    spannable.setSpan(
                        ForegroundColorSpan(color),
                        0,
                        extractedText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    titleView.text = spannable
                } else {
                    // Six-digit colors and all other markup end up here; the legacy-mode overload
                    // is used from API 24 on.
                    titleView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(
                            it.title.toString(),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    } else Html.fromHtml(it.title.toString())
                }

            } ?: run {
                titleView.text = null
            }
        } ?: run {
            titleView.text = null
        }

        subtitleView.text = data?.subTitle
        // A null card or a null coverUrl is passed on as an empty URL.
        ServiceFacade.get(IImage::class.java)
            .loadImage(
                cover, ImageUrlUtils.getImageUrl(
                    data?.coverUrl.orEmpty(),
                    ViewUtils.dp2pxInt(37),
                    ViewUtils.dp2pxInt(37)
                )
            )
    }
}
