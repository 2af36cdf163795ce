/*
 * Holds the callbacks set in a defineItem block: a binder, whole-item click and focus listeners,
 * and per-child listeners keyed by view id. ItemPresenter reads these; the two dispatchers route a
 * child event to the listener stored under that view's id and do nothing when none is.
 */
package com.netease.cloudmusic.registry

import android.view.View
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects

class ItemBinding<T> {
    var binder: ItemBinder<T>? = null
        private set
    var viewCreator: ViewCreatedListener? = null
        private set
    var clickListener: ItemClickListener<T>? = null
        private set
    var focusListener: ItemFocusListener? = null
        private set
    var childFocusDispatcher: ItemChildFocusListener? = ItemChildFocusListener { hasFocus, view ->
        childFocusListeners[view.id]?.onChildFocus(hasFocus, view)
    }
        private set
    var childClickDispatcher: ItemChildClickListener<T>? = ItemChildClickListener { item, view ->
        childClickListeners[view.id]?.onChildClick(item, view)
    }
        private set

    /**
     * Entries must exist before ItemPresenter is constructed, since it copies this key set only
     * once.
     */
    val childClickListeners = LinkedHashMap<Int, ItemChildClickListener<T>?>()

    val childFocusListeners = LinkedHashMap<Int, ItemChildFocusListener?>()

    private var highlight: FocusEffects.HighlightHelper? = null

    fun setBinder(block: (BindingViewHolder, T) -> Unit) {
        binder = ItemBinder { holder, item -> block(holder, item) }
    }

    fun setClickListener(block: (T, View) -> Unit) {
        clickListener = ItemClickListener { item, view -> block(item, view) }
    }

    fun setFocusListener(block: ((Boolean, View) -> Unit)?, highlightId: Int) {
        // The optional block runs first, then the highlight effect for the given code.
        focusListener = ItemFocusListener { hasFocus, view ->
            block?.invoke(hasFocus, view)
            ensureHighlight(highlightId)?.onFocusChanged(view, hasFocus)
        }
    }

    // Lazily creates the highlight helper for a focus effect code; 0 means no highlight
    private fun ensureHighlight(highlightId: Int): FocusEffects.HighlightHelper? {
        if (highlightId == 0) return null
        // The first helper created is kept, so a later call with another code still gets it; a
        // code outside the when yields null and stores nothing, so it is retried next time.
        return highlight ?: when (highlightId) {
            106 -> FocusEffects.HighlightHelper(4, false)
            110 -> FocusEffects.HighlightHelper(1, false)
            118 -> FocusEffects.HighlightHelper(3, false)
            else -> null
        }.also { highlight = it }
    }
}
