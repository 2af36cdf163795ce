/*
 * A leanback view holder that looks up child views by id and memoises each hit in a SparseArray,
 * so repeated binds of a recycled row skip findViewById.
 */
package com.netease.cloudmusic.registry

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.leanback.widget.Presenter

class BindingViewHolder(view: View) : Presenter.ViewHolder(view) {
    private val viewCache = SparseArray<View>()

    fun <T : View> requireView(@IdRes id: Int): T {
        return findCachedView(id) ?: throw IllegalStateException("No view found with id $id")
    }

    fun <T : View> findCachedView(@IdRes id: Int): T? {
        // Only hits are cached; an id that isn't found is searched for again on every call.
        val cached = viewCache[id]
        if (cached != null) {
            // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the
            // caller uses the view.
            @Suppress("UNCHECKED_CAST")
            return cached as T
        }

        val found = view.findViewById<T?>(id)
        if (found != null) {
            viewCache.put(id, found)
        }
        return found
    }

    fun setText(@IdRes textViewId: Int, text: CharSequence): BindingViewHolder {
        requireView<TextView>(textViewId).text = text
        return this
    }
}
