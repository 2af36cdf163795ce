/*
 * Collects item classes paired with presenters, in registration order, and turns them into a plain
 * leanback adapter or a paging adapter. defineItem builds an ItemPresenter from a layout and a
 * configured ItemBinding, while addPresenter takes a ready presenter; for a repeated class the
 * earliest entry wins.
 */
package com.netease.cloudmusic.registry

import androidx.annotation.LayoutRes
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.DiffUtil

class AdapterBuilder {
    private val definitions = mutableListOf<PresenterDefinition>()

    fun <T : Any> defineItem(
        type: Class<T>,
        @LayoutRes layoutRes: Int,
        init: ItemBinding<T>.() -> Unit
    ) {
        // The block runs fully before the presenter exists, which matters because ItemPresenter
        // copies the child listener ids in its constructor.
        val binding = ItemBinding<T>().apply(init)
        definitions += PresenterDefinition(type, ItemPresenter(layoutRes, binding))
    }

    fun addPresenter(type: Class<*>, presenter: Presenter) {
        definitions += PresenterDefinition(type, presenter)
    }

    /**
     * Each build copies the list, so later registrations don't reach adapters already built, yet
     * the presenter instances are shared between them.
     */
    fun build(): DefinitionArrayAdapter = DefinitionArrayAdapter(definitions.map {
        PresenterDefinition(it.type, it.presenter)
    })

    fun <T : Any> buildPaging(diffCallback: DiffUtil.ItemCallback<T>): PagingDefinitionAdapter<T> =
        PagingDefinitionAdapter(
            definitions = definitions.map { PresenterDefinition(it.type, it.presenter) },
            diffCallback = diffCallback
        )
}
