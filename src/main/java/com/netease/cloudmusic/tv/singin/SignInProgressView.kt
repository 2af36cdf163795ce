/*
 * Draws a horizontal row of sign-in days, one inflated R.layout.lj child per item with equal
 * weight. `setSignInItems` builds and binds the children once. `bindItems` later rebinds those
 * same children by index and skips items that have no child. Each child shows its title,
 * highlights today's item, hides the outer connector at the ends, and picks its icon and connector
 * colour from its own state and its neighbours'.
 */
package com.netease.cloudmusic.tv.singin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.tv.R

class SignInProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    @Keep
    enum class State {
        SIGNED,
        MISSED,
        UNSIGNED,
    }

    /**
     * A connector turns R.color.u5 only between two consecutive SIGNED items. For example, with
     * states [SIGNED, SIGNED, UNSIGNED], item 0 colours its right line and item 1 its left, while
     * item 1's right line keeps its default. Rebinding only sets colours and visibility and never
     * resets them.
     */
    private fun bindItemView(itemView: View, index: Int, signInItem: SignInItem, list: List<SignInItem>) {
        val textView = itemView.findViewById<TextView>(R.id.mx)
        val imageView = itemView.findViewById<ImageView>(R.id.ai6)
        val lineLeft = itemView.findViewById<View>(R.id.zr)
        val lineRight = itemView.findViewById<View>(R.id.acu)

        textView.text = signInItem.title

        if (signInItem.today) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.x_))
        }

        // Because this is else-if, a single-item list hides only the left line.
        if (index == 0) {
            lineLeft.visibility = INVISIBLE
        } else if (index == list.size - 1) {
            lineRight.visibility = INVISIBLE
        }

        if (signInItem.state == State.SIGNED) {
            imageView.setImageResource(R.drawable.a2y)
            if (index - 1 >= 0 && list[index - 1].state == State.SIGNED) {
                lineLeft.setBackgroundColor(ContextCompat.getColor(context, R.color.u5))
            }
            if (index + 1 < list.size && list[index + 1].state == State.SIGNED) {
                lineRight.setBackgroundColor(ContextCompat.getColor(context, R.color.u5))
            }
        } else if (signInItem.state == State.MISSED) {
            imageView.setImageResource(R.drawable.a2w)
        }
    }

    /**
     * Rebinds existing children after a state change; items beyond the child count are ignored.
     */
    fun bindItems(list: List<SignInItem>) {
        list.forEachIndexed { i, signInItem ->
            val itemView = getChildAt(i)
            if (itemView != null) {
                bindItemView(itemView, i, signInItem, list)
            }
        }
    }

    /**
     * Appends children without clearing the existing ones, so a second call adds a second set.
     */
    fun setSignInItems(list: List<SignInItem>) {
        list.forEachIndexed { i, signInItem ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.lj, this, false)
            bindItemView(itemView, i, signInItem, list)
            addView(itemView, LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            })
        }
    }
}
