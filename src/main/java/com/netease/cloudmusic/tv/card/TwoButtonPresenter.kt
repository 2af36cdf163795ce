/*
 * Presents a MoreItem as a pair of buttons. moreBtn forwards to onItemClick, and actionLayout
 * forwards to onRefreshClick and plays the change icon's animation. bindButtons sets both the
 * click and focus listeners on every bind, runs bindCallback, and calls render last to fill in the
 * labels and icons. Both views share one focus path through focusHelper and focusCallback.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.drawable.AnimatedVectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.netease.cloudmusic.focus.constants.databinding.ItemTwoButtonBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.Presentable
import com.netease.cloudmusic.utils.AppUtils

class TwoButtonPresenter(
    private val onRefreshClick: (View, MoreItem, ItemTwoButtonBinding) -> Unit,
    onClick: (View, MoreItem, ItemTwoButtonBinding) -> Unit,
    onFocusChange: ((View, MoreItem, ItemTwoButtonBinding, Boolean) -> Unit)? = null,
    onBindCallback: ((View, MoreItem, ItemTwoButtonBinding) -> Unit)? = null,
) : CallbackItemPresenter<ItemTwoButtonBinding, TwoButtonPresenter.MoreItem, TwoButtonPresenter.MoreViewHolder>(
    onClick, onFocusChange, onBindCallback
) {

    class MoreItem : Presentable
    /**
     * As a data class, its equality and hashCode follow the binding.
     */
    data class MoreViewHolder(
        val binding: ItemTwoButtonBinding,
    ) : Presenter.ViewHolder(binding.root)

    override fun bindItem(viewHolder: MoreViewHolder, data: MoreItem) {
        bindButtons(viewHolder.binding, data)
    }

    override fun releaseViewHolder(viewHolder: MoreViewHolder) {
    }

    override fun createViewHolder(parent: ViewGroup): MoreViewHolder {
        val binding = ItemTwoButtonBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return MoreViewHolder(binding)
    }

    fun bindButtons(binding: ItemTwoButtonBinding, data: MoreItem) {

        // Unlike bindView in OneButtonPresenter, this makes no setupListeners call, and each
        // button gets its own listeners here.
        binding.moreBtn.setOnClickListener {
            ClickTracker.beforeClick(it)
            onItemClick?.invoke(it, data, binding)
            ClickTracker.afterClick(it)
        }

        binding.actionLayout.setOnClickListener {
            ClickTracker.beforeClick(it)
            onRefreshClick.invoke(it, data, binding)
            // When isBelowLollipop is true, render has set changeIcon rather than
            // changeIconAnimated, and no animation is started. Otherwise the platform
            // AnimatedVectorDrawable is tried first, then the compat class, and any other drawable
            // is left still.
            if (!AppUtils.isBelowLollipop()) {
                val drawable = binding.changeImg.drawable
                if (drawable is AnimatedVectorDrawable) {
                    drawable.start()
                } else {
                    (binding.changeImg.drawable as? AnimatedVectorDrawableCompat)?.start()
                }
            }
            ClickTracker.afterClick(it)
        }

        // The same handler goes on both buttons, so focusCallback receives whichever view changed
        // focus and has to tell the two apart by that view.
        binding.moreBtn.setOnFocusChangeListener { view, hasFocus ->
            focusHelper.onFocusChanged(view, hasFocus)
            focusCallback?.invoke(view, data, binding, hasFocus)
        }
        binding.actionLayout.setOnFocusChangeListener { view, hasFocus ->
            focusHelper.onFocusChanged(view, hasFocus)
            focusCallback?.invoke(view, data, binding, hasFocus)
        }

        bindCallback?.invoke(binding.root, data, binding)
        render(binding, data)
    }

}
