/*
 * Sets up the "my podcasts" row on the account page's setting row layout. A click runs between the
 * tracker's before and after calls, logs the click, then opens the favorite podcast page or the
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
import com.netease.cloudmusic.favorite.podcast.ui.FavoritePodcastFragment

/**
 * 收藏的播客: opens its page for a signed-in user, the login otherwise.
 */
data class FavoritePodcastItem(
    val fragment: Fragment
) : MineItem(fragment) {
    override fun render(binding: SettingBinding) {
        binding.caption?.visibility = View.GONE
        binding.title.text = "我的播客"
        binding.icon.setImageResource(ResStyles.ic_radio_play)
        binding.clickArea.setOnClickListener { view ->
            ClickTracker.beforeClick(view)
            view.logExposure("favorite_podcast")
            // The login state is read at click time, not at render time, so a row drawn before
            // sign-in opens the page once the user has signed in.
            if (Session.getInstance().isLogin()) {
                AccountViewModel.showFragment(fragment.activity, FavoritePodcastFragment())
            } else {
                LoginEntry.launch(view.context)
            }
            ClickTracker.afterClick(view)
        }
    }
}
