/*
 * Binds a plain title row for MainPageTitleItem. The factory inflates the same home title layout
 * that SimpleTitleViewHolder uses, and binding only sets the title text.
 */
package com.netease.cloudmusic.home.viewholder.title

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.home.meta.MainPageTitleItem
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.ViewHolderFactory

class TitleViewHolder(itemView: View) : TypeBindedViewHolder<MainPageTitleItem>(itemView) {
    private val titleView = itemView.findViewById<TextView>(IdRes.tvTitle)

    override fun onBindViewHolder(item: MainPageTitleItem, position: Int, extra: Int) {
        // Visibility is never touched here, so tvMore and the title keep whatever state the layout
        // or an earlier bind left them in. A null title shows as empty text.
        titleView.text = item.title
    }

    class TitleViewHolderFactory : ViewHolderFactory<MainPageTitleItem, TitleViewHolder>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TitleViewHolder {
            return TitleViewHolder(inflater.inflate(LayoutRes.itemHomeTitle, parent, false))
        }
    }
}
