/*
 * Presents a single OneButtonItem as a change button in a leanback list. createViewHolder inflates
 * the layout and sets its title and background once, since neither depends on the item. Each bind
 * then wires the base listeners and a click handler. That handler reports the click to
 * ClickTracker, calls onItemClick and starts the icon's animation when the icon is an
 * AnimatedVectorDrawable. No focus callback is passed to the base class.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.drawable.AnimatedVectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.focus.constants.DimenRes
import com.netease.cloudmusic.focus.constants.databinding.ItemTvDailyRecMoreBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.Presentable
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.setOnDebounceClickListener

class OneButtonPresenter(
    onClick: (View, OneButtonItem, ItemTvDailyRecMoreBinding) -> Unit,
    onBindCallback: ((View, OneButtonItem, ItemTvDailyRecMoreBinding) -> Unit)?,
) : CallbackItemPresenter<ItemTvDailyRecMoreBinding, OneButtonPresenter.OneButtonItem, OneButtonPresenter.OneButtonViewHolder>(
    onClick, null, onBindCallback
) {

    /**
     * Has no fields, so every instance renders the same.
     */
    class OneButtonItem : Presentable
    class OneButtonViewHolder(
        val binding: ItemTvDailyRecMoreBinding,
    ) : Presenter.ViewHolder(binding.root)

    override fun bindItem(viewHolder: OneButtonViewHolder, data: OneButtonItem) {
        bindView(viewHolder.binding, data)
    }

    override fun releaseViewHolder(viewHolder: OneButtonViewHolder) {
    }

    override fun createViewHolder(parent: ViewGroup): OneButtonViewHolder {
        val binding = ItemTvDailyRecMoreBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        binding.title.text = ResourceHelper.getString(DimenRes.changeLabel)
        // The background is built once per holder from fixed values, so rebinding never changes
        // it.
        binding.root.background = DrawableFactory2.createButtonBackground(
            0xFF2E2E34.toInt(),
            ViewUtils.dp2pxFloatInt(8),
            ViewUtils.dp2px(2.125f),
            -1
        )
        return OneButtonViewHolder(binding)
    }

    fun bindView(binding: ItemTvDailyRecMoreBinding, data: OneButtonItem) {
        setupListeners(binding, data)
        // This is set after setupListeners, so if that call also puts a click listener on root,
        // this one replaces it. The tracker calls bracket both the callback and the animation.
        binding.root.setOnDebounceClickListener {
            ClickTracker.beforeClick(it)
            onItemClick?.invoke(it, data, binding)
            val drawable = binding.moreIcon.drawable
            if (drawable is AnimatedVectorDrawable) {
                drawable.start()
            }
            ClickTracker.afterClick(it)
        }
    }

    /**
     * Returns a fixed 4 for every item.
     */
    override fun getSpanCount(): Int = 4
}
