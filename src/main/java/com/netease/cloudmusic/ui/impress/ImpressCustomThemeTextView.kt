/*
 * A themed text view that exposes an impression strategy by handing all its impression state to an
 * ImpressViewHelper built around itself. The position, data and cell description set here are read
 * by that helper when it builds a cell.
 */
package com.netease.cloudmusic.ui.impress

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import com.netease.cloudmusic.impress.ImpressStrategy
import com.netease.cloudmusic.impress.ImpressStrategyHolder
import com.netease.cloudmusic.theme.ui.CustomThemeTextView

class ImpressCustomThemeTextView : CustomThemeTextView, ImpressStrategyHolder {

    private val mImpressViewHelper = ImpressViewHelper(this)

    /**
     * The helper is created by the field initializer, so it already exists when the constructor
     * body reads the cell description attribute.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        mImpressViewHelper.loadFromAttributes(attrs, defStyleAttr)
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
