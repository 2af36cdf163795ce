/*
 * Builds and binds membership purchase cards from CashierVo items. The factory chooses one of two
 * layouts from the adapter's tab style and strikes through the original price once per created
 * view. On each bind, the holder fills in the name, the prices and the first promotion. Card
 * styling follows adapter.tabPosition: tab 0 toggles between the small and large styles, and other
 * tabs toggle between the default and highlight styles. This happens at bind and on every focus
 * change, and focus changes are also forwarded to the adapter's listener.
 */
package com.netease.cloudmusic.tv.membership.viewHolder

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.membership.MembershipAdapter
import com.netease.cloudmusic.tv.membership.util.PriceSplitUtil
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.membership.bean.CashierVo
import com.netease.membership.bean.TabMode
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.TypeBindedViewHolderFactory

class AllPlaylistItemViewProvider(
    private val adapter: MembershipAdapter,
    private val context: Context
) :
    TypeBindedViewHolderFactory<CashierVo, AllPlaylistItemViewProvider.PlayerListItemVH>() {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PlayerListItemVH {
        // The layout is fixed when the holder is created, so a later change to tabStyle only
        // affects newly created holders.
        val root = if (adapter.tabStyle == TabMode.SINGLE_TAB.number) {
            inflater.inflate(R.layout.item_all_playlist_single_tab, parent, false)
        } else {
            inflater.inflate(R.layout.item_all_playlist, parent, false)
        }
        // Original price is shown struck through
        val oldPrice = root.findViewById<ExcludeFontPaddingTextView>(ResourceIds.oldPrice)
        // The strike-through flag is set here rather than in bind because binding only changes the
        // text, so the flag stays on the reused view.
        oldPrice.paintFlags =
            oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        return PlayerListItemVH(root, adapter,context)
    }

    class PlayerListItemVH(itemView: View, val adapter: MembershipAdapter, private val context: Context) :
        TypeBindedViewHolder<CashierVo>(itemView) {
        private val viewContext = context

        /**
         * A single helper per holder is reused for every item bound to it.
         */
        val focusEffect = FocusEffects.HighlightHelper(5, false, false)

        override fun onBindViewHolder(dataItem: CashierVo, position: Int, stableId: Int) {
            val memberTypeName = itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name)
            memberTypeName.text = dataItem.name
            memberTypeName.paint.isFakeBoldText = true  // set font to bold
            memberTypeName.invalidate()  // refresh once
            // An empty name collapses the row entirely rather than leaving a blank line.
            memberTypeName.visibility =
                if (dataItem.name.isNotEmpty()) View.VISIBLE else View.GONE

            // Original price, shown only when it differs from the final price
            val oldPrice = itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.oldPrice)
            // The check compares raw strings, for example publishPrice "30" with finalPrice "18"
            // shows "¥" plus the formatted 30. Equal strings hide the original price, but "30" and
            // "30.00" would count as different.
            if (dataItem.publishPrice.isNotBlank() &&
                dataItem.publishPrice != dataItem.finalPrice
            ) {
                oldPrice.text = "¥" + PriceSplitUtil.formatSplitPrice(dataItem.publishPrice)
                oldPrice.visibility = View.VISIBLE
            } else {
                // The text is cleared so a recycled card does not keep the previous item's price.
                oldPrice.text = ""
                oldPrice.visibility = View.GONE
            }

            // Only the first mkinfos entry is used. A null or empty list makes firstPromotion
            // null, which hides the title and sets the label text to null.
            val firstPromotion = dataItem.mkinfos?.getOrNull(0)?.productPromotion
            // Promotion title
            val memberTypeDesc = itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_desc)
            memberTypeDesc.text = firstPromotion?.title
            memberTypeDesc.visibility =
                if (firstPromotion?.title.isNullOrBlank()) View.GONE else View.VISIBLE

            // Promotion label
            itemView.findViewById<AppCompatTextView>(ResourceIds.tvLabel).text = firstPromotion?.label


            // Final price group, hidden when there is no final price
            itemView.findViewById<LinearLayoutCompat>(ResourceIds.truePriceLinear).visibility =
                if (dataItem.finalPrice.isNotBlank()) View.VISIBLE else View.GONE
            // current price
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.truePrice).text = PriceSplitUtil.formatSplitPrice(
                dataItem.finalPrice
            )

            // The style is reset on every bind because a recycled view may still carry the large
            // or highlight style from an earlier focus.
            when (adapter.tabPosition) {
                0 -> MembershipItemStyles.applySmallStyle(itemView)
                else -> MembershipItemStyles.applyDefaultStyle(itemView)
            }

            // Listening on Focus or Unfocus Event
            itemView.setOnFocusChangeListener { v, hasFocus ->
                adapter.listener?.onItemSelected(v, hasFocus, position, dataItem)
                itemView.findViewById<AppCompatImageView>(ResourceIds.scan_point).visibility = (if (hasFocus) View.VISIBLE else View.INVISIBLE)
                focusEffect.applyFocus(itemView.findViewById<ConstraintLayout>(ResourceIds.content_layout), hasFocus)
                if (hasFocus) {
                    when (adapter.tabPosition) {
                        0 -> MembershipItemStyles.applyLargeStyle(itemView)
                        else -> MembershipItemStyles.applyHighlightStyle(itemView)
                    }
                } else {
                    // Losing focus restores the same style that bind applies for the current tab.
                    when (adapter.tabPosition) {
                        0 -> MembershipItemStyles.applySmallStyle(itemView)
                        else -> MembershipItemStyles.applyDefaultStyle(itemView)
                    }
                }
            }
        }
    }
}
