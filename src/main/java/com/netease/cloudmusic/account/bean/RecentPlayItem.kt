/*
 * Sets up the "recent plays" row on the account page's setting row layout. A click runs between
 * the tracker's before and after calls, logs the click, then opens the recent music page or the
 * login.
 */
package com.netease.cloudmusic.account.bean

import android.view.View
import androidx.fragment.app.Fragment
import com.netease.cloudmusic.ResStyles
import com.netease.cloudmusic.account.AccountViewModel
import com.netease.cloudmusic.databinding.SettingBinding
import com.netease.cloudmusic.login.core.LoginEntry
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.recent.music.MyRecentMusicFragment

/**
 * 最近播放: opens its page for a signed-in user, the login otherwise.
 */
data class RecentPlayItem(
    val fragment: Fragment
) : MineItem(fragment) {
    override fun render(binding: SettingBinding) {
        binding.caption?.visibility = View.GONE
        binding.title.text = "最近播放"
        binding.icon.setImageResource(ResStyles.ic_play_list)
        binding.clickArea.setOnClickListener { view ->
            ClickTracker.beforeClick(view)
            view.logExposure("recent_play")
            // The login state is read at click time, so a row drawn before sign-in opens the page
            // once the user has signed in.
            if (Session.getInstance().isLogin()) {
                AccountViewModel.showFragment(fragment.activity, MyRecentMusicFragment())
            } else {
                LoginEntry.launch(view.context)
            }
            ClickTracker.afterClick(view)
        }
    }
}
