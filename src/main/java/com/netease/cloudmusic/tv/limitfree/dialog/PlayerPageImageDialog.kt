/*
 * Shows a player-page popup with an image, a title and two buttons. newInstance stores the
 * PlayerDialogData under "DATA" and the base class reads it back. createContentView inflates the
 * layout, and onViewCreated styles and fills it before handing the binding to onBindingReady.
 */
package com.netease.cloudmusic.tv.limitfree.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.iot.binding.ImageDetailBinding
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 仅带图片和按钮的播放页弹窗。
 */

class PlayerPageImageDialog : PlayerPageDialog() {
    private var _binding: ImageDetailBinding? = null
    /**
     * Valid only between createContentView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * 生成图片型播放页弹窗内容视图。
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = ImageDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 释放图片型弹窗的 ViewBinding 引用。
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * 初始化图片和按钮文案，并把 binding 回调给外部。
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        styleButtons(binding.playButton, binding.followButton)
        // Requests the image at 270 by 150dp, matching the 270dp window width set by the base
        // class.
        ImageLoadUtils.loadImage(binding.image, ImageUrlUtils.getImageUrl(data?.picUrl, ViewUtils.dp2pxInt(270), ViewUtils.dp2pxInt(150)))
        binding.playButton.setText(data?.leftText)
        binding.followButton.setText(data?.rightText)
        binding.title.setText(data?.title)

        // Runs after every view is filled, so the listener gets populated views; if no listener
        // was set before view creation, nothing is called.
        onBindingReady?.invoke(binding)  // 传递 binding 给外部

    }

    companion object {

        /**
         * 构建图片型播放页弹窗实例。
         */
        fun newInstance(playerDialogData: PlayerDialogData)  = PlayerPageImageDialog().apply {
            arguments = Bundle().apply {
                putParcelable("DATA", playerDialogData)
            }
        }
    }
}
