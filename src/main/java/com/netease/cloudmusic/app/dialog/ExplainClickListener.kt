/*
 * On click, builds a text view from the participation object's HTML explanation and shows it in a
 * new dialog. The view gets white text, 60dp padding on every side, a fixed 540dp height and a
 * solid dark background. A FrameLayout wraps the view and is passed to the dialog builder as its
 * custom view.
 */
package com.netease.cloudmusic.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.sendvip.sendviptime.MusicVipActivityParticipateVO
import com.netease.cloudmusic.utils.ViewUtils

/**
 * show explain dialog.
 */
internal class ExplainClickListener(private val context: Context, private val vo: MusicVipActivityParticipateVO) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        val tv = TextView(context).apply {
            // Lets the text scroll inside the fixed 540dp height when the explanation is longer
            // than that.
            movementMethod = ScrollingMovementMethod.getInstance()
            textSize = 15f
            setTextColor(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp2pxInt(540))
            val pad = ViewUtils.dp2pxInt(60)
            setPadding(pad, pad, pad, pad)
            background = ColorDrawable(Color.parseColor("#080812"))
            // The FROM_HTML_MODE_COMPACT overload exists only from API 24 (N). Older devices fall
            // back to the one-argument form, which is deprecated from that level on.
            text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(vo.explain, Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(vo.explain)
            }
        }
        val layout = FrameLayout(context).apply {
            addView(tv)
        }
        // The dialog is built and shown in one chain, and the listener keeps no reference to it.
        TvDialogHelper.createDialogBuilder(context, false, 0x080812, 1f)
                .customView(layout, false)
                .build()
                .show()
        ClickTracker.afterClick(v)
    }
}
