/*
 * A FrameLayout that reports impressions through an ImpressViewHelper. Callers feed it a position,
 * bound data and a cell description, and the helper's strategy turns these into a cell tied to
 * this layout.
 */
package com.netease.cloudmusic.ui.impress

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.netease.cloudmusic.impress.ImpressStrategy
import com.netease.cloudmusic.impress.ImpressStrategyHolder

class ImpressFrameLayout : FrameLayout, ImpressStrategyHolder {

    private val mImpressViewHelper = ImpressViewHelper(this)

    @JvmOverloads
    constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        mImpressViewHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun getImpressStrategy(): ImpressStrategy = mImpressViewHelper.getImpressStrategy()

    /**
     * The resource is resolved at call time, so the stored description is a fixed string.
     */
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
