/*
 * Shows a hint as a single sized image. When the hint framework calls maybeDisplayHint, it reads
 * an icon URL and a dp width and height from the "extraMap" object in the hint's extraJSON. It
 * then resizes the view and loads the image at those pixel sizes. The view itself is what the
 * container shows, and the other callbacks are empty or defer to the IHintView defaults.
 */
package com.netease.cloudmusic.tv.limitfree

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.cloudmusic.utils.ViewUtils
import org.json.JSONException

class IconHintView : SimpleDraweeView, IHintView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    )

    /**
     * Uses the IHintView default instead of any measurement of this view.
     */
    override val viewWidth: Int
        get() = super<IHintView>.viewWidth

    override fun initHint(hintView: HintItem) {

    }

    override fun maybeDisplayHint(
        hintContainer: HintContainer,
        hintView: HintItem,
        triggerBy: HintPriority
    ) {

        try {
            val data = hintView.hintData.data
            // org.json's getJSONObject, getString and getInt throw JSONException when a key is
            // missing. So the fallbacks ("" and 0) apply only when the hint data or its extraJSON
            // is null. A missing key jumps to the catch and leaves the size and image unchanged.
            val icon = data?.extraJSON?.getJSONObject("extraMap")?.getString("iconUrl") ?: ""
            val width = data?.extraJSON?.getJSONObject("extraMap")?.getInt("width")?.let { ViewUtils.dp2pxInt(it) } ?: 0
            val height = data?.extraJSON?.getJSONObject("extraMap")?.getInt("height")?.let { ViewUtils.dp2pxInt(it) } ?: 0
            // Assigning layoutParams back through the setter makes the view request a new layout,
            // which editing the fields alone would not.
            val layoutParams = this.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            this.layoutParams = layoutParams
            ImageLoader.loadImage(this, icon, width, height)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * This is empty, so new hint data appears only on the next maybeDisplayHint.
     */
    override fun updateHintData(hintView: HintItem, hintData: Hint) {

    }

    override fun onContainerVisibilityChanged(
        hintContainer: HintContainer,
        hintView: HintItem,
        visible: Boolean
    ) {
        super<IHintView>.onContainerVisibilityChanged(
            hintContainer,
            hintView,
            visible
        )
    }

    override val view: View
        get() = this
}
