/*
 * Player dialog that shows a two-tab pager with a mode page and an atmosphere listening page, or
 * only the mode picker when listening is blocked or the device is restricted. An optional mode id
 * from newInstance goes to the mode picker and decides which tab starts selected. The binding from
 * onCreateView is used in onActivityCreated. On each resume, a task from a ContentItem activity
 * may be reported.
 */
package com.netease.cloudmusic.tv.fragment

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.netease.cloudmusic.app.mine.TabFocusListener
import com.netease.cloudmusic.iot.binding.TabPagerBinding
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectDialogV3
import com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.TvSelectAtmosphereDialogV2
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.tv.task.ContentItem
import com.netease.cloudmusic.tv.task.TaskReporter

class UnionModeSelectDialog : TVPlayerModeDialogBase() {

    private var binding: TabPagerBinding? = null
    private val requireBinding get() = binding!!

    companion object {
        /**
         *  受限设备且 API 28 以下
         */
        fun isLegacyDeviceRestricted(activity: Activity?): Boolean {
            // True only when the device is low-end and the API level is 27 or lower.
            return AppUtils.isLowEndDevice() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P
        }

        fun newInstance(modeId: Long): UnionModeSelectDialog {
            return UnionModeSelectDialog().apply {
                arguments = Bundle().apply {
                    putLong("MODE_ID", modeId)
                }
            }
        }
    }


    /**
     *  判断是否显示皮肤与氛围听的 tab
     */
    private fun isTabModeAllowed(): Boolean {
        val activity = activity
        // For example, a low-end device on API 27 gives false, as does any device with atmosphere
        // listening blocked.
        return !(FunctionBlockManager.isAtmosListenBlocked() || isLegacyDeviceRestricted(activity))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bundle.getLong gives 0 for a missing key, so -1 comes only from null arguments or a
        // caller passing -1. It means no mode is preselected.
        val modeId = arguments?.getLong("MODE_ID") ?: -1L

        if (isTabModeAllowed()) {
            // With this behavior only the shown page reaches the resumed state. getItem is called
            // only for positions whose fragment childFragmentManager does not already hold.
            requireBinding.viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int = 2

                override fun getItem(position: Int): Fragment {
                    return when (position) {
                        0 -> ModeSelectDialogV3().apply {
                            if (modeId != -1L) setSelectedModeId(modeId)
                        }
                        else -> TvSelectAtmosphereDialogV2()
                    }
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return if (position == 0) "皮肤" else "氛围听"
                }
            }
            requireBinding.tabLayout.setupWithViewPager(requireBinding.viewPager)
            requireBinding.tabLayout.setCustomListener(TabFocusListener(requireBinding.tabLayout, requireBinding.viewPager))
            requireBinding.tabLayout.setDefaultFakeBold(true)

            var selectedIndex = 0
            // For example, newInstance(-1) with listening enabled opens on the atmosphere page.
            // Any real mode id keeps the mode page, so the preselected mode is shown.
            if (AtmosphereListenHelper.isListenEnabled() && modeId == -1L) {
                selectedIndex = 1
                requireBinding.viewPager.currentItem = selectedIndex
            }
            // Posted so selection and focus run after the pending layout pass.
            requireBinding.tabLayout.post {
                requireBinding.tabLayout.getTabAt(selectedIndex)?.apply {
                    select()
                    view.requestFocus()
                }
            }
        } else {
            requireBinding.tabLayout.isVisible = false
            requireBinding.viewPager.isVisible = false

            // The mode picker goes straight into frameLayout. commitAllowingStateLoss commits even
            // after state was saved, but then the change is not restored.
            childFragmentManager.beginTransaction().apply {
                replace(requireBinding.frameLayout.id, ModeSelectDialogV3().apply {
                    if (modeId != -1L) setSelectedModeId(modeId)
                })
            }.commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TabPagerBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Null when the activity is not a ContentItem, and then nothing is reported.
        val paramFromTask = (activity as? ContentItem)
        handleTaskParam(paramFromTask)
    }

    private fun handleTaskParam(paramFromTask: ContentItem?) {
        if (paramFromTask != null) {
            val isEnabled = paramFromTask.isEnabled
            val label = paramFromTask.label
            val message = "paramFromTask: $isEnabled, $label"
            if (isEnabled && label.isNotBlank()) {
                // The current song is captured before reporting. The hint is shown only if a song
                // was playing and a menu controller exists. playbackSession throws if there is no
                // presenter.
                val music = playbackSession.currentMusic
                TaskReporter.reportTask(label) {
                    if (music != null) playerController?.showMusicHint(music)
                }
            }
        }
    }
}
