/*
 * Binds one membership product (CashierVo) into a list cell and restyles that cell as focus moves.
 * onCreateViewHolder inflates one of two layouts, chosen by the adapter's product type, and
 * strikes through the old price. onBindViewHolder then fills the name and old price and picks the
 * final price. The subtitle, label and price come from the first promotion entry's JSON when one
 * exists, otherwise from a config mapping keyed by storeSkuId. The adapter's style mode selects
 * the compact or regular pair of style methods: the unfocused style is applied at bind, and a
 * focus listener swaps between the two.
 */
package com.netease.cloudmusic.tv.membership

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.Parcel
import android.os.Parcelable
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.iot.ViewIds
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.membership.bean.CashierVo
import com.netease.cloudmusic.tv.membership.bean.ProductType
import com.netease.cloudmusic.tv.membership.util.PriceFormatter
import com.netease.cloudmusic.tv.util.Drawables
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects

import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.f_2

/**
 * Keeps the adapter and context and passes both to every holder it creates. The adapter's product
 * type and style mode are read again each time they are needed and are never cached here.
 */
class AllPlaylistItemViewProvider(val adapter: MembershipAdapter, val context: Context) :
    f_2<CashierVo, AllPlaylistItemViewProvider.PlayerListItemVH>(), Parcelable {

    /**
     * Every view is looked up with findViewById on each bind and each focus change, so the
     * inflated layout must contain every ViewIds entry used here; a missing one gives null and the
     * chained call throws.
     */
    class PlayerListItemVH(itemView: View, val adapter: MembershipAdapter, private val context: Context) :
        TypeBindedViewHolder<CashierVo>(itemView) {

        private val itemContext: Context = context

        /**
         * activityValue starts as data.price and only the promotion branch can replace it. The
         * price row and finalPrice are set after both branches finish, so either branch's outcome
         * feeds them. The payloads argument is not read.
         */
        override fun onBindViewHolder(data: CashierVo, position: Int, payloads: Int) {
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).text = data.name
            // The fake-bold flag lives on the text view's paint, so it persists across rebinds;
            // invalidate forces a redraw with the new flag.
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).paint.apply {
                isFakeBoldText=true
            }
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).invalidate()
            // GONE rather than INVISIBLE, so an empty name takes no space in the constraint
            // layout.
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).visibility = if (data.name.isNotEmpty()) View.VISIBLE else View.GONE
            // The old price carries its own ¥ sign, while the final price relies on the separate
            // true_price_unit view. The text is set even when publishPrice is empty; the view is
            // only hidden.
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice).text = "¥${PriceFormatter.format(data.publishPrice)}"
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice).visibility = if (data.publishPrice.isNotEmpty()) View.VISIBLE else View.GONE
            var activityValue = data.price
            // Promotion data overrides the subtitle, label and final price
            if (data.mkinfos != null && data.mkinfos?.size ?: 0 > 0) {
                try {
                    // Parsing and then converting with toJSON turns the payload into a JSONObject;
                    // a payload that parses to something else fails the cast. Any exception skips
                    // the rest of this block, so views not yet updated keep what a previous bind
                    // set, and activityValue stays data.price if it was not reached.
                    val obj = JSON.parse(data.mkinfos!![0].productPromotionJson)
                    val jsonObject = JSON.toJSON(obj) as JSONObject
                    if (jsonObject.containsKey("title")) {
                        val title = jsonObject.getString("title")
                        itemView.findViewById<AppCompatTextView>(ViewIds.member_type_desc).visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE
                        // The name's bottom margin, in pixels, makes room for the subtitle: 45 for
                        // SINGLE_TAB layouts, 40 otherwise, 0 without a subtitle. For example,
                        // title "x" in a non-single-tab list gives 40.
                        val lp = itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).layoutParams as ConstraintLayout.LayoutParams
                        if (title.isNotEmpty()) {
                            if(adapter.getProductType()== ProductType.SINGLE_TAB.number){
                                lp.bottomMargin = 45
                            }else{
                                lp.bottomMargin = 40
                            }
                        } else {
                            lp.bottomMargin = 0
                        }
                        // Assigning layoutParams again requests a layout pass, so the changed
                        // margin takes effect.
                        itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).layoutParams = lp
                        itemView.findViewById<AppCompatTextView>(ViewIds.member_type_desc).text = title
                    } else {
                        itemView.findViewById<AppCompatTextView>(ViewIds.member_type_desc).visibility = View.GONE
                        val lp = itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).layoutParams as ConstraintLayout.LayoutParams
                        lp.bottomMargin = 0
                        itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).layoutParams = lp
                    }
                    // An empty or absent activityValue falls back to data.price, so a promotion
                    // without its own price still shows the base price.
                    if (jsonObject.containsKey("activityValue")) {
                        activityValue = if (jsonObject.getString("activityValue")
                                .isNotEmpty()
                        ) jsonObject.getString("activityValue") else data.price
                    } else {
                        activityValue = data.price
                    }

                    // When the key is absent, the label is hidden.
                    if (jsonObject.containsKey("label")) {
                        val label = jsonObject.getString("label")
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvLabel).visibility = if (label.isNotEmpty()) View.VISIBLE else View.GONE
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvLabel).text = label
                    } else {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvLabel).visibility = View.GONE
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    // Without promotions, the subtitle comes from a custom config object whose
                    // keys are storeSkuId values.
                    val jsonObject =
                        ServiceFacade.get(ICustomConfig::class.java)
                            .getAppCustomConfig(
                                "IuRPVVmc3WWul9fT",
                                JSONObject(),
                                "iot#member_product_subtitle_mapping"
                            )
                    if (jsonObject.containsKey(data.storeSkuId)) {
                        itemView.findViewById<AppCompatTextView>(ViewIds.member_type_desc).visibility = View.VISIBLE
                        val subTextString = jsonObject.getString(data.storeSkuId)
                        itemView.findViewById<AppCompatTextView>(ViewIds.member_type_desc).text = subTextString
                        val lp = itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).layoutParams as ConstraintLayout.LayoutParams
                        // Same 45/40/0 rule as the promotion branch: a present but empty mapping
                        // entry shows the subtitle view with no extra margin.
                        lp.bottomMargin = if (subTextString.isNotEmpty()) {
                            if(adapter.getProductType()== ProductType.SINGLE_TAB.number){
                                45
                            }else{
                                40
                            }
                        }  else 0
                    } else {
                        itemView.findViewById<AppCompatTextView>(ViewIds.member_type_desc).visibility = View.GONE
                        val lp = itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).layoutParams as ConstraintLayout.LayoutParams
                        lp.bottomMargin = 0
                        itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).layoutParams = lp
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The label is only ever filled from promotion data, so it is hidden here;
                // otherwise a recycled holder could keep another item's label.
                itemView.findViewById<AppCompatTextView>(ViewIds.tvLabel).visibility = View.GONE
            }
            // An empty final price hides the whole price row, unit included.
            itemView.findViewById<LinearLayoutCompat>(ViewIds.truePriceLinear).visibility = if (activityValue.isNotEmpty()) View.VISIBLE else View.GONE
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.truePrice).text =
                PriceFormatter.format(activityValue)
            // Writes the displayed price back into the item, so any later reader of finalPrice
            // gets the value just shown.
            data.finalPrice = activityValue

            // Mode 0 picks the compact pair and any other value the regular pair. Applying the
            // unfocused style at bind resets a recycled holder that was last drawn focused.
            if (adapter.getStyleMode() == 0) {
                applyUnfocusedCompactStyle(itemView, context)
            } else {
                applyUnfocusedStyle(itemView, context)
            }

            // Replaced on every bind and capturing this bind's position and data, so the adapter's
            // callback always receives the item currently shown. INVISIBLE keeps the scan point's
            // space when focus leaves.
            itemView.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    adapter.getItemFocusListener()?.onItemFocusChanged(v, hasFocus, position, data)
                    itemView.findViewById<AppCompatImageView>(ViewIds.scan_point)
                        .visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
                    // A new animator is built on every focus change and scales the left info frame
                    // in or out according to hasFocus.
                    val focusHelper = FocusEffects.FocusAnimator(5, false)
                    focusHelper.applyFocus(itemView.findViewById<FrameLayout>(ViewIds.item_product_info_left_big), hasFocus)
                    if (hasFocus) {
                        // Style mode is read again at focus time, so a mode change after binding
                        // takes effect on the next focus change.
                        if (adapter.getStyleMode() == 0) {
                            applyFocusedCompactStyle(itemView, v.context)
                        } else {
                            applyFocusedStyle(itemView, v.context)
                        }
                    } else {
                        if (adapter.getStyleMode() == 0) {
                            applyUnfocusedCompactStyle(itemView, v.context)
                        } else {
                            applyUnfocusedStyle(itemView, v.context)
                        }
                    }
                }
        }

        /**
         * Raises text sizes (name 30, price 50, unit 32, old price 19; setTextSize uses sp) above
         * the unfocused 25/45/28/18, swaps the background and fills the name with a horizontal
         * gradient.
         */
        fun applyFocusedStyle(itemView: View, context: Context) {
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.truePrice)
                .setTextColor(context.resources.getColor(R.color.l0))
            itemView.findViewById<AppCompatTextView>(ViewIds.true_price_unit)
                .setTextColor(context.resources.getColor(R.color.l0))
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name)
                .setTextColor(context.resources.getColor(R.color.kt))
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_desc)
                .setTextColor(context.resources.getColor(R.color.ky))
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice).setTextColor(context.resources.getColor(R.color.kz))
            itemView.findViewById<AppCompatImageView>(ViewIds.scan_point)
                .background = context.resources.getDrawable(R.drawable.xr)
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name)
                .textSize = 30f
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.truePrice).textSize = 50f
            itemView.findViewById<AppCompatTextView>(ViewIds.true_price_unit).textSize = 32f
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice).textSize = 19f
            itemView.findViewById<FrameLayout>(ViewIds.item_product_info_left_big).background = Drawables.getDrawable(R.drawable.ho, itemView.context)

            val paint: TextPaint = itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).paint
            // Width is read at focus time in pixels; before the first layout it is 0, which gives
            // the gradient a zero span.
            val width = itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).width.toFloat()

            val mShader: Shader = LinearGradient(
                0f, 0f, width, 0f,
                Color.parseColor("#7D4A17"), Color.parseColor("#AA783F"), Shader.TileMode.CLAMP
            )
            // While the shader is on the paint it replaces the plain text color set above;
            // applyUnfocusedStyle removes it by setting it to null.
            paint.shader = mShader
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).invalidate()
        }

        /**
         * Reverses applyFocusedStyle with smaller sizes and the plain background. scan_point's
         * drawable is left unchanged because the focus listener hides that view instead.
         */
        fun applyUnfocusedStyle(itemView: View, context: Context) {
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.truePrice)
                .setTextColor(context.resources.getColor(R.color.l3))
            itemView.findViewById<AppCompatTextView>(ViewIds.true_price_unit)
                .setTextColor(context.resources.getColor(R.color.l3))
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_desc)
                .setTextColor(context.resources.getColor(R.color.l1))
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice).setTextColor(context.resources.getColor(R.color.l2))
            itemView.findViewById<FrameLayout>(ViewIds.item_product_info_left_big).background = Drawables.getDrawable(R.drawable.hr, itemView.context)
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name)
                .textSize = 25f
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.truePrice).textSize = 45f
            itemView.findViewById<AppCompatTextView>(ViewIds.true_price_unit).textSize = 28f
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice).textSize = 18f
            // Clearing the shader before setting the color lets the plain l3 color show again.
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).paint.shader = null
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name).invalidate()
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name)
                .setTextColor(context.resources.getColor(R.color.l3))
        }

        /**
         * Same sizes as applyFocusedStyle but with its own colors, scan-point drawable and
         * background, and no gradient on the name.
         */
        fun applyFocusedCompactStyle(itemView: View, context: Context) {
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.truePrice)
                .setTextColor(context.resources.getColor(R.color.ku))
            itemView.findViewById<AppCompatTextView>(ViewIds.true_price_unit)
                .setTextColor(context.resources.getColor(R.color.ku))
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name)
                .setTextColor(context.resources.getColor(R.color.kt))
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_desc)
                .setTextColor(context.resources.getColor(R.color.kr))
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice).setTextColor(context.resources.getColor(R.color.ks))
            itemView.findViewById<AppCompatImageView>(ViewIds.scan_point)
                .background = context.resources.getDrawable(R.drawable.xs)
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name)
                .textSize = 30f
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.truePrice).textSize = 50f
            itemView.findViewById<AppCompatTextView>(ViewIds.true_price_unit).textSize = 32f
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice).textSize = 19f
            itemView.findViewById<FrameLayout>(ViewIds.item_product_info_left_big).background = Drawables.getDrawable(R.drawable.hq, itemView.context)
        }

        /**
         * Shares the hr background with applyUnfocusedStyle but uses its own colors, and it sets
         * no shader on the name's paint.
         */
        fun applyUnfocusedCompactStyle(itemView: View, context: Context) {
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.truePrice)
                .setTextColor(context.resources.getColor(R.color.kx))
            itemView.findViewById<AppCompatTextView>(ViewIds.true_price_unit)
                .setTextColor(context.resources.getColor(R.color.kx))
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_desc)
                .setTextColor(context.resources.getColor(R.color.kv))
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice).setTextColor(context.resources.getColor(R.color.kw))
            itemView.findViewById<FrameLayout>(ViewIds.item_product_info_left_big).background = Drawables.getDrawable(R.drawable.hr, itemView.context)
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name)
                .textSize = 25f
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.truePrice).textSize = 45f
            itemView.findViewById<AppCompatTextView>(ViewIds.true_price_unit).textSize = 28f
            itemView.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice).textSize = 18f
            itemView.findViewById<AppCompatTextView>(ViewIds.member_type_name)
                .setTextColor(context.resources.getColor(R.color.kx))
        }
    }

    /**
     * The layout is chosen when the holder is created, so a holder keeps the layout for the
     * product type that was current then.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PlayerListItemVH {
        val view: View = if (adapter.getProductType() == ProductType.SINGLE_TAB.number) {
            inflater.inflate(R.layout.f6, parent, false)
        } else {
            inflater.inflate(R.layout.f7, parent, false)
        }
        // Strike through the original price
        view.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice)
            .setPaintFlags(view.findViewById<ExcludeFontPaddingTextView>(ViewIds.oldPrice).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        // The OR keeps the old price's existing paint flags. Binds never reset these flags, so the
        // strike-through set above lasts for the holder's whole life.
        return PlayerListItemVH(view, adapter, context)
    }


    /**
     * Zero declares that the parcel contents hold no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }
}
