/*
 * An image view that, when needDate is set, draws the day of the month over its image. The text is
 * centred across the view and its baseline sits 5dp below the point that would centre it
 * vertically. The paint's XOR mode clears image pixels where the glyphs overlap them, so the
 * number shows as a cut-out.
 */
package com.netease.cloudmusic.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.DisplayUtils

class CoverIconView(context: Context, attributeSet: AttributeSet) :AppCompatImageView(context,attributeSet){

    var needDate=false
    private val paint= Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface=Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        isFakeBoldText=true
        textSize=36f
        xfermode=PorterDuffXfermode(PorterDuff.Mode.XOR)
    }
    private val textBounds= Rect()

    init {
        // A software layer gives the XOR paint the view's own pixels to combine with while
        // drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(needDate){
            val date=DateTimeUtils.getDayOfMonth()
            paint.getTextBounds(date,0,date.length,textBounds)
            val textWidth=paint.measureText(date)
            // The height comes from the tight glyph bounds and the width from measureText's
            // advance.
            val textHeight=textBounds.height()

            canvas.save()
            // Example: height 200 and textHeight 26 put the baseline at (200+26)/2 = 113 (integer
            // division), plus 5dp.
            canvas.translate((canvas.width-textWidth)/2,((canvas.height+textHeight)/2+DisplayUtils.dpToPx(5f)).toFloat())
            canvas.drawText(date,0f,0f,paint)
            canvas.restore()
        }
    }
}
