package com.netease.cloudmusic.app

import android.view.View

/**
 * First-row callback of a list grid: the fading divider above the list is hidden while the
 * selection is in the first row and shown once it moves further down.
 */
class FirstRowCallback(private val divider: View) : (Boolean) -> Unit {
    override fun invoke(isInFirstRow: Boolean) {
        divider.visibility = if (isInFirstRow) View.INVISIBLE else View.VISIBLE
    }
}
