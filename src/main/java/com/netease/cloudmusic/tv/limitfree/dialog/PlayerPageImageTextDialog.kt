/*
 * Shows a player-page popup with an avatar, a name, an info line and two buttons. Its data arrives
 * through the "DATA" argument that newInstance writes and the base class parses. createContentView
 * inflates the layout, and onViewCreated adds the rounded card background, styles the buttons,
 * fills the texts and then passes the binding to onBindingReady.
 */
package com.netease.cloudmusic.tv.limitfree.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.iot.binding.TitleButtonsBinding
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 带图片、标题和操作按钮的播放页弹窗。
 */

class PlayerPageImageTextDialog: PlayerPageDialog() {
    private var _binding: TitleButtonsBinding? = null
    /**
     * Valid only between createContentView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * 生成图文按钮型弹窗内容视图。
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = TitleButtonsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 释放图文按钮型弹窗的 ViewBinding 引用。
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }



    /**
     * 初始化图文按钮弹窗的圆角背景、按钮样式和文案，并把 binding 回调给外部。
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike the image-only dialog, this layout gets the shared 12dp black rounded card.
        setRoundedBackground(binding.root )
        styleButtons(binding.playButton, binding.favoriteButton)
        // Requests the avatar at 80 by 80dp.
        ImageLoadUtils.loadImage(binding.avatar, ImageUrlUtils.getImageUrl(data?.picUrl, ViewUtils.dp2pxInt(80), ViewUtils.dp2pxInt(80)))
        binding.playButton.setText(data?.leftText)
        binding.favoriteButton.setText(data?.rightText)
        binding.nameText.setText(data?.title)
        // Shows content, the only data field this dialog uses beyond those of the image dialog.
        binding.infoText.setText(data?.content)
        // Called last so the listener receives the fully populated views.
        onBindingReady?.invoke(binding)  // 传递 binding 给外部
    }


    companion object {
        /**
         * 构建图文按钮型播放页弹窗实例。
         */
        fun newInstance(playerDialogData: PlayerDialogData)  = PlayerPageImageTextDialog().apply {
            // Must use the same "DATA" key that PlayerPageDialog reads in onCreateView.
            arguments = Bundle().apply {
                putParcelable("DATA", playerDialogData)
            }
        }
    }

}
