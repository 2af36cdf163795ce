/*
 * Fills an ItemTwoButtonBinding with its fixed labels and icons: a more label followed by an
 * inline arrow, and a change icon with its own label. TwoButtonPresenter calls it at the end of
 * each bind, after the listeners are set, and the data argument does not affect the output.
 */
package com.netease.cloudmusic.tv.card

import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.netease.cloudmusic.focus.constants.DimenRes
import com.netease.cloudmusic.focus.constants.ResourceIds
import com.netease.cloudmusic.focus.constants.databinding.ItemTwoButtonBinding
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.ui.span.CenterVerticalImageSpan
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.DisplayUtils

fun render(
    binding: ItemTwoButtonBinding,
    data: TwoButtonPresenter.MoreItem,
) {
    // clipToOutline exists only from API 21, so older devices skip this step.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        binding.root.clipToOutline = false
    }
    binding.moreBtn.text = SpannableStringBuilder().apply {
        val helper = ResourceHelper
        append(helper.getString(DimenRes.moreLabel))
        // A single space carries the arrow, and the span over index 0 to 1 draws the drawable in
        // place of that character, centred vertically.
        val imageSpan = SpannableString(" ").also {
            val drawable = helper.getDrawable(ResourceIds.moreArrow)
            drawable?.setBounds(0, 0, DisplayUtils.dpToPx(15f), DisplayUtils.dpToPx(15f))
            it.setSpan(CenterVerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        append(imageSpan)
    }
    val helper = ResourceHelper
    // When isBelowLollipop is true, changeIcon is used; otherwise changeIconAnimated is used,
    // which the click handler in TwoButtonPresenter starts.
    val drawable = if (AppUtils.isBelowLollipop()) {
        helper.getDrawable(ResourceIds.changeIcon)
    } else {
        helper.getDrawable(ResourceIds.changeIconAnimated)
    }
    binding.changeImg.setImageDrawable(drawable)
    binding.changeText.text = helper.getString(DimenRes.changeLabel)
}
