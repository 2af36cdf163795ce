package com.netease.cloudmusic.focus.api

import android.view.View
import android.view.ViewGroup

/**
 * A layout that steers TV focus: where focus goes when it enters the layout (the recorded last
 * child, else the child with defFocusId) and where it goes when it leaves in a direction (the
 * view whose id is searchFocusLeft/Right/Up/Down; an unset value, -1 or -2, keeps the system's
 * choice).
 */
interface FocusContainer {
    var defFocusId: Int
    var searchFocusLeft: Int
    var searchFocusRight: Int
    var searchFocusUp: Int
    var searchFocusDown: Int
    var lastFocusView: View?
    var recordFocusEnabled: Boolean

    fun findNextFocus(systemNextFocus: View?, focused: View?, direction: Int): View? {
        val self = this as? ViewGroup ?: return systemNextFocus
        if (systemNextFocus != null && isInside(self, systemNextFocus)) {
            // focus stays inside: an inner container that focus enters may pick its own child
            return enteredTarget(self, systemNextFocus, focused) ?: systemNextFocus
        }
        // focus leaves this layout (or finds nothing): the configured neighbour wins
        val targetId = when (direction) {
            View.FOCUS_LEFT -> searchFocusLeft
            View.FOCUS_RIGHT -> searchFocusRight
            View.FOCUS_UP -> searchFocusUp
            View.FOCUS_DOWN -> searchFocusDown
            else -> View.NO_ID
        }
        if (targetId > 0) {
            val target = self.rootView.findViewById<View>(targetId)
            if (target != null && target.visibility == View.VISIBLE) {
                return target
            }
        }
        if (systemNextFocus != null) {
            return enteredTarget(self.rootView as? ViewGroup ?: self, systemNextFocus, focused) ?: systemNextFocus
        }
        return null
    }

    /** The child that the outermost container entered between [top] and [next] prefers, if any. */
    private fun enteredTarget(top: ViewGroup, next: View, focused: View?): View? {
        var entered: FocusContainer? = null
        var parent = next.parent
        while (parent is View && parent !== top) {
            if (parent is FocusContainer && (focused == null || !isInside(parent as ViewGroup, focused))) {
                entered = parent
            }
            parent = parent.parent
        }
        val container = entered ?: return null
        val group = container as ViewGroup
        val last = container.lastFocusView
        if (container.recordFocusEnabled && last != null && last.parent === group && last.isShown) {
            return last
        }
        if (container.defFocusId != View.NO_ID && container.defFocusId > 0) {
            val def = group.findViewById<View>(container.defFocusId)
            if (def != null && def.isShown && def.isFocusable) return def
        }
        return null
    }

    private fun isInside(group: ViewGroup, view: View): Boolean {
        var v: View? = view
        while (v != null) {
            if (v === group) return true
            v = v.parent as? View
        }
        return false
    }
}
