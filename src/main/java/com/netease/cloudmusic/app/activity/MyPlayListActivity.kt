/*
 * Shows the user's created and collected playlists as two tabs over a Leanback pager. onCreate
 * sets the pager adapter, attaches a TabFocusHighlighter, and builds the tabs from the pager.
 * focusFirstTab then schedules selection and focus of the first tab and stops the left D-pad on
 * that tab, shaking it instead. The adapter keeps its two fragments in a fixed list. If restoring
 * saved state fails, it reports the failure and does not crash.
 */
package com.netease.cloudmusic.app.activity

import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.leanback.tab.LeanbackViewPager
import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.app.MusicTVTabLayout
import com.netease.cloudmusic.app.TabFocusHighlighter
import com.netease.cloudmusic.app.fragment.MyCollectFragment
import com.netease.cloudmusic.app.fragment.MyCreateFragment
import com.netease.cloudmusic.app.fragment.MyPlaylistFragment
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.tv.R

class MyPlayListActivity : FocusNavActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_play_list)
        val viewPager = findViewById<LeanbackViewPager>(ResourceIds.viewPager)
        viewPager.adapter = PlaylistPagerAdapter(supportFragmentManager)
        val playlistLayout = findViewById<MusicTVTabLayout>(ResourceIds.hg_title)
        playlistLayout.setCustomListener(
            TabFocusHighlighter(
                findViewById(ResourceIds.hg_title),
                findViewById(ResourceIds.viewPager)
            )
        )
        // setupWithViewPager builds the tabs from the adapter's titles, so it must run after the
        // adapter is set and before focusFirstTab, or getTabAt(0) finds no tab.
        findViewById<MusicTVTabLayout>(ResourceIds.hg_title).setupWithViewPager(findViewById<LeanbackViewPager>(ResourceIds.viewPager))
        focusFirstTab()
    }

    private fun focusFirstTab() {
        val tabLayout = findViewById<MusicTVTabLayout>(ResourceIds.hg_title)
        tabLayout.clearFocus()
        val tab = tabLayout.getTabAt(0)
        if (tab != null) {
            val view = tab.view
            // Posted to the tab view, so selection and focus happen 500 ms later on the main
            // thread rather than during onCreate.
            view.postDelayed(TabFocusRunnable(view, this, tab), 500)
            // Left is consumed on both key down and key up, with the shake only on down, so focus
            // cannot move left from the first tab. Other keys return false and get normal
            // handling.
            tab.view.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        shakeX(v)
                    }
                    true
                } else {
                    false
                }
            }
        }
    }

    fun getTitleLayout(): View {
        return findViewById(ResourceIds.hg_title)
    }

    /**
     * Selects the tab and then requests focus both normally and in touch mode.
     */
    private class TabFocusRunnable(
        private val view: TabLayout.TabView,
        private val activity: MyPlayListActivity,
        private val tab: TabLayout.Tab
    ) : Runnable {
        override fun run() {
            tab!!.select()
            view!!.requestFocus()
            view.requestFocusFromTouch()
        }
    }

    private inner class PlaylistPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * The fragments are created once with the adapter, and getItem always hands back these
         * same instances.
         */
        private val fragments = listOf(MyCreateFragment(), MyCollectFragment())
        override fun getItem(position: Int): MyPlaylistFragment {
            return fragments.get(position)
        }

        override fun getCount(): Int {
            // This count must stay equal to the size of fragments, or getItem goes out of range.
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            val title: String
            title =
                when (position) {
                    // Any position other than 1 falls back to the created-playlist title.
                    0 -> getString(R.string.tv_playlist_created)
                    1 -> getString(R.string.tv_playlist_collected)
                    else -> getString(R.string.tv_playlist_created)
                }
            return title
        }

        /**
         * If the saved pager state cannot be restored, the exception is printed and reported to
         * Monitor with its message and stack trace. The pager then goes on without the restored
         * state.
         */
        override fun restoreState(parcelable: Parcelable?, loader: ClassLoader?) {
            try {
                super.restoreState(parcelable, loader)
            } catch (ex: Exception) {
                ex.printStackTrace()
                ServiceFacade.get(Monitor::class.java)
                    .logActiveReport(
                        "TVPagerAdapterRestoreState",
                        0.5,
                        "warn",
                        "message",
                        ex.message,
                        "stacktrace",
                        ex.stackTrace,
                        "activity:",
                        this
                    )
            }
        }
    }
}
