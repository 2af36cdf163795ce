/*
 * Turns text that may hold HTML into a Spanned. Null or empty gives an empty span, text with '<'
 * or '&' is parsed by Html.fromHtml (compact mode from API 24), and anything else is wrapped
 * unchanged.
 */
package com.netease.cloudmusic.tv.ui

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned

class HtmlUtils {
    companion object {
        fun fromHtml(string: String?): Spanned {
            if (string.isNullOrEmpty()) {
                return SpannableString("")
            }
            if (string.indexOf('<') != -1 || string.indexOf('&') != -1) {
                return if (Build.VERSION.SDK_INT >= 24) {
                    Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    Html.fromHtml(string)
                }
            }
            return SpannableString(string)
        }
    }
}
