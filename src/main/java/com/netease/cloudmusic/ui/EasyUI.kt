/*
 * Hides views with GONE rather than INVISIBLE, so they free their layout space.
 */
package com.netease.cloudmusic.ui

import android.view.View

fun View.toggleVisibility(show: Boolean) {
    visibility = if (show) {
        View.VISIBLE
    } else {
        View.GONE
    }
}
