/*
 * Walks a view tree depth-first, in child order, to find views that are focusable, enabled and
 * visible.
 */
package com.netease.cloudmusic.focus.util

import android.view.View
import android.view.ViewGroup

/**
 * Returns the first match in pre-order: a matching group is returned before its own children are
 * searched, and an invisible or disabled group is still searched.
 */
fun ViewGroup.firstFocusableChild(): View? {
    for (i in 0 until childCount) {
        val child = getChildAt(i) ?: continue
        if (child.isFocusable && child.isEnabled && child.visibility == View.VISIBLE) {
            return child
        }
        if (child is ViewGroup) {
            val result = child.firstFocusableChild()
            if (result != null) {
                return result
            }
        }
    }
    return null
}

fun ViewGroup.focusableChildren(): ArrayList<View> {
    val result = arrayListOf<View>()
    for (i in 0 until childCount) {
        val child = getChildAt(i) ?: continue
        if (child.isFocusable && child.isEnabled && child.visibility == View.VISIBLE) {
            result.add(child)
        }
        if (child is ViewGroup) {
            result.addAll(child.focusableChildren())
        }
    }
    return result
}
