/*
 * Fills one titled row of focusable text buttons with either playback speeds or auto-close
 * durations, and reports the chosen position to the caller. Each show method clears the row, sets
 * the title, and builds one button per option, marking the current choice with a check icon. Every
 * button uses the click handler from createOptionButton, which finds the pressed button among the
 * row's children, passes its index on and moves the check icon to it. The whole panel is shown or
 * hidden through the binding's root view.
 */
package com.netease.cloudmusic.tv.activity.playerhelper.podcast

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.iot.binding.TitleTextBinding
import com.netease.cloudmusic.module.player.playspeed.PlaySpeedManager
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.ViewUtils

class PlaybackOptionPanel(val binding: TitleTextBinding) {
    /**
     * Six fixed speeds; the index passed to the callback in showSpeedOptions points into this
     * list.
     */
    private val speedListLazy = lazy { listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f) }
    private val checkIconLazy = lazy {
        ResourceHelper.helper.getAppCompatDrawable(R.drawable.optionCheckedIcon)
    }
    val speedList by speedListLazy
    val checkIcon by checkIconLazy

    init {
        binding.listLayout.run {
            // A zero-height drawable 15dp wide, shown only between neighbouring buttons, so it
            // works as spacing and never appears before the first button or after the last.
            val divider = GradientDrawable().apply {
                setSize(ViewUtils.dp2pxInt(15), 0)
            }
            dividerDrawable = divider
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        }
    }

    private fun createOptionButton(onClick: (index: Int) -> Unit) =
        TVButton(binding.root.context, null).apply {
            setTextColor(0xffffffff.toInt())
            textSize = 15f
            isFocusable = true
            isClickable = true
            setTypeface(null, Typeface.BOLD)
            setSize(ViewUtils.dp2pxInt(15), ViewUtils.dp2pxInt(15))
            compoundDrawablePadding = ViewUtils.dp2pxInt(4)
            applyLayoutParams(
                ViewUtils.dp2pxInt(38),
                15,
                ViewUtils.dp2pxInt(50),
                ViewUtils.dp2pxInt(18),
                ViewUtils.dp2pxInt(18),
                -1
            )
            setOnClickListener {
                ClickTracker.trackClickStart(it)
                binding.listLayout.run {
                    // Mark the clicked option and clear the mark on all others
                    for (index in 0 until childCount) {
                        val child = getChildAt(index)
                        // Identity match finds the pressed button; its child index equals its
                        // option position because each show method empties the row and then adds
                        // buttons in option order.
                        if (child === it) {
                            onClick(index)
                            (child as? TVButton)?.setRightDrawable(checkIcon)
                        } else {
                            (child as? TVButton)?.resetDrawables()
                        }
                    }
                }
                ClickTracker.trackClickEnd(it)
            }
        }

    fun showSpeedOptions(selectedSpeed: Float, onClick: (index: Int, value: Float) -> Unit) {
        setTitle(ResourceHelper.helper.getString(R.string.playSpeedTitle))
        binding.listLayout.run {
            removeAllViews()
            speedList.forEachIndexed { index, speed ->
                createOptionButton { onClick(it, speedList[it]) }.apply {
                    text = PlaySpeedManager.getSpeedLabel(context, speed)
                    // Exact float comparison: only a selected speed equal to a listed value gets
                    // the check and the focus, so for any other value no button is checked or
                    // focused.
                    if (selectedSpeed == speed) {
                        setRightDrawable(checkIcon)
                        requestFocus()
                    } else {
                        resetDrawables()
                    }
                }.also { addView(it) }
            }
        }
    }

    fun showAutoCloseOptions(selectedIndex: Int, onClick: (index: Int) -> Unit) {
        setTitle(ResourceHelper.helper.getString(R.string.autoCloseTitle))
        val options =
            ApplicationWrapper.getInstance().resources.getStringArray(R.array.autoCloseTimeText)
        binding.listLayout.run {
            removeAllViews()
            // Stops one short of the array size, so the last string is never shown; a five-entry
            // array gives buttons 0 to 3, and an empty array gives none.
            for (index in 0 until options.size - 1) {
                createOptionButton(onClick).apply {
                    text = options[index]
                    if (selectedIndex == index) {
                        setRightDrawable(checkIcon)
                    } else {
                        resetDrawables()
                    }
                    // Focus always lands on the first option here, whichever option is checked.
                    if (index == 0) {
                        requestFocus()
                    }
                }.also { addView(it) }
            }
        }
    }

    fun setTitle(title: String) {
        binding.textView.text = title
    }

    fun setVisibility(visibility: Int) {
        binding.root.visibility = visibility
    }

    val isVisible get() = binding.root.visibility == View.VISIBLE
}
