/*
 * Typed base presenter like CallbackItemPresenter, but it attaches no listeners. bindCallback
 * fires only when a subclass calls invokeBindCallback. A payload-aware bind path falls back to a
 * full bindItem by default. Exceptions from any hook are logged at error level instead of thrown.
 */
package com.netease.cloudmusic.tv.homepage

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects

/**
 * 基础的Item Presenter
 * 子类负责创建、绑定和释放ViewHolder，可通过[invokeBindCallback]触发[bindCallback]
 */
abstract class SimpleItemPresenter<T : ViewBinding, D, VH : Presenter.ViewHolder>(
    private val bindCallback: ((View, D, T) -> Unit)?
) : ImageBasePresenter() {

    abstract fun createViewHolder(parent: ViewGroup): VH
    /**
     * Read by focusHelper on its first access, after construction, so an override declared in a
     * subclass body is seen.
     */
    protected open val spanCount: Int = 3

    /**
     * The default ignores payloads, whether null or not, and does a full rebind; override to
     * update only the fields a payload names.
     */
    open fun bindWithPayload(viewHolder: VH, item: D, payloads: MutableList<Any>?) = bindItem(viewHolder, item)
    abstract fun bindItem(viewHolder: VH, item: D)

    open fun invokeBindCallback(binder: T, item: D) {
        bindCallback?.invoke(binder.root, item, binder)
    }

    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        super.onUnbindViewHolder(viewHolder)
        try {
            @Suppress("UNCHECKED_CAST")
            bindItem(viewHolder as VH, item as D)
        } catch (e: Exception) {
            Log.e(TAG, "onBindViewHolder error")
            e.printStackTrace()
        }
    }

    /**
     * Overriding the payload overload sends partial updates to bindWithPayload instead of the
     * two-argument onBindViewHolder, with the same unchecked casts and logging.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any, payloads: MutableList<Any>?) {
        try {
            @Suppress("UNCHECKED_CAST")
            bindWithPayload(viewHolder as VH, item as D, payloads)
        } catch (e: Exception) {
            Log.e(TAG, "onBindViewHolder payload error")
            e.printStackTrace()
        }
    }

    abstract fun releaseViewHolder(viewHolder: VH)


    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return createViewHolder(parent)
    }

    /**
     * Calls the empty base hook, then releaseViewHolder; a wrong holder type is caught and logged.
     */
    final override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        super.onUnbindViewHolder(viewHolder)
        try {
            @Suppress("UNCHECKED_CAST")
            releaseViewHolder(viewHolder as VH)
        } catch (e: Exception) {
            Log.e(TAG, "onUnbindViewHolder error")
            e.printStackTrace()
        }
    }


    val focusHelper by lazy {
        FocusEffects.HighlightHelper(spanCount, false, false)
    }

    companion object {
        private const val TAG = "TvBaseItemPresenter"
    }
}
