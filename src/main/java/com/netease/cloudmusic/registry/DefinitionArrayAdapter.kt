/*
 * An ArrayObjectAdapter that picks each item's presenter from the registered definitions and
 * stamps a 1-based position on TVPositionItem entries as they are read.
 */
package com.netease.cloudmusic.registry

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.SinglePresenterSelector
import com.netease.cloudmusic.meta.TVPositionItem

class DefinitionArrayAdapter(definitions: List<PresenterDefinition>) : ArrayObjectAdapter() {
    init {
        // With exactly one definition every item uses it whatever its class; with none or several,
        // lookup is by class.
        presenterSelector = if (definitions.size == 1) {
            SinglePresenterSelector(definitions[0].presenter)
        } else {
            object : PresenterSelector() {
                override fun getPresenter(item: Any): Presenter {
                    // Matches the exact runtime class, so subclasses miss; duplicates resolve to
                    // the first, and an unmatched item gets a new EmptyPresenter drawing a blank
                    // View.
                    return definitions.firstOrNull { item.javaClass == it.type }?.presenter ?: EmptyPresenter()
                }

                override fun getPresenters(): Array<Presenter> = definitions.map { it.presenter }.toTypedArray()
            }
        }
    }

    override fun get(index: Int): Any {
        val item = super.get(index)
        if (item is TVPositionItem) {
            // Index 0 becomes position 1, and the value is rewritten on every read.
            item.biPosition = index + 1
        }
        return item
    }

    class EmptyPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            return ViewHolder(View(parent.context))
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        }

    }
}
