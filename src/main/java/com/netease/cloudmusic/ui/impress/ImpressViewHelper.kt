/*
 * Holds the impression state for one view and supplies an ImpressStrategy whose genCell builds a
 * cell from that state. The setters may be called at any time, and each genCell call reads the
 * latest position, data and description. The description defaults to the view's simple class name
 * and may be replaced from an XML attribute or a setter.
 */
package com.netease.cloudmusic.ui.impress

import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.StyleableAttrs
import com.netease.cloudmusic.impress.cell.ImpressCell
import com.netease.cloudmusic.impress.ImpressStrategy
import com.netease.cloudmusic.impress.ImpressStrategyHolder

class ImpressViewHelper(private val mView: View) : ImpressStrategyHolder {

    private var mPosition: Int = 0
    private var mData: Any? = null
    private var mCellDesc: String? = null

    /**
     * The view passed to genCell is ignored, so the cell always describes mView.
     */
    private val mImpressStrategy: ImpressStrategy = object : ImpressStrategy(mView.context) {
        override fun genCell(view: View): ImpressCell? {
            return manualGenCell()
        }
    }

    init {
        // This default stays unless a setter replaces it, or loadFromAttributes finds the
        // attribute present.
        mCellDesc = mView.javaClass.simpleName
    }

    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val context = mView.context
        val array = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.impressViewHelperAttrs, defStyleAttr, 0)
        try {
            if (array.hasValue(StyleableAttrs.impressViewHelperCellDesc)) {
                setCellDesc(array.getString(StyleableAttrs.impressViewHelperCellDesc))
            }
        } finally {
            // Recycling in finally releases the typed array even if reading throws.
            array.recycle()
        }
    }

    fun setCellDesc(cellDesc: String?) {
        mCellDesc = cellDesc
    }

    fun setPosition(position: Int) {
        mPosition = position
    }

    fun setViewData(viewData: Any?) {
        mData = viewData
    }

    // Builds the impression cell for the wrapped view; the key combines view id and identity hash
    private fun manualGenCell(): ImpressCell {
        return ImpressCell.obtain().apply {
            // Views without an id all give -1 here, so only the hash part tells them apart.
            key = "id:${mView.id},hashCode:${mView.hashCode()}"
            pageName = mCellDesc
            containerView = mView
            setExtra(mData)
            position = mPosition
        }
    }

    override fun getImpressStrategy(): ImpressStrategy = mImpressStrategy
}
