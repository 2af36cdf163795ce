/*
 * Turns on drag reordering for a RecyclerView, and disables clipChildren on every ViewGroup from
 * the list up to dragContainer so that dragged items can draw outside the list.
 */
package com.netease.cloudmusic.ui.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.enableDrag(dragContainer: ViewGroup, callback: ItemTouchHelper.Callback = RecyclerDragCallback()) {

    var temp: ViewGroup = this
    while (temp != dragContainer) {
        temp.clipChildren = false
        temp = (temp.parent as? ViewGroup) ?: break
    }
    dragContainer.clipChildren = false

    //实例化 ItemTouchHelper 对象,然后添加到RecyclerView
    ItemTouchHelper(callback).attachToRecyclerView(this)
}
