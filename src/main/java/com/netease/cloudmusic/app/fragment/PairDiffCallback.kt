/*
 * Lets a Leanback adapter diff tab entries of title and index; both checks compare both values, so
 * any change counts as a new item.
 */
package com.netease.cloudmusic.app.fragment

import androidx.leanback.widget.DiffCallback

class PairDiffCallback : DiffCallback<Pair<String, Int>>() {
    override fun areContentsTheSame(oldItem: Pair<String, Int>, newItem: Pair<String, Int>): Boolean {
        return oldItem.first == newItem.first && oldItem.second == newItem.second
    }

    override fun areItemsTheSame(oldItem: Pair<String, Int>, newItem: Pair<String, Int>): Boolean {
        return oldItem == newItem
    }

}
