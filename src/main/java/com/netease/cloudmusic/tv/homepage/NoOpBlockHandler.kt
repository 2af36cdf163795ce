/*
 * A block row handler that accepts the view, block data and row binding, ignores all three and
 * leaves the row untouched.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.focus.constants.databinding.BlockRowHorizentalListBinding
import com.netease.cloudmusic.tv.presenter.bean.BlockData

/**
 * 空实现：Block 处理
 */
object NoOpBlockHandler : (View, BlockData, BlockRowHorizentalListBinding) -> Unit {
    override fun invoke(p1: View, p2: BlockData, p3: BlockRowHorizentalListBinding) {}
}
