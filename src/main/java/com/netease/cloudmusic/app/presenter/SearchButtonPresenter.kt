/*
 * Shows each String item as a button. When a button is pressed, its text is appended to the title
 * of the current item in the shared SearchViewModel, so a query is built up one press at a time.
 */
package com.netease.cloudmusic.app.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.app.mine.PlaylistInfo
import com.netease.cloudmusic.app.mine.SearchViewModel
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R

class SearchButtonPresenter(val viewModel: SearchViewModel) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mz, parent, false)
        return SearchButtonViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (item is String && viewHolder is SearchButtonViewHolder) {
            viewHolder.text = item
            // The text is written into the view only when the root is a TVButton. The holder's
            // text field is set either way, and that field is what a click uses.
            viewHolder.view.run {
                (this as? TVButton)?.run {
                    text = item
                }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}

    inner class SearchButtonViewHolder(view: View) : ViewHolder(view) {
        var text = ""

        private var clickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                ClickTracker.beginClick(view)
                // The previous item's title becomes the prefix of the new title. A null item
                // leaves just this button's text.
                val title = viewModel.currentItemLiveData.value?.title
                // A new PlaylistInfo replaces the old one, so only the title carries over. For
                // example, a title "ab" and a button "c" give "abc", marked with cover "typing"
                // and isChecked true.
                viewModel.currentItemLiveData.value = PlaylistInfo().apply {
                    this.title = (title ?: "") + text
                    this.cover = "typing"
                    this.isChecked = true
                }
                ClickTracker.endClick(view)
            }
        }

        init {
            setOnClickListener(this, clickListener)
        }
    }
}
