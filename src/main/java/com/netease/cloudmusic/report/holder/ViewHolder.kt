/*
 * Holder node of type 8 that wraps one View and passes it to a visitor. After reset, or with a
 * null visitor, dispatchTo does nothing.
 */
package com.netease.cloudmusic.report.holder

import android.view.View

class ViewHolder : HolderNode {
    private var view: View? = null

    fun setView(view: View) {
        this.view = view
    }

    override fun getType(): Int = 8

    override fun reset() {
        view = null
    }

    override fun dispatchTo(visitor: ViewVisitor?) {
        val target = view
        if (target != null && visitor != null) {
            visitor.visit(target)
        }
    }
}
