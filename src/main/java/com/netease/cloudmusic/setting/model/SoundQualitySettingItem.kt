/*
 * Renders a four-option sound quality picker and keeps its highlight in step with the stored
 * quality level. render attaches one shared click listener to the four option views. Each click is
 * tracked, blocked for the lossless option when not logged in, then logged to analytics, mapped to
 * a level, restyled and saved through ThemeConfig. The current level lives in a local variable
 * captured by that listener, so each render call keeps its own selection state.
 */
package com.netease.cloudmusic.setting.model

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.netease.cloudmusic.DimenRes
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.ResStyles
import com.netease.cloudmusic.StringRes
import com.netease.cloudmusic.bilog.BilogParams
import com.netease.cloudmusic.common.framework2.base.NetworkUtils
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub
import com.netease.cloudmusic.databinding.SoundQualityBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.utils.ThemeConfig

data class SoundQualitySettingItem(
    val fragment: Fragment
): BaseSettingItem(null) {
    fun render(binding: SoundQualityBinding) {
        val lqText = binding.tvLqBitrate
        val mqText = binding.tvMqBitrate
        val hqText = binding.tvHqBitrate
        val sqText = binding.tvSqBitrate
        val sslSqBitrate = binding.cslSqBitrate

        // Quality levels: 2 standard, 3 high, 4 extremely high, 5 lossless
        val qualityMap = mapOf(
            2 to lqText,
            3 to mqText,
            4 to hqText,
            5 to sslSqBitrate
        )

        // Differs from qualityMap only at level 5: the lossless background goes on its container
        // while the text style goes on its inner TextView, so both maps are needed.
        val qualityTextMap = mapOf(
            2 to lqText,
            3 to mqText,
            4 to hqText,
            5 to sqText
        )

        // Parallel to qualityViewList, so the view at position i selects level
        // qualityIndexList[i], for example the lossless container at index 3 gives level 5.
        val qualityIndexList = listOf(
            2,
            3,
            4,
            5
        )

        val qualityViewList = listOf(
            lqText,
            mqText,
            hqText,
            sslSqBitrate
        )

        // A stored value outside 2..5 is styled as level 2 through the fallbacks below, but
        // selectedQuality keeps the raw value. For example, with a stored 7, clicking standard
        // gives 2 != 7, so level 2 is reset and then highlighted again and 2 is saved.
        var selectedQuality = ThemeConfig.Companion.getSoundQuality()
        setQualityTextStyle(
            qualityMap[selectedQuality] ?: qualityMap[2],
            qualityTextMap[selectedQuality] ?: qualityTextMap[2],
            true
        )

        val clickListener = View.OnClickListener { v ->
            ClickTracker.onClickStart(v)

            // 无损需要登陆
            if (v.id == IdRes.csl_sq_bitrate && !Session.getInstance().isLogin()) {
                LoginHelper.showToast(StringRes.login_tip)
                ClickTracker.onClickEnd(v)
                return@OnClickListener
            }

            // Logging runs before the same-level check, so clicking the already selected option is
            // still reported.
            logClickSoundQuality(binding, v)
            // indexOf gives -1 for a view not in the list, and coerceIn clamps that to 0, which
            // maps to level 2.
            val newQuality = qualityIndexList[qualityViewList.indexOf(v).coerceIn(0, qualityIndexList.size - 1)]

            // Re-selecting the current level changes no style and saves nothing.
            if (selectedQuality == newQuality) {
                ClickTracker.onClickEnd(v)
                return@OnClickListener
            }

            // The old option is reset to normal before the new one is highlighted, which leaves
            // exactly one option marked after a change.
            setQualityTextStyle(
                qualityMap[selectedQuality] ?: qualityMap[2],
                qualityTextMap[selectedQuality] ?: qualityTextMap[2],
                false
            )
            selectedQuality = newQuality
            // No fallback is needed here because newQuality always comes from qualityIndexList, so
            // both lookups hit.
            setQualityTextStyle(qualityMap[selectedQuality], qualityTextMap[selectedQuality], true)

            // The new level is saved only after the views are restyled, so a later render reads it
            // back through getSoundQuality.
            ThemeConfig.Companion.setSoundQuality(newQuality)
            ClickTracker.onClickEnd(v)
        }

        lqText.setOnClickListener(clickListener)
        mqText.setOnClickListener(clickListener)
        hqText.setOnClickListener(clickListener)
        sslSqBitrate.setOnClickListener(clickListener)
    }

    /**
     * Matches the clicked view to one of the four options and sends its target name, an event id
     * and its position (1 to 4) in the quality_setting block. A view that matches none logs
     * nothing.
     */
    private fun logClickSoundQuality(binding: SoundQualityBinding, view: View) {
        when (view) {
            binding.tvLqBitrate -> AnalyticsHub.PageLogger.getInstance().logClick(
                view,
                {
                    it.put("page", "carplay_apk_homepage")
                    it.put("subpage", "setting")
                    it.put("module", "change_sound_quality")
                    it.put("target", "standard")
                },
                {
                    setEventId("619250e2ea32807cfa7b6616")
                    setParams(
                        BilogParams.createParams(
                            view = view,
                            location = 1,
                            blockName = "quality_setting"
                        )
                    )
                }
            )
            binding.tvMqBitrate -> AnalyticsHub.PageLogger.getInstance().logClick(
                view,
                {
                    it.put("page", "carplay_apk_homepage")
                    it.put("subpage", "setting")
                    it.put("module", "change_sound_quality")
                    it.put("target", "high")
                },
                {
                    setEventId("619250e14a2b0c96b89eeae7")
                    setParams(
                        BilogParams.createParams(
                            view = view,
                            location = 2,
                            blockName = "quality_setting"
                        )
                    )
                }
            )
            binding.tvHqBitrate -> AnalyticsHub.PageLogger.getInstance().logClick(
                view,
                {
                    it.put("page", "carplay_apk_homepage")
                    it.put("subpage", "setting")
                    it.put("module", "change_sound_quality")
                    it.put("target", "extremely_high")
                },
                {
                    setEventId("619250e2ea32807cfa7b6617")
                    setParams(
                        BilogParams.createParams(
                            view = view,
                            location = 3,
                            blockName = "quality_setting"
                        )
                    )
                }
            )
            binding.cslSqBitrate -> AnalyticsHub.PageLogger.getInstance().logClick(
                view,
                {
                    it.put("page", "carplay_apk_homepage")
                    it.put("subpage", "setting")
                    it.put("module", "change_sound_quality")
                    it.put("target", "nondestructive")
                },
                {
                    setEventId("619351edb0ac4f4cf59abe56")
                    setParams(
                        BilogParams.createParams(
                            view = view,
                            location = 4,
                            blockName = "quality_setting"
                        )
                    )
                }
            )
        }
    }

    /**
     * Both views are nullable because they come from map lookups. The text size is set after
     * setTextAppearance so it takes precedence over any size the appearance sets: 42pt on large
     * screens, otherwise 36pt.
     */
    private fun setQualityTextStyle(layoutQuality: View?, tvQuality: TextView?, selected: Boolean) {
        layoutQuality?.setBackgroundResource(if (selected) ResStyles.bg_quality_selected else ResStyles.bg_quality_normal)
        tvQuality?.let {
            it.setTextAppearance(it.context, if (selected) DimenRes.quality_text_selected else DimenRes.quality_text_normal)
            if (NetworkUtils.FrameworkConfig.isLargeScreen()) {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PT, 42f)
            } else {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PT, 36f)
            }
        }
    }
}
