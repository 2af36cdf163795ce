/*
 * Renders search keyword suggestions as Leanback rows and turns a click on a row into a new search
 * request on the shared SearchViewModel. Binding fills each row from a PlaylistInfo and stores on
 * its holder both the keyword to submit and the row's own text. A click writes that keyword to
 * keywordLiveData, sets loadingLiveData to true and replaces currentItemLiveData with a new
 * PlaylistInfo marked "typing" or "suggest". Focus changes restyle the row text.
 */
package com.netease.cloudmusic.app.presenter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.app.mine.PlaylistInfo
import com.netease.cloudmusic.app.mine.SearchViewModel
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects

class SearchKeywordPresenter(val viewModel: SearchViewModel) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nl, parent, false)
        return KeywordViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items of any other type, or holders from another presenter, are left as they are.
        if (item is PlaylistInfo && viewHolder is KeywordViewHolder) {
            val textView = viewHolder.view.findViewById<TextView>(ResourceIds.word)
            textView.text = item.title
            // The row matching the first suggestion takes the current item's text as its keyword,
            // so clicking it re-submits what was typed. Other rows use their own text.
            viewHolder.keyword =
                if (item.title == viewModel.suggestionsLiveData.value?.firstOrNull()?.title)
                    viewModel.currentItemLiveData.value?.title ?: ""
                else item.title ?: ""
            // Kept apart from keyword because the first row's keyword may be the typed text, while
            // the new current item's title must be the row's own text.
            viewHolder.tag = item.title
            ElementBuilder.newBuilder(viewHolder.view)
                .setElementId("btn_tv_search_keyword")
                .setData(item)
                .createParams()
                .setCid(viewHolder.keyword)
                .setCtype("keyword")
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    /**
     * Inner so its listeners can reach the presenter's viewModel. The listeners are set once in
     * init and stay across rebinds, so they read keyword and tag at click time.
     */
    inner class KeywordViewHolder(v: View) : ViewHolder(v) {
        var keyword: String = ""
        var tag: String? = null

        private val clickListener = View.OnClickListener { v: View? ->
            ClickTracker.onClickStart(v)
            viewModel.keywordLiveData.value = keyword
            viewModel.loadingLiveData.value = true
            // Matches when the keyword equals the current item's title at click time, as for the
            // first row while the current item is unchanged since binding. Such a click is marked
            // "typing" and any other "suggest". Both branches put the keyword in cover and the row
            // text in title.
            if (keyword == viewModel.currentItemLiveData.value?.title) {
                viewModel.currentItemLiveData.value =
                    PlaylistInfo().apply {
                        cover = keyword
                        subtitle = "typing"
                        title = tag
                    }
            } else {
                viewModel.currentItemLiveData.value =
                    PlaylistInfo().apply {
                        cover = keyword
                        subtitle = "suggest"
                        title = tag
                    }
            }
            ClickTracker.onClickEnd(v)
        }

        val highlightHelper = FocusEffects.HighlightHelper(4, false)

        private val focusListener = View.OnFocusChangeListener { _, hasFocus ->
            highlightHelper.onFocusChanged(v, hasFocus)
            // Focused text gets alpha 255 and bold, while unfocused text drops to alpha 153 with
            // the default typeface.
            if (hasFocus) {
                v.findViewById<TextView>(ResourceIds.word)
                    .setTextColor(ColorUtils.setAlphaComponent(0xFFFFFF, 255))
                v.findViewById<TextView>(ResourceIds.word)
                    .typeface = Typeface.DEFAULT_BOLD
            } else {
                v.findViewById<TextView>(ResourceIds.word)
                    .setTextColor(ColorUtils.setAlphaComponent(0xFFFFFF, 153))
                v.findViewById<TextView>(ResourceIds.word)
                    .typeface = Typeface.DEFAULT
            }
        }

        init {
            setOnClickListener(this, clickListener)
            v.onFocusChangeListener = focusListener
        }
    }

}
