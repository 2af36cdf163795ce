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
            return enteredTarget(self, systemNextFocus, focused)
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
            return enteredTarget(self.rootView as? ViewGroup ?: self, systemNextFocus, focused)
        }
        return null
    }

    /** The view that [top]'s containers entered on the way to [next] hand focus to. */
    private fun enteredTarget(top: ViewGroup, next: View, focused: View?): View? {
        val entered = ArrayList<FocusContainer>()
        var parent = next.parent
        while (parent is View && parent !== top) {
            if (parent is FocusContainer && (focused == null || !isInside(parent as ViewGroup, focused))) {
                entered.add(parent)
            }
            parent = parent.parent
        }
        return findFocusCandidate(focused, entered, next)
    }

    /** Of the entered [candidates] (innermost first), the outermost one picks; else [candidate]. */
    fun findFocusCandidate(focused: View?, candidates: ArrayList<FocusContainer>, candidate: View?): View? {
        return candidates.lastOrNull()?.let { findFirstFocus(it) } ?: candidate
    }

    /** The recorded last child of [container], else its child with defFocusId, else null. */
    fun findFirstFocus(container: FocusContainer): View? {
        val group = container as? ViewGroup ?: return null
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
