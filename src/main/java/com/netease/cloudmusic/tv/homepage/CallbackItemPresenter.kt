/*
 * Adapts leanback's untyped Presenter callbacks to typed hooks: creation goes to createViewHolder,
 * binding casts to VH and D and calls bindItem, and unbinding calls releaseViewHolder, with any
 * exception from a hook logged at debug level instead of thrown. setupListeners wires a bound
 * item's root view to the three optional constructor lambdas. Clicks go through ClickTracker to
 * onItemClick. Focus and hover changes go through handleFocusChange, which drives the shared lazy
 * focusHelper highlight.
 */
package com.netease.cloudmusic.tv.homepage

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.ui.ImageMaskHelper
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects

/**
 * 基础的Item Presenter
 * 通过[setupListeners]绑定点击事件[onItemClick]、焦点事件[focusCallback]以及[bindCallback]
 */

abstract class CallbackItemPresenter<T : ViewBinding, D, VH : Presenter.ViewHolder>(
    protected val onItemClick: ((View, D, T) -> Unit)? = null,
    protected val focusCallback: ((View, D, T, Boolean) -> Unit)? = null,
    protected val bindCallback: ((View, D, T) -> Unit)? = null
) : ImageBasePresenter() {

    abstract fun createViewHolder(parent: ViewGroup): VH
    /**
     * Read only when focusHelper is first accessed, so the value returned at that moment is fixed
     * for this presenter's lifetime.
     */
    protected open fun getSpanCount(): Int = 3

    /**
     * Holds the ImageMaskHelper object itself, so every presenter instance refers to the same
     * helper.
     */
    val focusStyle: ImageMaskHelper = ImageMaskHelper
    
    /**
     * The view that receives the focus highlight; override to highlight an inner view instead of
     * the whole item root.
     */
    open fun getRoot(binder: T): View {
        return binder.root
    }

    abstract fun bindItem(viewHolder: VH, item: D)

    @SuppressLint("TryCatchExceptionError")
    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        try {
            @Suppress("UNCHECKED_CAST")
            bindItem(viewHolder as VH, item as D)
        } catch (e: Exception) {
            Log.d(TAG, "onBindViewHolder error")
            e.printStackTrace()
        }
    }

    abstract fun releaseViewHolder(viewHolder: VH)


    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return createViewHolder(parent)
    }

    @SuppressLint("TryCatchExceptionError")
    final override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        super.onUnbindViewHolder(viewHolder)
        try {
            @Suppress("UNCHECKED_CAST")
            releaseViewHolder(viewHolder as VH)
        } catch (e: Exception) {
            Log.d(TAG, "onUnbindViewHolder error")
            e.printStackTrace()
        }
    }


    /**
     * Built on first use rather than during construction, so an overridden getSpanCount runs after
     * the subclass is fully initialised.
     */
    val focusHelper by lazy {
        FocusEffects.HighlightHelper(getSpanCount(), false, false)
    }

    /**
     * Each call replaces the root's click listener, so calling it again on rebind swaps in the new
     * data. bindCallback fires synchronously, once per call.
     */
    open fun setupListeners(binding: T, data: D) {
        binding.root.setOnClickListener {
            ClickTracker.beforeClick(it)
            onItemClick?.invoke(it, data, binding)
            ClickTracker.afterClick(it)
        }

        binding.root.setTvOnFocusAndHoverListener { hasFocus, view ->
            handleFocusChange(binding, data, hasFocus, view)
        }

        bindCallback?.invoke(binding.root, data, binding)
    }

    /**
     * Order: the highlight is applied first, then the external focusCallback, then the subclass
     * onFocusChanged hook.
     */
    protected fun handleFocusChange(binding: T, data: D, hasFocus: Boolean, view: View) {
        focusHelper.applyFocusEffect(getRoot(binding), hasFocus)
        focusCallback?.invoke(view, data, binding, hasFocus)
        onFocusChanged(binding, hasFocus)
    }

    open fun onFocusChanged(binding: T, hasFocus: Boolean) {
    }

    companion object {
        private const val TAG = "TvBaseItemPresenter"
    }
}
