/*
 * DiffUtil item callback that returns false from both checks, so every old and new pair counts as
 * a different item.
 */
package com.netease.cloudmusic.app.fragment

import androidx.recyclerview.widget.DiffUtil

class PlaylistDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = false

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = false
}
