/*
 * Binds Question items to rows of a list that shares one QuestionAdapter with every row holder.
 * Each bind shows the one-based number and the title. It then installs a focus listener that
 * passes focus changes to the adapter's optional itemFocusListener and bolds the title while the
 * row holds focus.
 */
package com.netease.cloudmusic.tv.setting.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.setting.model.Question

import org.renrevo.android.nova.typebind.TypeBindedViewHolderFactory as TypeBindedItemBinder
import org.renrevo.android.nova.typebind.TypeBindedViewHolder

class CommonQuestionItemViewProvider(
        private val questionAdapter: QuestionAdapter
) : TypeBindedItemBinder<Question, CommonQuestionItemViewProvider.CommonQuestionItemVH>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommonQuestionItemVH {
        return CommonQuestionItemVH(inflater.inflate(R.layout.li, parent, false), questionAdapter)
    }

    class CommonQuestionItemVH(itemView: View, val adapter: QuestionAdapter) : TypeBindedViewHolder<Question>(itemView) {

        private val numberText: AppCompatTextView = itemView.findViewById(R.id.aq4)
        private val titleText: AppCompatTextView = itemView.findViewById(R.id.aq9)

        override fun onBindViewHolder(item: Question, position: Int, extra: Int) {
            // Position is zero-based, so the row at position 0 shows 1.
            numberText.text = (position + 1).toString()
            titleText.text = item.title
            // The row's view id becomes its position, and its left-focus target is set to that
            // same id, so left navigation points back at this row.
            itemView.id = position
            itemView.nextFocusLeftId = position

            // The listener keeps the position from this bind, and a rebind replaces it with a
            // listener holding the new position.
            itemView.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                adapter.itemFocusListener?.onItemFocusChange(view, hasFocus, position)

                if (hasFocus) {
                    titleText.typeface = Typeface.DEFAULT_BOLD
                } else {
                    titleText.typeface = Typeface.DEFAULT
                }
            }
        }

    }

}
