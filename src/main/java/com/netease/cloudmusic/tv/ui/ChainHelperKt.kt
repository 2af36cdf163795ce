/*
 * Lays out a list of views as one horizontal ConstraintLayout chain. Each view gets an id and
 * becomes a child. A ConstraintSet cloned from the layout then chains the views between the
 * parent's left and right and pins each one to the parent's top and bottom. applyChainMargins adds
 * gaps for the style, and packed chains get a bias before the set is applied back.
 */
package com.netease.cloudmusic.tv.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat

fun ConstraintLayout.addHorizontalChain(
    children: List<View>,
    chainStyle: Int = ConstraintSet.CHAIN_PACKED,
    margin: Int = 0,
    alignment: Alignment = Alignment.CENTER
) {
    if (children.isEmpty()) return

    // 1. 确保所有View有ID且已添加到容器
    children.forEach { view ->
        if (view.id == View.NO_ID) {
            view.id = ViewCompat.generateViewId()
        }
        if (view.parent != this) {
            addView(view)
        }
    }
    val viewIds = children.map { it.id }.toIntArray()
    // A single view is still added as a child, but it gets no chain and no constraints.
    if (viewIds.size <= 1) return

    // Cloning first keeps the constraints of views not in the list; only the listed ids change
    // before applyTo.
    ConstraintSet().run {
        clone(this@addHorizontalChain)
        // 3. 创建水平链式（使用parent的ID）
        createHorizontalChain(
            ConstraintSet.PARENT_ID,
            ConstraintSet.LEFT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.RIGHT,
            viewIds,
            null,
            chainStyle
        )

        // 4. 添加垂直约束（使用parent的ID）
        viewIds.forEach { viewId ->
            connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }

        // 5. 处理间距
        if (margin != 0) {
            applyChainMargins(this, viewIds, margin, chainStyle)
        }

        // 6. 设置对齐偏移
        if (chainStyle == ConstraintSet.CHAIN_PACKED) {
            // A packed chain is placed by the bias on its head view, so only viewIds[0] is set: 0
            // packs the group at the left and 1 at the right.
            when (alignment) {
                Alignment.LEFT -> setHorizontalBias(viewIds[0], 0f)
                Alignment.CENTER -> setHorizontalBias(viewIds[0], 0.5f)
                Alignment.RIGHT -> setHorizontalBias(viewIds[0], 1f)
                else -> {
                    /* 默认不调整 */
                }
            }
        }
        applyTo(this@addHorizontalChain)
    }
}

/**
 * Gaps go on views after the first. With margin 16, spread and packed give 16 between neighbors,
 * and spread-inside splits it into 8 per side. An odd 15 gives 7+7 because of integer division.
 * The gone margin is 16 for spread and 0 for packed, and any other style adds nothing.
 */
private fun applyChainMargins(set: ConstraintSet, ids: IntArray, margin: Int, style: Int) {
    when (style) {
        ConstraintSet.CHAIN_SPREAD -> {
            for (i in 1 until ids.size) {
                set.setMargin(ids[i], ConstraintSet.START, margin)
                set.setGoneMargin(ids[i], ConstraintSet.START, margin)
            }
        }
        ConstraintSet.CHAIN_SPREAD_INSIDE -> {
            for (i in 1 until ids.size) {
                set.setMargin(ids[i], ConstraintSet.START, margin/2)
                set.setMargin(ids[i-1], ConstraintSet.END, margin/2)
            }
        }
        ConstraintSet.CHAIN_PACKED -> {
            for (i in 1 until ids.size) {
                set.setMargin(ids[i], ConstraintSet.START, margin)
                set.setGoneMargin(ids[i], ConstraintSet.START, 0)
            }
        }
    }
}
