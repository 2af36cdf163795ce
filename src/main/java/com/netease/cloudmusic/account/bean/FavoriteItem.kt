/*
 * Builds the favorites row of the account settings list. render sets the static caption, title and
 * icon, then observes the AccountViewModel's playlist LiveData. Each emission redraws the cover
 * and replaces the click listener, so the listener always acts on the most recent playlist or on
 * its absence. Clicks from a logged-out session launch the login entry instead of any navigation.
 */
package com.netease.cloudmusic.account.bean

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.ResStyles
import com.netease.cloudmusic.StringRes
import com.netease.cloudmusic.account.AccountViewModel
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.framework2.base.FrameworkConfig
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.databinding.SettingBinding
import com.netease.cloudmusic.login.core.LoginEntry
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.playlist.PlaylistFragment
import com.netease.cloudmusic.recent.helper.SongPrivilegeHelper
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.tv.ui.ImageLoader

data class FavoriteItem(val fragment: Fragment) : MineItem(fragment) {
    /**
     * Scoped to the fragment and created lazily on first access, so render must run after the
     * fragment is attached.
     */
    private val vm: AccountViewModel by fragment.viewModels()
    private val songPrivilegeHelper by lazy { SongPrivilegeHelper() }
    override fun render(binding: SettingBinding) {
        if (FrameworkConfig.isEnabled()) {
            (binding.root.layoutParams as ViewGroup.MarginLayoutParams).marginStart = DisplayUtils.dpToPx(80f)
        }
        binding.caption?.apply {
            text = fragment.getString(StringRes.favoriteSubtitle)
            visibility = View.VISIBLE
        }
        binding.title.apply {
            text = fragment.getString(StringRes.favoriteTitle)
        }
        binding.icon.setImageResource(ResStyles.favoriteIcon)

        // Bound to the fragment's view lifecycle, so render needs an existing view, and updates
        // stop once that view is destroyed.
        vm.playlistLiveData().observe(fragment.viewLifecycleOwner, object : Observer<PlayList> {
            override fun onChanged(list: PlayList?) {
                if (list != null) {
                    // The cover comes from the first song kept by the privilege filter, and a null
                    // song list is treated as empty; for example, null musics filters to an empty
                    // list and yields an empty URL.
                    val coverUrl =
                            songPrivilegeHelper.filter(list.musics ?: arrayListOf()).let {
                                if (it.isEmpty()) {
                                    ""
                                } else {
                                    it[0].coverUrl
                                }
                            } ?: ""
                    ImageLoader.load(binding.cover, coverUrl)
                    // Set again on each emission so the click captures this playlist's id rather
                    // than an earlier one.
                    binding.clickArea.apply {
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                ClickTracker.beforeClick(v)
                                v.logExposure("favorite_music")
                                if (Session.getInstance().isLogin()) {
                                    if (!LoginHelper.isPlayable(fragment.context)) {
                                        // The playlist screen receives the favorites title twice,
                                        // under EXTRA_TITLE and PL_AL_ID_NAME, with the playlist
                                        // id under PL_AL_ID.
                                        AccountViewModel.showFragment(fragment.activity, PlaylistFragment().apply {
                                            arguments = Bundle().apply {
                                                putString("EXTRA_TITLE", ApplicationWrapper.getInstance().getString(StringRes.favoriteTitle))
                                                putLong("PL_AL_ID", list.id)
                                                putString("PL_AL_ID_NAME", ApplicationWrapper.getInstance().getString(StringRes.favoriteTitle))
                                            }
                                        })
                                    }
                                } else {
                                    // Login is launched with the application instance rather than
                                    // the fragment's context.
                                    LoginEntry.launch(NeteaseMusicApplication.getInstance())
                                }
                                ClickTracker.afterClick(v)
                            }
                        })
                    }
                    binding.subTitle.text = ""
                } else {
                    // With no playlist, the cover is reset, loaded with null and has its tag
                    // cleared, so no earlier cover stays on screen.
                    binding.cover.apply {
                        hierarchy.reset()
                        ImageLoader.load(this, null)
                        tag = null
                    }
                    binding.clickArea.apply {
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                ClickTracker.beforeClick(v)
                                v.logExposure("favorite_music")
                                if (Session.getInstance().isLogin()) {
                                    // Without a playlist to show, opening the favorites is left to
                                    // the view model.
                                    vm.openFavorite()
                                } else {
                                    LoginEntry.launch(NeteaseMusicApplication.getInstance())
                                }
                                ClickTracker.afterClick(v)
                            }
                        })
                    }
                    // The subtitle is emptied in both branches.
                    binding.subTitle.text = ""
                }
            }
        })
    }
}
