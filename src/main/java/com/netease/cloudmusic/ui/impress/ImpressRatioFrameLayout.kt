/*
 * Adds impression reporting to a RatioFrameLayout by forwarding position, data and cell
 * description to an ImpressViewHelper and returning that helper's strategy.
 */
package com.netease.cloudmusic.ui.impress

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import com.netease.cloudmusic.impress.ImpressStrategy
import com.netease.cloudmusic.impress.ImpressStrategyHolder
import com.netease.cloudmusic.ui.RatioFrameLayout

class ImpressRatioFrameLayout : RatioFrameLayout, ImpressStrategyHolder {

    private val mImpressViewHelper = ImpressViewHelper(this)

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors, and each of them
     * loads the helper's cell description attribute.
     */
    @JvmOverloads
    constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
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
