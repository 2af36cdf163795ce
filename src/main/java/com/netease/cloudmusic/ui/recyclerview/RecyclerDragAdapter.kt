package com.netease.cloudmusic.ui.recyclerview

/**
 * An adapter whose items can be reordered by dragging: told to swap the items at two positions.
 */
interface RecyclerDragAdapter {
    fun onSwapPosition(srcPosition: Int, targetPosition: Int)
}
