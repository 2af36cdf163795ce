/*
 * Presents placeholder rows for a Leanback list. Each holder inflates a fixed placeholder layout,
 * and binding a PlaceholderContent sets that layout's height to the item's height in pixels.
 */
package com.netease.cloudmusic.tv.homepage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.bean.PlaceholderContent

class PlaceholderPresenter : ImageBasePresenter() {
    private var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        // The context is cached from the first parent only, so later holders inflate with that
        // same context even when a different parent is passed.
        if (context == null) {
            context = parent.context
        }
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_placeholder, parent, false)
        return PlaceholderViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        if (item is PlaceholderContent) {
            val holder = viewHolder as PlaceholderViewHolder
            val layoutParams = holder.placeholderLayout.layoutParams
            layoutParams.height = item.height
            // Assigning the params back, rather than only editing the height, makes the view
            // request a new layout so the new height takes effect.
            holder.placeholderLayout.layoutParams = layoutParams
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        super.onUnbindViewHolder(viewHolder)
    }

    class PlaceholderViewHolder(view: View) : Presenter.ViewHolder(view) {
        val placeholderLayout: LinearLayout = view.findViewById(R.id.ll_placeholder)

    }

    companion object
}
