/*
 * Holds an empty bind callback for horizontal block rows, so binding a block does nothing extra.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.focus.constants.databinding.BlockRowHorizentalListBinding
import com.netease.cloudmusic.tv.presenter.bean.BlockData

object BlockBindHandler {
    fun bindBlock(view: View, data: BlockData, binding: BlockRowHorizentalListBinding) {
    }
}
