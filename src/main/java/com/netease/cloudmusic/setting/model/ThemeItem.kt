/*
 * Shows a day card and a night card, highlights the one matching the stored theme mode, and on a
 * click switches the mode, persists it and changes the app skin. render must run first, because it
 * wires both cards to one click listener. That listener closes over a local selectedTheme, which
 * keeps the current mode between clicks. Each click is logged, and only a click on the other card
 * restyles the cards, saves the mode and swaps the skin.
 */
package com.netease.cloudmusic.setting.model

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.R
import com.netease.cloudmusic.common.framework2.base.NetworkUtils
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub
import com.netease.cloudmusic.databinding.ThemeBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.ThemeConfig
import skin.loader.SkinManager

data class ThemeItem(val fragment: Fragment) :
    BaseSettingItem(null) {

    /**
     * Maps the clicked view to a colour label, with any view other than the two cards logged as
     * "other", and sends it in ext_info along with fixed page, subpage and target fields.
     */
    private fun logClickTheme(binding: ThemeBinding, view: View) {
        val theme = when (view) {
            binding.layoutThemeDay.layoutTheme -> "day"
            binding.layoutThemeNight.layoutTheme -> "night"
            else -> "other"
        }
        AnalyticsHub.PageLogger.getInstance().logClick(view, {
            it.put("page", "carplay_apk_homepage")
            it.put("subpage","setting")
            it.put("target", "skin")
            it.put("ext_info", JSONObject(mapOf("color" to theme)))
        }, {
            setEventId("619311a54a2b0c96b89eeb10")
        })

    }

    /**
     * Either argument may be null and is then skipped. The text size is set after the text
     * appearance so that a size carried by the style does not replace it: 42pt on large screens,
     * 36pt otherwise.
     */
    private fun setThemeStyle(layoutTheme: View?, tvTheme: TextView?, isSelected: Boolean) {
        layoutTheme?.setBackgroundResource(if (isSelected) R.drawable.bg_theme_selected else R.drawable.bg_theme_normal)
        tvTheme?.apply {
            val textAppearance = if (isSelected) R.style.ThemeTextSelected else R.style.ThemeTextNormal
            setTextAppearance(context, textAppearance)
            if (NetworkUtils.FrameworkConfig.isLargeScreen()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PT, 42f)
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PT, 36f)
            }
        }
    }


    fun render(binding: ThemeBinding) {
        binding.layoutThemeDay.tvTitle.setText("日间模式")
        binding.layoutThemeDay.themePreview.setBackgroundResource(R.drawable.theme_preview_day)
        binding.layoutThemeNight.tvTitle.setText("夜间模式")
        binding.layoutThemeNight.themePreview.setBackgroundResource(R.drawable.theme_preview_night)

        // Theme modes: 2 is day, 3 is night
        val layoutMap = mapOf(
            2 to binding.layoutThemeDay.layoutTheme,
            3 to binding.layoutThemeNight.layoutTheme,
        )
        val tvMap = mapOf(
            2 to binding.layoutThemeDay.tvTitle,
            3 to binding.layoutThemeNight.tvTitle,
        )
        // Positions line up with layoutViewSet: index 0 is the day card and mode 2, index 1 is the
        // night card and mode 3.
        val themeList = listOf(
            2,
            3
        )

        val layoutViewSet = listOf(
            binding.layoutThemeDay.layoutTheme,
            binding.layoutThemeNight.layoutTheme,
        )

        // A stored mode other than 2 or 3 highlights the night card, but selectedTheme keeps the
        // unknown value until the first click.
        var selectedTheme = ThemeConfig.getMode()
        var selectedStyleButton = layoutMap[selectedTheme]
        var selectedTvButton = tvMap[selectedTheme]

        if (selectedStyleButton == null) {
            selectedStyleButton = layoutMap[3]
        }
        if (selectedTvButton == null) {
            selectedTvButton = tvMap[3]
        }

        setThemeStyle(selectedStyleButton, selectedTvButton, true)

        val themeClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                ClickTracker.onClickStart(v)
                val view = v!!
                logClickTheme(binding, view)
                // An index outside the list is clamped. For example, a view not found gives -1 and
                // maps to 0, which is day. A click on the night card gives 1, which becomes mode
                // 3.
                val i: Int = layoutViewSet.indexOf(view)
                val whichTheme: Int = if (i >= themeList.size) {
                    themeList.size - 1
                } else if (i < 0) {
                    0
                } else {
                    i
                }

                val oldTheme = selectedTheme
                selectedTheme = themeList[whichTheme]

                // Clicking the card that is already selected changes nothing, but onClickEnd is
                // still called to pair with onClickStart.
                if (oldTheme == selectedTheme) {
                    ClickTracker.onClickEnd(view)
                    return
                }

                // An unknown old mode falls back to the night card, which matches the highlight
                // chosen at startup.
                setThemeStyle(layoutMap[oldTheme] ?: layoutMap[3], tvMap[oldTheme] ?: tvMap[3], false)
                setThemeStyle(layoutMap[selectedTheme], tvMap[selectedTheme], true)

                ThemeConfig.setThemeMode(selectedTheme)

                // Day loads the "day" skin and night restores the default skin. Any other mode
                // leaves the skin unchanged.
                when (selectedTheme) {
                    2 -> {
                        SkinManager.getInstance().loadSkin("day", 1)
                    }
                    3 -> {
                        SkinManager.getInstance().restoreDefaultSkin()
                    }
                }
                ClickTracker.onClickEnd(view)
            }

        }

        binding.layoutThemeDay.layoutTheme.setOnClickListener(themeClickListener)
        binding.layoutThemeNight.layoutTheme.setOnClickListener(themeClickListener)
    }
}
