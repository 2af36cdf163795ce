/*
 * Sets up the "tv_setting" hint scene on a settings tab pager. It attaches one frame popup to the
 * binding's container and maps five template names to OpGuideDialogCommonHintView in the scene's
 * template cache.
 */
package com.netease.cloudmusic.tv.block

import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.iot.binding.SettingTabPagerBinding
import com.netease.cloudmusic.module.hint.factory.SceneTemplateCache
import com.netease.cloudmusic.module.hint.view.popup.HintPopups
import com.netease.cloudmusic.tv.hilt.OpGuideDialogCommonHintView

/**
 * The FragmentActivity is both the popup's Context and the lifecycle owner, so a pending fetchHint
 * is cancelled when the activity is destroyed.
 */
class SettingHintScene constructor(
    private val activity: FragmentActivity,
    private val binding: SettingTabPagerBinding,
) : BaseHintScene(activity, "tv_setting") {

    private val hintView = HintPopups.createFramePopup(
        activity,
        "tv_setting_popup",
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
