/*
 * Renders a single "back to top" text button as a list block. bindItem does all the work: it wraps
 * the supplied callback in click tracking, switches text colour and weight on focus or hover, sets
 * a tinted left icon, and gives the view a background that changes with its state.
 * createViewHolder inflates the binding, and getDefaultData builds the BlockData used to place
 * this block in a list.
 */
package com.netease.cloudmusic.tv.block2

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.focus.constants.ResourceIds
import com.netease.cloudmusic.focus.constants.databinding.TvUiUniBlockBackTopBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.homepage.SimpleItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.utils.ViewUtils

class BackTopBlockPresenter(val onClick: (View) -> Unit) :
    SimpleItemPresenter<TvUiUniBlockBackTopBinding, BlockData, BackTopBlockPresenter.BackTopViewHolder>(null) {
    override fun bindItem(viewHolder: BackTopViewHolder, data: BlockData) {
        viewHolder.binding.textView.apply {
            // ClickTracker.beforeClick and afterClick bracket the callback, so tracking covers
            // whatever onClick does.
            setOnClickListener {
                ClickTracker.beforeClick(it)
                onClick(it)
                ClickTracker.afterClick(it)
            }
            // Black bold text when focused or hovered and white regular text otherwise, so the
            // text contrasts with the background below.
            this.setTvOnFocusAndHoverListener { hasFocusOrHover, v ->
                (v as? TextView)?.run {
                    if (hasFocusOrHover) {
                        setTextColor(0xff000000.toInt())
                        this.paint.isFakeBoldText = true
                    } else {
                        setTextColor(0xffffffff.toInt())
                        this.paint.isFakeBoldText = false
                    }
                }
            }
            // The tint is applied only when the icon resource resolves; otherwise null is passed
            // as the left drawable.
            ViewUtils.setDrawableLeft(
                this,
                ResourceHelper.getDrawable(ResourceIds.backTopIcon)?.let {
                    DrawableFactory2.tintWithStates(it)
                }
            )
            // Rounded pill: bright when focused or hovered, faint otherwise
            background = StateListDrawable().apply {
                // A StateListDrawable uses the first entry whose states match, so the focused and
                // hovered entries must come before the empty-array entry, which matches every
                // state.
                addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                    setColor(0xe6ffffff.toInt())
                    cornerRadius = ViewUtils.dp2pxInt(50).toFloat()
                })
                addState(intArrayOf(android.R.attr.state_hovered), GradientDrawable().apply {
                    setColor(0xe6ffffff.toInt())
                    cornerRadius = ViewUtils.dp2pxInt(50).toFloat()
                })
                addState(intArrayOf(), GradientDrawable().apply {
                    setColor(0x1affffff)
                    cornerRadius = ViewUtils.dp2pxInt(50).toFloat()
                })
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): BackTopViewHolder {
        return BackTopViewHolder(TvUiUniBlockBackTopBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun releaseViewHolder(viewHolder: BackTopViewHolder) {

    }

    companion object {
        /**
         * Both identifiers use the same view-type string, and lists is empty because this block
         * shows no cards.
         */
        fun getDefaultData() = BlockData(
            "block_view_type_back_top",
            "block_view_type_back_top",
            lists = emptyList()
        )
    }

    class BackTopViewHolder(val binding: TvUiUniBlockBackTopBinding) : Presenter.ViewHolder(binding.root)
}
