package com.netease.cloudmusic.bilog

import android.view.View

/**
 * The place of a logged view, as the extra params of its BI log: the position the caller counts,
 * the position inside a nested row and the block the view sits in, each only when given.
 */
object BilogParams {
    @Suppress("UNUSED_PARAMETER")
    fun build(view: View?, position: Int, innerPosition: Int? = null, blockName: String? = null): Map<String, Any> {
        val params = HashMap<String, Any>()
        params["position"] = position
        innerPosition?.let { params["inner_position"] = it }
        blockName?.let { params["block_name"] = it }
        return params
    }

    fun createParams(view: View?, location: Int, blockName: String) = build(view, location, blockName = blockName)
}

fun View.toBiParams(index: Int) = BilogParams.build(this, index)

fun View.buildBiParams(position: Int, innerP: Int) = BilogParams.build(this, position, innerP)

fun View.fromView(columnIndex: Int) = BilogParams.build(this, columnIndex)
