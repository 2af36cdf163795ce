/*
 * A leanback presenter that inflates one layout and applies an ItemBinding on each bind: it runs
 * the binder, then sets click and focus listeners on the root view and on every child id
 * registered in the binding. Each bind replaces those listeners, so a recycled view always acts on
 * the item bound last.
 */
package com.netease.cloudmusic.registry

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.reportcore.click.ClickTracker

class ItemPresenter<T : Any>(
    @LayoutRes private val layoutRes: Int,
    private val config: ItemBinding<T>?
) : Presenter() {

    private val childClickIds = mutableSetOf<Int>()
    private val childFocusIds = mutableSetOf<Int>()

    init {
        // The id sets are copied only here; listeners added to the binding later get no view
        // wired.
        config?.childClickListeners?.let { childClickIds.addAll(it.keys) }
        config?.childFocusListeners?.let { childFocusIds.addAll(it.keys) }
    }

    private fun bindClickListeners(holder: BindingViewHolder, item: T) {
        config?.clickListener?.let {
            holder.view.setOnClickListener { v ->
                // Click tracking hooks surround the handler
                ClickTracker.beforeClick(v)
                it.onClick(item, v)
                ClickTracker.afterClick(v)
            }
        }
        config?.childClickDispatcher?.let { dispatcher ->
            if (childClickIds.isNotEmpty()) {
                childClickIds.forEach {
                    // requireView throws if the inflated layout lacks a registered child id.
                    val childView = holder.requireView<View>(it)
                    childView.setOnClickListener { v ->
                        ClickTracker.beforeClick(v)
                        dispatcher.onChildClick(item, childView)
                        ClickTracker.afterClick(v)
                    }
                }
            }
        }
    }

    private fun bindFocusListeners(holder: BindingViewHolder) {
        config?.focusListener?.let {
            holder.view.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                it.onFocus(hasFocus, v)
            }
        }
        config?.childFocusDispatcher?.let { dispatcher ->
            if (childFocusIds.isNotEmpty()) {
                childFocusIds.forEach {
                    holder.requireView<View>(it).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                        dispatcher.onChildFocus(hasFocus, v)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): BindingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        // The creator sees each freshly inflated view once, before any bind.
        config?.viewCreator?.onViewCreated(view)
        return BindingViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Holders not made by this presenter are left unbound.
        if (viewHolder !is BindingViewHolder) {
            return
        }
        item?.let {
            @Suppress("UNCHECKED_CAST")
            config?.binder?.bind(viewHolder, it as T)
            @Suppress("UNCHECKED_CAST")
            bindClickListeners(viewHolder, it as T)
        }
        // Focus listeners don't depend on the item but are still reset on every bind.
        bindFocusListeners(viewHolder)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
