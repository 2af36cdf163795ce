/*
 * Lays out one titled group of the account page: render applies the group's margins to its root
 * view, then fills the group's list with its MineItem rows through a horizontal adapter.
 */
package com.netease.cloudmusic.account.bean

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.account.viewholder.ListAccountItemViewHolder
import com.netease.cloudmusic.databinding.ListAccountBinding
import org.renrevo.android.nova.typebind.TypeBindedAdapter

/**
 * A titled group of rows in the portrait account page, its rows side by side, with the margins
 * above and below the group.
 */
data class MinePortraitItem(
    val fragment: Fragment,
    val title: String,
    val items: List<MineItem>,
    val topMargin: Int,
    val bottomMargin: Int = 0
) : ListAccountItem() {

    override fun render(binding: ListAccountBinding) {
        (binding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = this@MinePortraitItem.topMargin
            bottomMargin = this@MinePortraitItem.bottomMargin
        }
        binding.title.text = title
        // Each render builds a new adapter and layout manager, so no rows from an earlier bind
        // carry over; every row is bound by the MineItem view holder factory.
        val adapter = object : TypeBindedAdapter<MineItem>() {}
        adapter.register(MineItem::class.java, ListAccountItemViewHolder.Factory())
        binding.list.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
        binding.list.adapter = adapter
        adapter.setItems(items)
    }
}
