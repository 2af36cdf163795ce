/*
 * Builds and binds list rows that each show one block of priced cards. The factory inflates one of
 * two layouts, chosen by the adapter's tab style, and applies fixed styling once per view. The
 * holder then fills in the block's name and binds cards in one of two ways: a single card's
 * details, or a row of sub cards of which one is selected. selectedIndex and cardCount are shared
 * state. D-pad left and right change the selection, rebind the shared price area, restyle the sub
 * cards and report the selected card's CashierVo to the adapter's listener. Any focus change of
 * the row triggers the same report.
 */
package com.netease.cloudmusic.tv.membership.viewHolder

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.membership.MembershipAdapter
import com.netease.cloudmusic.tv.membership.util.PriceSplitUtil
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.membership.bean.CashierVo
import com.netease.membership.bean.TabMode

import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.TypeBindedViewHolderFactory

/**
 * Factory for the row holders; it reads the adapter's tab style when inflating and hands the
 * adapter and context on to each holder.
 */
class UpdateItemViewProvider(
    private val adapter: MembershipAdapter, private val context: Context
) : TypeBindedViewHolderFactory<BlockData, UpdateItemViewProvider.PlayerListItemVH>() {
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PlayerListItemVH {
        // A tab style equal to the number of TabMode.SINGLE_TAB picks the first layout, and any
        // other value picks the second. Both layouts must contain every id looked up below, or the
        // apply blocks fail on a null view.
        val rootView = if (adapter.tabStyle == TabMode.SINGLE_TAB.number) {
            inflater.inflate(R.layout.f5, parent, false)
        } else {
            inflater.inflate(R.layout.f7, parent, false)
        }

        rootView.findViewById<AppCompatTextView>(ResourceIds.tvLabel)
            .apply {
                background = ResourceHelper.helper.getAppCompatDrawable(R.drawable.j6)
                setTextColor(ResourceHelper.helper.getColor(R.color.l9))
            }

        rootView.findViewById<ConstraintLayout>(ResourceIds.item_product_info_left).apply {
            // The cast assumes the parent supplies margin layout params; only the height is
            // replaced, fixed at 124 dp converted to pixels.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = ViewUtils.dp2pxInt(124)
            }
        }

        rootView.findViewById<AppCompatTextView>(ResourceIds.member_type_desc).apply {
            maxLines = 2
        }

        // The strike-through flag is set once here, so every old price later written into this
        // view is drawn crossed out.
        rootView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.oldPrice)
            .apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }

        rootView.findViewById<AppCompatTextView>(ResourceIds.member_type_name).apply {
            paint.isFakeBoldText = true
        }

        rootView.findViewById<LinearLayout>(ResourceIds.product_info_container)
            .apply {
                orientation = LinearLayout.HORIZONTAL
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                // The divider drawable is given only a width, so it spaces the container's
                // children apart. SHOW_DIVIDER_MIDDLE places it between children only, not before
                // the first or after the last.
                dividerDrawable = GradientDrawable().apply {
                    setSize(DoubleConverter.doubleToInt(9.6), 0)
                }

                val paddingHonrizontal = DoubleConverter.doubleToInt(11.5)
                val paddingVetical = DoubleConverter.doubleToInt(8.65)
                setPadding(
                    paddingHonrizontal,
                    paddingVetical,
                    paddingHonrizontal,
                    paddingVetical
                )
            }


        val holder = PlayerListItemVH(rootView, adapter, context)

        return holder
    }


    class PlayerListItemVH(
        itemView: View,
        private val adapter: MembershipAdapter,
        private val context: Context,
    ) : TypeBindedViewHolder<BlockData>(itemView) {

        /**
         * Receives one inflated view per card when a block has more than one card.
         */
        private val subCardContainer: LinearLayout = itemView.findViewById(R.id.ajn)
        private val blockContainer: ViewGroup = itemView.findViewById(R.id.xa)
        private val focusHelper = FocusEffects.HighlightHelper(5, false, false)

        /**
         * Index into the bound block's lists of the card whose prices are shown. It is reset to 0
         * on each bind and kept within 0 to cardCount minus 1 by the key listener.
         */
        var selectedIndex = 0

        /**
         * Number of cards in the bound block; it decides single versus sub card binding, the multi
         * styles and the key listener's right edge.
         */
        var cardCount = 0
            private set

        /**
         * Steps run in this order: count cards and reset the selection, set the label, bind the
         * cards, then style the row as unfocused. The styling must come last because it checks how
         * many sub views exist.
         */
        override fun onBindViewHolder(blcokData: BlockData, index: Int, extra: Int) {
            cardCount = blcokData.lists.size
            selectedIndex = 0

            itemView.findViewById<AppCompatTextView>(ResourceIds.tvLabel).let { tvLabel ->
                tvLabel.isVisible = blcokData.name.isNotBlank()
                tvLabel.text = blcokData.name
            }

            // Only exactly one card takes the single path. Zero cards go through bindSubCards,
            // which adds no views and leaves the price texts as they were, because bindCardPrices
            // returns early on null.
            if (cardCount == 1) {
                subCardContainer.isGone = true
                bindSingleCard(blcokData.lists.getOrNull(0) as? CardData, index)
            } else {
                subCardContainer.isVisible = true
                bindSubCards(blcokData, index)
            }


            applyScanPointFocus(false)

            // The listener is replaced on each bind so that it captures this block. With cardCount
            // 0 it still reports and restyles the row but skips the sub card styling.
            itemView.setOnFocusChangeListener { view, hasFocus ->
                notifyCashierFocus(blcokData, hasFocus, view)
                applyScanPointFocus(hasFocus)
                if (cardCount < 1)
                    return@setOnFocusChangeListener
                applySubCardFocus(hasFocus)
            }

        }


        private fun bindSingleCard(cardData: CardData?, index: Int) {
            cardData ?: return
            bindCardPrices(cardData, itemView as ViewGroup)
        }

        /**
         * Rebuilds the sub card row from scratch; removeAllViews keeps cards from an earlier bind
         * of this reused holder from piling up.
         */
        private fun bindSubCards(data: BlockData, index: Int) {
            subCardContainer.removeAllViews()
            data.lists.forEach { card ->
                val cardView = LayoutInflater.from(context)
                    .inflate(R.layout.f6, subCardContainer, false)
                subCardContainer.addView(cardView)
                // This is a hard cast, so an element that is not CardData throws here, unlike the
                // safe casts used elsewhere.
                bindSubCardContent(card as CardData, cardView as ViewGroup)
                MembershipItemStyles.applyDimmedStyle(cardView)
            }
            // The shared price area shows the selected card, which is card 0 right after a bind.
            bindCardPrices(data.lists.getOrNull(selectedIndex) as? CardData, itemView as ViewGroup)
            // D-pad left/right moves the selection between the sub cards
            itemView.setOnKeyListener { view, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // At either edge the key is not consumed, so focus can move out of the row.
                    // Example with three cards: at index 2, RIGHT sees 2 >= 2 and returns false;
                    // at index 1 it moves to 2, rebinds the prices and restyles.
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            if (selectedIndex <= 0) return@setOnKeyListener false
                            selectedIndex--
                            bindCardPrices(
                                data.lists.getOrNull(selectedIndex) as? CardData,
                                itemView as ViewGroup
                            )
                            // These calls pass true because the row must hold focus to receive key
                            // events.
                            applySubCardFocus(true)
                            applyScanPointFocus(true)
                            notifyCashierFocus(data, true, view)
                            return@setOnKeyListener true
                        }

                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (selectedIndex >= cardCount - 1) return@setOnKeyListener false
                            selectedIndex++
                            bindCardPrices(
                                data.lists.getOrNull(selectedIndex) as? CardData,
                                itemView as ViewGroup
                            )
                            applySubCardFocus(true)
                            applyScanPointFocus(true)
                            notifyCashierFocus(data, true, view)
                            return@setOnKeyListener true
                        }
                    }
                }
                return@setOnKeyListener false
            }
        }

        /**
         * Fills one sub card with its title, a subtitle hidden when blank, and the second tag as
         * the current price. The price is empty when tags are null or have fewer than two entries.
         */
        private fun bindSubCardContent(item: CardData, cardView: ViewGroup) {
            val tvCardPriceTitle = cardView.findViewById<AppCompatTextView>(ResourceIds.card_price_title)
            tvCardPriceTitle.text = item.title
            val tvOld = cardView.findViewById<AppCompatTextView>(ResourceIds.card_price_sub_title)
            tvOld.text = item.subTitle
            tvOld.background = strokeBackground
            tvOld.isVisible = item.subTitle.isNotBlank()

            val tvCardPriceCurrent = cardView.findViewById<AppCompatTextView>(ResourceIds.card_price_current)
            val currentPrice = item.tags?.getOrNull(1)?.let { price -> PriceSplitUtil.formatSplitPrice(price) } ?: ""
            tvCardPriceCurrent.text = currentPrice
        }

        /**
         * Tag 0 is read as the old price and tag 1 as the current one. Example: tags 30 and 15
         * show a crossed-out ¥ plus formatted 30 and a current price of 15. Tags 30 and 30 hide
         * the old price because it equals the current one, and null tags hide both.
         */
        private fun bindCardPrices(cardData: CardData?, root: ViewGroup) {
            cardData ?: return
            val tvTitle = root.findViewById<AppCompatTextView>(ResourceIds.member_type_name)
            tvTitle.text = cardData.title

            val tvDetail = root.findViewById<AppCompatTextView>(ResourceIds.member_type_desc)
            tvDetail.isVisible = cardData.detail.isNotBlank()
            tvDetail.text = cardData.detail

            val oldPrice = cardData.tags?.getOrNull(0)
            val truePrice = cardData.tags?.getOrNull(1)

            if (!oldPrice.isNullOrEmpty() && oldPrice != truePrice) {
                root.findViewById<ExcludeFontPaddingTextView>(ResourceIds.oldPrice).apply {
                    text = "\u00a5${PriceSplitUtil.formatSplitPrice(oldPrice)}"
                    isVisible = true
                }
            } else {
                root.findViewById<ExcludeFontPaddingTextView>(ResourceIds.oldPrice).apply {
                    text = null
                    isGone = true
                }
            }
            // Without a current price the whole current price group is hidden, not just its text.
            if (!truePrice.isNullOrEmpty()) {
                root.findViewById<LinearLayoutCompat>(ResourceIds.truePriceLinear).let {
                    it.isVisible = true
                }

                root.findViewById<ExcludeFontPaddingTextView>(ResourceIds.truePrice).apply {
                    text = PriceSplitUtil.formatSplitPrice(truePrice)
                }
            } else {
                root.findViewById<LinearLayoutCompat>(ResourceIds.truePriceLinear).let {
                    it.isGone = true
                }

                root.findViewById<ExcludeFontPaddingTextView>(ResourceIds.truePrice).apply {
                    text = ""
                }
            }

        }

        /**
         * Toggles the scan point and the container highlight, then picks a style. Tab position 0
         * uses the large or small style whatever the cards are. Other tabs use the highlight or
         * default style, plus a container background only in the multi case.
         */
        private fun applyScanPointFocus(hasFocus: Boolean) {
            val scanPoint = itemView.findViewById<AppCompatImageView>(ResourceIds.scan_point)
            // INVISIBLE keeps the scan point's space, so the layout does not shift when focus
            // changes.
            scanPoint.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            focusHelper.updateHighlight(blockContainer, hasFocus)
            val styler = MembershipItemStyles.Companion
            if (hasFocus) {
                if (adapter.tabPosition == 0) {
                    styler.applyLargeStyle(itemView)
                } else {
                    // Multi requires more than one card and at least one sub view in the row.
                    val isMulti = cardCount > 1 && subCardContainer.childCount > 0
                    styler.applyHighlightStyle(itemView, isMulti)
                    if (isMulti) {
                        blockContainer.background =
                            ResourceHelper.helper.getAppCompatDrawable(R.drawable.iz)
                    } else {
                        blockContainer.background = null
                    }
                }
            } else {
                if (adapter.tabPosition == 0) {
                    styler.applySmallStyle(itemView)
                } else {
                    val isMulti = cardCount > 1 && subCardContainer.childCount > 0
                    styler.applyDefaultStyle(itemView, isMulti)
                    if (isMulti) {
                        blockContainer.background =
                            ResourceHelper.helper.getAppCompatDrawable(R.drawable.j0)
                    } else {
                        blockContainer.background = null
                    }
                }
            }
        }

        /**
         * Only the selected sub card gets the focused style, and only while the row has focus; on
         * focus loss every sub card is dimmed.
         */
        private fun applySubCardFocus(hasFocus: Boolean) {
            subCardContainer.children.forEachIndexed { childIndex, view ->
                val styler = MembershipItemStyles.Companion
                if (hasFocus && childIndex == selectedIndex) {
                    styler.applyFocusedStyle(view)
                } else {
                    styler.applyDimmedStyle(view)
                }
            }
        }



        /**
         * Reports the selected card rather than the first one, so after a D-pad move the listener
         * receives the newly selected card's CashierVo. Cards whose extraData is not a CashierVo
         * send nothing, and neither does a null listener. The position passed is the holder's own.
         */
        private fun notifyCashierFocus(
            data: BlockData,
            hasFocus: Boolean,
            view: View
        ) {
            val cashierVo = (data.lists.getOrNull(selectedIndex) as? CardData)?.extraData
            if (cashierVo is CashierVo) {
                adapter.listener?.onItemSelected(
                    view,
                    hasFocus,
                    position,
                    cashierVo
                )
            }
        }

    }


}
