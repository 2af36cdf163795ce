/*
 * Sets up the "tv_playlist" hint scene for a list detail screen. It adds one frame popup to the
 * panel's frame container and maps five template names to OpGuideDialogCommonHintView, after which
 * the inherited fetchHint can report hints and render them there.
 */
package com.netease.cloudmusic.tv.block

import com.netease.cloudmusic.app.ListDetailActivity
import com.netease.cloudmusic.iot.binding.FragmentPanelBinding
import com.netease.cloudmusic.module.hint.factory.SceneTemplateCache
import com.netease.cloudmusic.module.hint.view.popup.HintPopups
import com.netease.cloudmusic.tv.hilt.OpGuideDialogCommonHintView

/**
 * The same ListDetailActivity serves as the Context for the popup and as the LifecycleOwner whose
 * scope runs fetchHint.
 */
class PlaylistHintScene constructor(
    private val context: ListDetailActivity,
    private val binding: FragmentPanelBinding,
) : BaseHintScene(context, "tv_playlist") {

    private val hintView = HintPopups.createFramePopup(
        context,
        "tv_playlist_popup",
        scene
    )

    init {
        binding.frameContainer.addView(hintView)

        SceneTemplateCache.forScene(scene).apply {
            registerTemplate("tv_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_banner_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_full_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_top_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_album_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
        }
    }

}
