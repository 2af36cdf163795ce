/*
 * Shows one of four volume hint texts and keeps the icons inside two of them tinted to the
 * player's main color. setTipsText stores the HintType and renders it. The two plain hints come
 * from lazily loaded strings. The open and adjust hints are rebuilt as spannables, with small
 * drawables placed over fixed characters. changeMainColor and resetMainColor update the shared
 * mainColor and the text color, then rebuild only the icon hints so their tint matches. Nothing is
 * rendered from hintType until setTipsText is first called.
 */
package com.netease.cloudmusic.tv.ksong

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.MainColorListener
import com.netease.cloudmusic.ui.span.CenterVerticalImageSpan
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.dp2pxInt

class VolumeTipsTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), MainColorListener {
    /**
     * 提示类型
     */
    enum class HintType{
        DEFAULT_HINT,
        NOT_SUPPORT_HINT,
        OPEN_HINT,
        ADJUST_HINT,
    }

    private var mainColor: Int? = null

    private val defaultHintLazy = lazy { ResourceHelper.getString(R.string.ddq) }
    private val notSupportHintLazy = lazy { ResourceHelper.getString(R.string.ddy) }

    /**
     * Builds the string with two 12dp icons: the first covers the character at index 2 and the
     * second the one at index 4. The string resource must hold at least five characters or setSpan
     * throws. A null iconColor leaves both icons in their own colors.
     */
    private fun buildAdjustHintText(iconColor: Int?): CharSequence {
        val text = SpannableStringBuilder(context.getText(R.string.ddp))
        // mutate() gives each call its own drawable state, so setting bounds and tint here does
        // not change the same drawable loaded elsewhere.
        val upDrawable = ContextCompat.getDrawable(context, R.drawable.a2z)?.mutate()
        val downDrawable = ContextCompat.getDrawable(context, R.drawable.a13)?.mutate()
        upDrawable?.setBounds(0, 0, 12.dp2pxInt(), 12.dp2pxInt())
        downDrawable?.setBounds(0, 0, 12.dp2pxInt(), 12.dp2pxInt())
        val newUpDrawable = iconColor?.let {
            DrawableFactory2.tintDrawable(upDrawable, iconColor)
        } ?: upDrawable
        val newDownDrawable = iconColor?.let {
            DrawableFactory2.tintDrawable(downDrawable, iconColor)
        } ?: downDrawable
        text.setSpan(CenterVerticalImageSpan(newUpDrawable), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(CenterVerticalImageSpan(newDownDrawable), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /**
     * Same scheme with a single icon over index 2; it loads the same drawable as the adjust hint's
     * first icon.
     */
    private fun buildOpenHintText(iconColor: Int?): CharSequence {
        val text = SpannableStringBuilder(context.getText(R.string.ddz))
        var aButtonDrawable = ContextCompat.getDrawable(context, R.drawable.a2z)?.mutate()
        aButtonDrawable?.setBounds(0, 0, 12.dp2pxInt(), 12.dp2pxInt())
        aButtonDrawable = iconColor?.let {
            DrawableFactory2.tintDrawable(aButtonDrawable, iconColor)
        } ?: aButtonDrawable
        text.setSpan(CenterVerticalImageSpan(aButtonDrawable), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
    /**
     * Read by updateHintText and by both color callbacks to decide whether the text must be
     * rebuilt.
     */
    private var hintType = HintType.DEFAULT_HINT

    private fun updateHintText(){
        when(hintType){
            HintType.DEFAULT_HINT -> text = defaultHint
            HintType.NOT_SUPPORT_HINT -> text = notSupportHint
            HintType.OPEN_HINT -> text = buildOpenHintText(mainColor)
            HintType.ADJUST_HINT -> text = buildAdjustHintText(mainColor)
        }
    }

    /**
     * PALETTE_MODE yields null and returns early, keeping the current color; DEFAULT_MODE uses the
     * given color at 80% alpha for both text and icons. Only the icon hints are rebuilt, because
     * the plain strings carry no tinted drawables.
     */
    override fun changeMainColor(colorData: MainColorListener.ControllerColorData) {
        val value = when (colorData.mode) {
            MainColorListener.ColorMode.PALETTE_MODE -> null
            MainColorListener.ColorMode.DEFAULT_MODE -> {
                ColorUtils2.withAlpha(colorData.color, 0.8F)
            }
        } ?: return
        mainColor = value
        setTextColor(value)
        if(hintType == HintType.OPEN_HINT || hintType == HintType.ADJUST_HINT){
            updateHintText()
        }
    }

    /**
     * Dropping the stored color makes rebuilt icons keep their own colors, while the text goes
     * back to white.
     */
    override fun resetMainColor() {
        mainColor = null
        setTextColor(Color.WHITE)
        if(hintType == HintType.OPEN_HINT || hintType == HintType.ADJUST_HINT){
            updateHintText()
        }
    }

    /**
     * 设置提示文案
     */
    fun setTipsText(type : HintType){
        hintType = type
        updateHintText()
    }

    private val defaultHint by defaultHintLazy
    private val notSupportHint by notSupportHintLazy

}
