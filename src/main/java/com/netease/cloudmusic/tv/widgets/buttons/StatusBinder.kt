/*
 * Styles a two-text status button for its normal, focused and selected states and wires its focus
 * and click callbacks. The background is a rounded shape with radius height/2 that uses only the
 * focused and normal colors. selectedStatus feeds only the two text color lists.
 */
package com.netease.cloudmusic.tv.widgets.buttons

import com.netease.cloudmusic.binding2.TwoTextBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.TvColorStates

fun TwoTextBinding.bindStatus(
    height: Int,
    text: CharSequence,
    normalStatus: StatusSpec,
    focusStatus: StatusSpec,
    selectedStatus: StatusSpec,
    focusChangeListener: ((Boolean) -> Unit)? = null,
    clickAction: (() -> Unit)? = null,
) {
    apply {
        // Only secondText's content is set; firstText keeps its existing text and gets only its
        // colors here.
        secondText.text = text
        root.background =
            DrawableFactory2.createButtonBackground(
                bgColor = focusStatus.getBgColor(),
                bgRadius = height / 2f,
                borderWidth = 0,
                borderColor = -1,
                normalColor = normalStatus.getBgColor(),
            )
        secondText.setTextColor(
            TvColorStates.createColorStateList(
                default = normalStatus.getSecondTextColor(),
                focused = focusStatus.getSecondTextColor(),
                selected = selectedStatus.getSecondTextColor()
            )
        )
        firstText.setTextColor(
            TvColorStates.createColorStateList(
                default = normalStatus.getFirstTextColor(),
                focused = focusStatus.getFirstTextColor(),
                selected = selectedStatus.getFirstTextColor()
            )
        )
        // This listener is always installed, replacing any earlier one, even when
        // focusChangeListener is null.
        root.setOnFocusChangeListener { _, hasFocus ->
            focusChangeListener?.invoke(hasFocus)
        }
        // Click tracking brackets the action and still runs when clickAction is null.
        root.setOnClickListener {
            ClickTracker.trackClickStart(it)
            clickAction?.invoke()
            ClickTracker.trackClickEnd(it)
        }
    }
}
