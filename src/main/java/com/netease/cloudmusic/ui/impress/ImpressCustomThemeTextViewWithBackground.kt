/*
 * Gives a themed text view with a background the same impression forwarding as the other impress
 * views. Only one- and two-argument constructors are offered, and both load the cell description
 * attribute into the helper.
 */
package com.netease.cloudmusic.ui.impress

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import com.netease.cloudmusic.impress.ImpressStrategy
import com.netease.cloudmusic.impress.ImpressStrategyHolder
import com.netease.cloudmusic.theme.ui.CustomThemeTextViewWithBackground

class ImpressCustomThemeTextViewWithBackground : CustomThemeTextViewWithBackground, ImpressStrategyHolder {

    private val mImpressViewHelper = ImpressViewHelper(this)

    /**
     * Passing null attrs still queries the theme, and the description keeps its simple-class-name
     * default unless a value is found.
     */
    constructor(c: Context) : super(c){
        mImpressViewHelper.loadFromAttributes(null, 0)
    }

    /**
     * No defStyleAttr is accepted here, so 0 is passed through.
     */
    constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
        mImpressViewHelper.loadFromAttributes(attrs, 0)
    }

    override fun getImpressStrategy(): ImpressStrategy = mImpressViewHelper.getImpressStrategy()

    fun setCellDesc(@StringRes resId: Int) {
        setCellDesc(context.getString(resId))
    }

    fun setPosition(position: Int) {
        mImpressViewHelper.setPosition(position)
    }

    fun setViewData(viewData: Any?) {
        mImpressViewHelper.setViewData(viewData)
    }

    fun setCellDesc(cellDesc: String?) {
        mImpressViewHelper.setCellDesc(cellDesc)
    }
}
