/*
 * Binds a home title row made of a title and an optional "more" label. When the title is null or
 * blank, binding hides both views. Otherwise it shows the title, and shows the label only if the
 * item's button passes isValidButton. Tapping the label dispatches the button's action, wrapped in
 * ClickTracker start and end calls. The nested factory inflates the shared home title layout.
 */
package com.netease.cloudmusic.home.viewholder.title

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.home.meta.SimpleTitleItem
import com.netease.cloudmusic.home.meta.block.ButtonBean
import com.netease.cloudmusic.home.viewholder.ViewHolderHelper
import com.netease.cloudmusic.reportcore.click.ClickTracker
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.ViewHolderFactory

class SimpleTitleViewHolder(itemView: View) : TypeBindedViewHolder<SimpleTitleItem>(itemView) {
    private val titleView = itemView.findViewById<TextView>(IdRes.tvTitle)
    private val moreView = itemView.findViewById<TextView>(IdRes.tvMore)

    // 按钮合法性判断，不合法直接隐藏按钮
    private fun isValidButton(bean: ButtonBean?): Boolean {
        if (bean == null) {
            return false
        }
        if (bean.action == null) {
            return false
        }
        // isNullOrBlank rejects null, "" and whitespace-only text such as "  ", so the label never
        // appears empty.
        if (bean.text.isNullOrBlank()) {
            return false
        }
        if (bean.action?.clickAction == null) {
            return false
        }
        return true
    }

    override fun onBindViewHolder(item: SimpleTitleItem, position: Int, extra: Int) {

        // The `!= true` check treats a null title (null result) and a blank one (false) the same
        // way. The more label is hidden too, so a button never shows without a title.
        if (item.title?.isNotBlank() != true) {
            titleView.visibility = View.GONE
            moreView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.text = item.title

            val button = item.button
            if (isValidButton(button)) {
                moreView.visibility = View.VISIBLE
                // The `!!` is needed because the compiler cannot carry isValidButton's null check
                // into this scope; that check already ruled out null.
                moreView.text = button!!.text
                moreView.setOnClickListener {
                    ClickTracker.trackClickStart(it)
                    // The action comes from the button captured at this bind, and tracking ends
                    // only after dispatch returns.
                    ViewHolderHelper.actionDispatcher.dispatch(
                        itemView.context,
                        button.action
                    )
                    ClickTracker.trackClickEnd(it)
                }
            } else {
                moreView.visibility = View.GONE
            }
        }
    }

    class SimpleTitleViewHolderFactory : ViewHolderFactory<SimpleTitleItem, SimpleTitleViewHolder>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SimpleTitleViewHolder {
            return SimpleTitleViewHolder(inflater.inflate(LayoutRes.itemHomeTitle, parent, false))
        }
    }
}
