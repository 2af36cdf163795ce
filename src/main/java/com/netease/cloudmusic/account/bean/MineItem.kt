package com.netease.cloudmusic.account.bean

import android.view.View
import androidx.fragment.app.Fragment
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub
import com.netease.cloudmusic.databinding.SettingBinding

/**
 * A row of the account page drawn on the setting row layout: favorites, podcasts, recent plays,
 * settings and about.
 */
abstract class MineItem(fragment: Fragment) : AccountItem() {
    abstract fun render(binding: SettingBinding)
}

/**
 * Logs a click on an account page row under the given target.
 */
fun View.logExposure(target: String) {
    AnalyticsHub.getInstance().logClick(this, {
        it["page"] = "carplay_apk_homepage"
        it["subpage"] = "accountpage"
        it["target"] = target
    })
}
