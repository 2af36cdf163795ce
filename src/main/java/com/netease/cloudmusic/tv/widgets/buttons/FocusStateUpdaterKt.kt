/*
 * Makes a music menu item look one way while focused and another while not. Icon, root and text
 * backgrounds are resolved once, mostly as selectors on the selected state. The local helper then
 * applies the text, visibility, icon size and, on old APIs, the icon image. Focus and hover share
 * one callback that updates the views, marks the root selected and calls onFocusChange.
 */
package com.netease.cloudmusic.tv.widgets.buttons

import android.os.Build
import android.view.View
import androidx.core.view.updateLayoutParams
import com.netease.cloudmusic.tvui.uni.databinding.TvUiUniItemMusicMenuItemBinding
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.ViewUtils

fun TvUiUniItemMusicMenuItemBinding.updateItem(focusStatus: MusicMenuItemData, unFocusStatus: MusicMenuItemData, onFocusChange: ((Boolean) -> Unit)? = null) {
  // With a color set, the bg drawable is tinted by it; without one, bg is used as is, and no bg
  // gives null.
  val focus = focusStatus.color?.let { _ ->
    DrawableFactory2.tintDrawable(focusStatus.bg?.let { res -> ResourceHelper.getDrawable(res) }, focusStatus.color)
  } ?: focusStatus.bg?.let { ResourceHelper.getDrawable(it) }
  val unFocus = unFocusStatus.color?.let { _ ->
    DrawableFactory2.tintDrawable(unFocusStatus.bg?.let { res -> ResourceHelper.getDrawable(res) }, unFocusStatus.color)
  } ?: unFocusStatus.bg?.let { ResourceHelper.getDrawable(it) }
  // Here both icon drawables live in one selector that is set once, so the helper below leaves the
  // image alone.
  if (Build.VERSION.SDK_INT > 21) {
    val selector = DrawableFactory2.createSelectedSelector(focus, unFocus)
    actionIcon.setImageDrawable(selector)
  }
  fun updateLabelIconItem(item: MusicMenuItemData, isSelected: Boolean) {
    actionIcon.visibility = if (item.bg != null) View.VISIBLE else View.GONE
    iconName.visibility = if (item.text == null) View.GONE else View.VISIBLE
    item.color?.let { iconName.setTextColor(it) }
    iconName.text = item.text
    // A text-less item gets a 24dp icon and one with text gets 16dp; a non-null iconSize then
    // overrides both in raw pixels, truncated (20.7 becomes 20).
    if (item.text == null) {
      actionIcon.updateLayoutParams {
        width = ViewUtils.dp2pxInt(24)
        height = ViewUtils.dp2pxInt(24)
      }
    } else {
      actionIcon.updateLayoutParams {
        width = ViewUtils.dp2pxInt(16)
        height = ViewUtils.dp2pxInt(16)
      }
    }
    item.iconSize?.let { size -> actionIcon.updateLayoutParams { width = size.toInt(); height = size.toInt() } }
    // On API 21 and below the icon is swapped by hand instead of through a state selector.
    if (Build.VERSION.SDK_INT <= 21) {
      actionIcon.setImageDrawable(when (isSelected) {
        true -> focus
        else -> unFocus
      })
    }
  }
  // If neither state sets icon or notShowBtnBg, the root keeps whatever background it already had.
  if (focusStatus.icon != null || unFocusStatus.icon != null) {
    root.background =
        DrawableFactory2.createSelectedSelector(focusStatus.icon?.let { ResourceHelper.getDrawable(it) }, unFocusStatus.icon?.let { ResourceHelper.getDrawable(it) })
  } else if (focusStatus.notShowBtnBg || unFocusStatus.notShowBtnBg) {
    root.background = null
  }
  if (focusStatus.textBg != null || unFocusStatus.textBg != null) {
    textBg.background =
        DrawableFactory2.createSelectedSelector(focusStatus.textBg?.let { ResourceHelper.getDrawable(it) }, unFocusStatus.textBg?.let { ResourceHelper.getDrawable(it) })
  } else {
    textBg.background = null
  }
  // The initial state follows root.isSelected. Later, hover enter and exit count like focus
  // changes, and setting isSelected switches the selectors.
  updateLabelIconItem(if (root.isSelected) focusStatus else unFocusStatus, root.isSelected)
  val applySelection: (Boolean, View) -> Unit = { selected, _ ->
    updateLabelIconItem(when (selected) {
      true -> focusStatus
      else -> unFocusStatus
    }, selected)
    root.isSelected = selected
    onFocusChange?.invoke(selected)
  }
  root.setOnFocusChangeListener { v, hasFocus -> applySelection(hasFocus, v) }
  root.setTvOnHoverListener(applySelection)
}
