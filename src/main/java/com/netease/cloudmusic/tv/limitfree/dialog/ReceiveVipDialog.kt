/*
 * Shows a fixed-size dialog with an image, a title, a subtitle and one caption button that closes
 * it. onCreateView inflates the layout, and bindContent paints the backgrounds and fills the views
 * from data. onBindingReady then receives the binding before the root view is returned.
 */
package com.netease.cloudmusic.tv.limitfree.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.netease.cloudmusic.iot.binding.ImageTextListBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.ImageLoadUtils

/**
 * 领取VIP对话框
 * 用于显示领取VIP的对话框
 */
class ReceiveVipDialog : PlayerPageCenterDialog() {

    companion object {
        fun newInstance(playerDialogData: PlayerDialogData): ReceiveVipDialog {
            return ReceiveVipDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("DATA", playerDialogData)
                }
            }
        }
    }

    private var binding: ImageTextListBinding? = null
    private val requireBinding get() = binding!!

    /**
     * The two backgrounds are always set. The image, texts and caption click handler are set only
     * when data is non-null, so a null data leaves the layout defaults and a caption that does
     * nothing when clicked.
     */
    private fun bindContent() {
        requireBinding.root.background = DrawableFactory2.createSolidGradient(
            ViewUtils.dp2pxFloatInt(12),
            Color.parseColor("#222222")
        )
        requireBinding.caption.background = DrawableFactory2.createSolidGradient(
            ViewUtils.dp2pxFloatInt(50),
            Color.parseColor("#FF3A3A")
        )
        data?.let { data ->
            ImageLoadUtils.loadImage(requireBinding.image, data.picUrl)
            requireBinding.title.text = data.title
            // The subtitle shows the data's content field, and the caption shows its leftText.
            requireBinding.subtitle.text = data.content
            requireBinding.caption.text = data.leftText

            requireBinding.caption.setOnClickListener { button ->
                ClickTracker.onClickStart(button)
                dismiss()
                ClickTracker.onClickEnd(button)
            }
        }
    }

    /**
     * Keeps whatever the base class adjusts and then overrides only the size, to 374 by 344 dp.
     */
    override fun adjustLayoutParams(params: WindowManager.LayoutParams): WindowManager.LayoutParams {
        val layoutParams = super.adjustLayoutParams(params)
        layoutParams.width = ViewUtils.dp2pxInt(374)
        layoutParams.height = ViewUtils.dp2pxInt(344)
        return layoutParams
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = ImageTextListBinding.inflate(inflater, container, false)
        bindContent()
        // The callback runs inside onCreateView after the content is bound but before the root
        // view is returned.
        onBindingReady?.invoke(requireBinding)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
