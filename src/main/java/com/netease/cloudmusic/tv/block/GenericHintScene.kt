/*
 * Works like the fixed-name scenes, but the caller picks both the scene name and the popup
 * position. It adds one frame popup to the grid list's left frame and maps five hint template
 * names to OpGuideDialogCommonHintView for that scene.
 */
package com.netease.cloudmusic.tv.block

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.netease.cloudmusic.iot.binding.GridListBinding
import com.netease.cloudmusic.module.hint.factory.SceneTemplateCache
import com.netease.cloudmusic.module.hint.view.popup.HintPopups
import com.netease.cloudmusic.tv.hilt.OpGuideDialogCommonHintView

class GenericHintScene constructor(
    private val context: Context,
    lifecycleOwner: LifecycleOwner,
    private val binding: GridListBinding,
    scene: String,
    pos: String,
) : BaseHintScene(lifecycleOwner, scene) {

    /**
     * pos is a plain constructor parameter that is used only here. scene is the base class
     * property, already set from the argument of the same name.
     */
    private val hintView = HintPopups.createFramePopup(
        context,
        pos,
        scene
    )

    init {
        binding.leftFrame.addView(hintView)

        SceneTemplateCache.forScene(scene).apply {
            registerTemplate("tv_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_banner_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_full_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_top_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_album_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
        }
    }

    companion object
}
