/*
 * Attaches one frame popup for the "tv_atmosphere" scene to the preview video container. It also
 * maps five hint template names to OpGuideDialogCommonHintView in that scene's template cache, so
 * hints fetched through the inherited fetchHint can be rendered in that popup.
 */
package com.netease.cloudmusic.tv.block

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.netease.cloudmusic.iot.binding.PreviewVideoBinding
import com.netease.cloudmusic.module.hint.factory.SceneTemplateCache
import com.netease.cloudmusic.module.hint.view.popup.HintPopups
import com.netease.cloudmusic.tv.hilt.OpGuideDialogCommonHintView

class AtmosphereHintScene constructor(
    private val context: Context,
    lifecycleOwner: LifecycleOwner,
    private val binding: PreviewVideoBinding,
) : BaseHintScene(lifecycleOwner, "tv_atmosphere") {

    /**
     * This is declared above init, so it already exists when init adds it. The base constructor
     * has set scene before this initializer runs.
     */
    private val hintView = HintPopups.createFramePopup(
        context,
        "tv_atmosphere_popup",
        scene
    )

    init {
        binding.container.addView(hintView)

        SceneTemplateCache.forScene(scene).apply {
            registerTemplate("tv_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_banner_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_full_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_top_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_album_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
        }
    }

}
