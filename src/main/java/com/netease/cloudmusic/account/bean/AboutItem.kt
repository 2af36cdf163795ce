/*
 * Supplies the settings row that opens the about screen. render fills a SettingBinding with a
 * title, an icon and a hidden caption. It then wires the row's click area so that each click is
 * bracketed by ClickTracker calls, logged through logClickAbout, and followed by showing a new
 * AboutFragment via AccountViewModel.
 */
package com.netease.cloudmusic.account.bean

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.netease.cloudmusic.ResStyles
import com.netease.cloudmusic.about.AboutFragment
import com.netease.cloudmusic.common.framework2.base.FrameworkConfig
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub
import com.netease.cloudmusic.databinding.SettingBinding
import com.netease.cloudmusic.account.AccountViewModel
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.DisplayUtils

data class AboutItem(
        val fragment: Fragment
):MineItem(fragment) {
    override fun render(binding: SettingBinding) {
        // Extra side margins apply only when FrameworkConfig is enabled, and the cast assumes the
        // root sits in a parent that gives it margin layout params.
        if(FrameworkConfig.isEnabled()){
            (binding.root.layoutParams as ViewGroup.MarginLayoutParams).marginStart= DisplayUtils.dpToPx(40f)
            (binding.root.layoutParams as ViewGroup.MarginLayoutParams).marginEnd= DisplayUtils.dpToPx(80f)
        }
        binding.caption?.apply {
            visibility = View.GONE
        }
        binding.title.apply {
            text = "关于"
        }
        binding.clickArea.apply {
            setOnClickListener {
                ClickTracker.beforeClick(it)
                logClickAbout()
                AccountViewModel.showFragment(fragment.activity, AboutFragment())
                ClickTracker.afterClick(it)
            }
        }
        binding.icon.setImageResource(ResStyles.aboutIcon)
    }

    private fun logClickAbout() {
        // Sends a click event tagged with fixed page, subpage and target keys; the second block
        // assigns the event's fixed id.
        AnalyticsHub.getInstance().logClick(null, {
            it["page"] = "carplay_apk_homepage"
            it["subpage"] = "accountpage"
            it["target"] = "about"
        }, {
            setId("618917f7f0921a95d28080c1")
        })
    }
}
