/*
 * Settings screen showing three tabbed pages in a ViewPager, with route parameters injected from
 * its Intent. onCreate injects first, builds the pager, optionally selects a starting tab, starts
 * config loading and shows a hint scene that onDestroy dismisses. As a ContentItem, it reports
 * fromTask through isEnabled and taskKey as its label. isEnabled and consumeAction each reset
 * their value after one read.
 */
package com.netease.cloudmusic.app.activity

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.iot.binding.SettingTabPagerBinding
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.tv.block.SettingHintScene
import com.netease.cloudmusic.about.AboutFragment
import com.netease.cloudmusic.tv.setting.CommonQuestionFragment
import com.netease.cloudmusic.tv.setting.PlayOptionFragment
import com.netease.cloudmusic.tv.setting.viewmodel.SettingConfigViewModel
import com.netease.cloudmusic.tv.task.ContentItem
import kotlin.jvm.JvmField

@PageTrack(path = "page_tv_settings")
class TVSettingActivity : BaseActivity(), ContentItem {

    /**
     * Zero-based tab index. Only values above 0 trigger selection, since the ViewPager starts on
     * page 0.
     */
    @JvmField
    var selectTab = 0

    @JvmField
    var fromTask = false

    private lateinit var binding: SettingTabPagerBinding
    private val viewModel: SettingConfigViewModel by viewModels()
    var focusHelper: SettingHintScene? = null
        private set

    @JvmField
    var taskKey: String? = ""

    @JvmField
    var action: String? = ""

    //读取后重置标记
    override fun isEnabled(): Boolean {
        // With fromtask=true at launch, the first call returns true and every later call returns
        // false.
        return fromTask.also { fromTask = false }
    }

    override fun getLabel(): String? {
        return taskKey
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the selectTab check below, which reads the injected field.
        KRouter.inject(this)
        binding = SettingTabPagerBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            it.viewPager.adapter = SettingPagerAdapter(supportFragmentManager)
            // Keeps two pages alive on each side, so with three pages all fragments stay attached.
            it.viewPager.offscreenPageLimit = 2
            it.tabLayout.setupWithViewPager(it.viewPager)
        }

        if (selectTab > 0) {
            // An index past the last tab gives null and is ignored.
            binding.tabLayout.getTabAt(selectTab)?.let {
                // Posted so selection and focus run after the tab view is attached.
                // requestFocusFromTouch is the fallback when plain requestFocus is refused.
                it.view.post {
                    it.select()
                    if (!it.view.requestFocus()) {
                        it.view.requestFocusFromTouch()
                    }
                }
            }
        }
        viewModel.loadConfig()

        focusHelper = SettingHintScene(this, binding).also { it.showHint(this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        focusHelper?.dismissHint(this)
    }

    fun requestTabFocus(): Boolean {
        return binding.tabLayout.requestFocus() || binding.tabLayout.requestFocusFromTouch()
    }

    fun consumeAction(): String? {
        val taskAction = action
        // Reset to an empty string, so a second call returns "" rather than the same action.
        action = ""
        return taskAction
    }

    private inner class SettingPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        /**
         * Each fragment is created once per adapter and returned by index. getCount's 3 must match
         * this list's size.
         */
        private val fragments =
            listOf<Fragment>(PlayOptionFragment(), CommonQuestionFragment(), AboutFragment())

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Any position other than 0 or 1 gets the about title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> getString(R.string.setting_play_options)
                1 -> getString(R.string.setting_common_problem)
                else -> getString(R.string.setting_about)
            }
        }

        override fun getCount(): Int {

            return 3
        }

        /**
         * A failing restore is printed and reported to Monitor with its message and stack trace
         * instead of propagating.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            try {
                super.restoreState(state, loader)
            } catch (e: Exception) {
                e.printStackTrace()
                ServiceFacade.get(
                    Monitor::class.java
                ).logActiveReport("TVPagerAdapterRestoreState",0.5,
                    "warn", "message", e.message, "stacktrace", e.stackTrace, "activity:", this)
            }
        }
    }
}
