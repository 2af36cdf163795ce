package com.netease.cloudmusic.registry

import android.view.View

/** Fills a created item view with its data. */
fun interface ItemBinder<T> {
    fun bind(holder: BindingViewHolder, item: T)
}

/** Called once for each inflated item view, before the first bind. */
fun interface ViewCreatedListener {
    fun onViewCreated(view: View)
}

fun interface ItemClickListener<T> {
    fun onClick(item: T, view: View)
}

fun interface ItemFocusListener {
    fun onFocus(hasFocus: Boolean, view: View)
}

fun interface ItemChildClickListener<T> {
    fun onChildClick(item: T, view: View)
}

fun interface ItemChildFocusListener {
    fun onChildFocus(hasFocus: Boolean, view: View)
}
