/*
 * Creates tab fragments and gives some tabs extra behaviour based on the tab code. The sing zone
 * and sign-in tabs get a hint popup: it is built in onViewCreated, played and fetched on each
 * resume, and entered and then dropped when the view is destroyed. The sing zone tab also gets its
 * own background and reloads when network state changes. It also refreshes adapter position 1 on
 * resume and on every playing-queue change.
 */
package com.netease.cloudmusic.tv.fragment.discovery

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.putBICustomParam
import com.netease.cloudmusic.bilog.putBIId
import com.netease.cloudmusic.bilog.putBIType
import com.netease.cloudmusic.timer.LiveEvents.NetworkState
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.block.GenericHintScene
import com.netease.cloudmusic.tv.signin2.SignInContentFragment
import com.netease.cloudmusic.tv.tabs.TabPagerAdapter
import com.netease.cloudmusic.tv.task.ContentItem
import com.netease.cloudmusic.tv.task.TaskReporter
import com.netease.cloudmusic.utils.PlaybackStateSync

open class SpecialAreaFragment : SelectiveFragment() {

    private var popupManager: GenericHintScene? = null

    companion object {
        @JvmStatic
        fun newInstance(tabCode: String, parentTabCode : String? , pageCode: String,tabName: String, position : Int): SpecialAreaFragment {
            val result: SpecialAreaFragment
            if (tabCode == "TAB_SIGN_IN") {
                result = SignInContentFragment()
            }else {
                result = SpecialAreaFragment()
            }

            val bundle = Bundle()
            bundle.putString("bundleKeyTabCode", tabCode)
            bundle.putString("bundleKeyPageCode", pageCode)
            // When parentTabCode is null, the parent code key is left out of the bundle.
            parentTabCode?.let {
                bundle.putString("bundleKeyTabParentCode", it)
            }
            bundle.putString("bundleKeyTabName", tabName)
            bundle.putInt("bundleKeyTabPosition",position)
            result.arguments = bundle

            return result
        }
    }

    private fun initPopupManager() {
        if (tabCode == "TV_SING_ZONE_CODE") {
            popupManager = GenericHintScene(requireActivity(), viewLifecycleOwner, binding, "tv_k_song", "tv_k_song_popup")
        } else if (tabCode == "TAB_SIGN_IN") {
            popupManager = GenericHintScene(requireActivity(), viewLifecycleOwner, binding, "tv_sign_in", "tv_sign_in_popup")
        }
    }

    private fun showSignInPopup() {
        val contentItem = activity as? ContentItem
        // There is a label only if the host activity is a ContentItem, is enabled and has a
        // non-blank label; otherwise the value is null.
        val substitutedException = contentItem?.takeIf { it.isEnabled == true }?.let {
            it.label?.takeIf { label -> label.isNotBlank() }
        }
        if (substitutedException != null) {
            // When there is a label, the hint is fetched only inside the report callback, with
            // skip-task parameters added to the request map.
            TaskReporter.reportTask(substitutedException) {
                context?.let { ctx ->
                    popupManager?.fetchHint(ctx, LinkedHashMap<String, Any>().apply {
                        popupManager?.putSkipTaskParams(this, true)
                    })
                }
            }
        } else {
            // 没有可上报的任务时直接展示弹窗
            context?.let { popupManager?.fetchHint(it, LinkedHashMap<String, Any>()) }
        }
    }

    private fun applyBackground() {
        if (tabCode == "TV_SING_ZONE_CODE") {
            view?.setBackgroundResource(R.drawable.za)
        }
    }

    /**
     * Caching is turned off when this fragment sits inside the main activity.
     */
    override fun isCacheEnabled(): Boolean {
        return !TabPagerAdapter.isInMainActivity(this)
    }

    override fun getViewDynamicParams(): MutableMap<String, Any> {
        return super.getViewDynamicParams().apply {
            putBIId(arguments?.getString("bundleKeyTabName"))
            putBIType("spm")
            putBICustomParam("s_position", arguments?.getInt("bundleKeyTabPosition"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (tabCode == "TV_SING_ZONE_CODE") {
            // The emitted value is ignored; every emission triggers refreshOnResume.
            NetworkState.state.observeWithNoStick(this, Observer { onAvailable ->
                refreshOnResume()
            })
        }
    }

    override fun onDestroyView() {
        // This runs before popupManager is cleared, so the popup gets its scene call while the
        // view still exists. A new manager is built on the next onViewCreated.
        context?.let { popupManager?.enterScene(it) }
        popupManager = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (tabCode == "TV_SING_ZONE_CODE") {
            context?.let { popupManager?.play(it) }
            // Redraws only the item at adapter position 1 each time the tab resumes.
            mAdapter?.notifyItemRangeChanged(1,1)
            showSignInPopup()
        } else if (tabCode == "TAB_SIGN_IN") {
            context?.let { popupManager?.play(it) }
            showSignInPopup()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyBackground()
        initPopupManager()
        // Every tab except the sing zone registers this fragment as the provider of the parameters
        // from getViewDynamicParams. The sing zone only sets its page id.
        if (tabCode != "TV_SING_ZONE_CODE") {
            ElementBuilder.newBuilder(view).setPageId("page_tv_home_common_subpage")
                .createParams()
                .setProvider(this)
        } else{
            ElementBuilder.newBuilder(view).setPageId("page_tv_ksong")
            PlaybackStateSync.playingQueue.observe(viewLifecycleOwner, Observer {
                // The payload is the list of queued item ids, or null when the queue is null.
                mAdapter?.notifyItemRangeChanged(1, 1, it?.map { m -> m.id })
            })
        }
    }
}
