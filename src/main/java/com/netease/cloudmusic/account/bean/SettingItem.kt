/*
 * Renders the settings entry on the account page and handles its tap. render sets up the layout, a
 * fixed title and an icon, and hides the subtitle. A tap is wrapped in ClickTracker calls, logged
 * to the BI pipeline with the settings parameters and event, and then opens a new SettingFragment
 * through AccountViewModel.
 */
package com.netease.cloudmusic.account.bean

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.netease.cloudmusic.ResStyles
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub.PageLogger
import com.netease.cloudmusic.common.framework2.base.FrameworkConfig
import com.netease.cloudmusic.databinding.SettingBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.account.AccountViewModel
import com.netease.cloudmusic.setting.ui.SettingFragment
import com.netease.cloudmusic.utils.DisplayUtils

/**
 * 设置
 */
data class SettingItem(
    val fragment: Fragment
) : MineItem(fragment) {
    private fun logClickSetting() {
        PageLogger.get().log(null, SettingLogParams, SettingLogEvent)
    }

    override fun render(binding: SettingBinding) {
        // The root's layoutParams must be MarginLayoutParams, or the cast throws. The wide layout
        // only adds a 40dp start margin, half the 80dp that UserItem uses.
        if (FrameworkConfig.isWideLayout()) {
            (binding.root.layoutParams as ViewGroup.MarginLayoutParams).marginStart = DisplayUtils.dpToPx(40f)
        }

        // subtitle
        binding.subtitle?.isVisible = false

        // title
        binding.title.text = "设置"

        // setClickListener
        binding.container.setOnClickListener { view ->
            ClickTracker.beforeClick(view)
            // The log is written before navigation, so the tap is recorded even if showing the
            // fragment fails.
            logClickSetting()
            AccountViewModel.showFragment(fragment.activity, SettingFragment())
            ClickTracker.afterClick(view)
        }

        // icon
        binding.icon.setImageResource(ResStyles.settingIcon)
    }
}
