/*
 * Renders a ranked hot search word as a clickable row and turns a click into search state on the
 * shared SearchViewModel. Binding copies the rank, the shown word, the search word and the alg
 * value into the holder, colours the rank and attaches report parameters to the row. The holder's
 * click listener reads those holder fields, so a click acts on the word that was bound last. Focus
 * changes restyle the word text and apply the holder's highlight.
 */
package com.netease.cloudmusic.app.presenter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.TvHotWord
import com.netease.cloudmusic.app.mine.PlaylistInfo
import com.netease.cloudmusic.app.mine.SearchViewModel
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects

class HotSearchPresenter(val viewModel: SearchViewModel) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mv, parent, false)
        return HotSearchViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {

        // Items of any other type, and holders not made by onCreateViewHolder, are left unbound.
        if (item is TvHotWord && viewHolder is HotSearchViewHolder) {
            viewHolder.view.run {
                findViewById<TextView>(ResourceIds.number).text = item.number.toString()
                findViewById<TextView>(ResourceIds.word).text = item.userWord.toString()
                viewHolder.displayKeyword = item.searchWord.toString()
                // Ranks 1, 2 and 3 get 0xff3a3a at full alpha. Any other rank, such as 4, gets
                // 0xffffff at alpha 0x4d, which is 77 of 255, about 30 percent.
                when (item.number) {
                    1, 2, 3 -> findViewById<TextView>(ResourceIds.number).setTextColor(ColorUtils.setAlphaComponent(0xff3a3a, 0xff))
                    else -> findViewById<TextView>(ResourceIds.number).setTextColor(ColorUtils.setAlphaComponent(0xffffff, 0x4d))
                }
                // The alg value is kept here and later becomes the subtitle of the PlaylistInfo
                // posted on click.
                viewHolder.keyword = item.alg

                ElementBuilder.newBuilder(viewHolder.view)
                        .setElementId("btn_hot_search_keyword")
                        .setData(item)
                        .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                        .createParams(true)
                        .setCid(item.searchWord)
                        .setCtype("keyword")
                        .setPosition(item.number)
                        .setCalg(item.alg)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}

    /**
     * Declared inner so that the click listener can reach the presenter's viewModel.
     */
    inner class HotSearchViewHolder(view: View) : ViewHolder(view) {
        var displayKeyword = ""
        var keyword: String? = null

        private val clickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                ClickTracker.beginClick(view)
                // On the main thread, each LiveData assignment notifies active observers at once.
                // Because the keyword is posted first, observers of loadingLiveData and
                // currentItemLiveData already see the new keyword.
                viewModel.keywordLiveData.value = displayKeyword
                viewModel.loadingLiveData.value = true
                viewModel.currentItemLiveData.value = PlaylistInfo().apply {
                    this.title = displayKeyword
                    // The "hotkeyword" cover marks an item picked from this list, where
                    // SearchButtonPresenter writes "typing".
                    this.cover = "hotkeyword"
                    this.subtitle = keyword
                }
                ClickTracker.endClick(view)
            }
        }

        val highlightHelper: FocusEffects.HighlightHelper = FocusEffects.HighlightHelper(4, false)

        /**
         * Restyles the holder's own view and ignores the lambda's view argument. A focused word is
         * bold at full alpha; an unfocused word is regular at alpha 0x99, which is 153 of 255,
         * about 60 percent.
         */
        private val focusListener: ((Boolean, View) -> Unit) = { hasFocuse, _ ->
            highlightHelper.applyFocus(view, hasFocuse)
            if (hasFocuse) {
                view.findViewById<TextView>(ResourceIds.word).setTextColor(ColorUtils.setAlphaComponent(0xffffff, 0xff))
                view.findViewById<TextView>(ResourceIds.word).typeface = Typeface.DEFAULT_BOLD
            } else {
                view.findViewById<TextView>(ResourceIds.word).setTextColor(ColorUtils.setAlphaComponent(0xffffff, 0x99))
                view.findViewById<TextView>(ResourceIds.word).typeface = Typeface.DEFAULT
            }
        }

        init {
            setOnClickListener(this, clickListener)
            view.setTvOnFocusAndHoverListener(focusListener)
        }

    }
}
