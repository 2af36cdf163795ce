/*
 * Shows the home page's top video card as a Leanback presenter. onCreateViewHolder inflates a
 * TopVideoBinding, adds a hint popup to its focus layout and registers exposure tracking for the
 * card, the more button and the cover. onBindViewHolder wires the flipper's callbacks to open a
 * video, route to the video square and send click or exposure events through VideoReporter. The
 * video list comes from the activity-scoped DiscoveryViewModel: attaching a view subscribes an
 * observer, each emission is filtered, numbered and pushed into the flipper, and detaching removes
 * the observer. Only one observer slot exists, so only the most recently attached holder receives
 * data.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.iot.binding.TopVideoBinding
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.base.TvFragmentBase
import com.netease.cloudmusic.tv.bean.Content
import com.netease.cloudmusic.tv.bean.FirstSightContent
import com.netease.cloudmusic.tv.bean.LiveModel
import com.netease.cloudmusic.tv.discovery.DiscoveryViewModel
import com.netease.cloudmusic.tv.fragment.DiscoveryContentFragment
import com.netease.cloudmusic.tv.topvideo.ui.TopVideoFlipper
import com.netease.cloudmusic.tv.topvideo.ui.TopVideoVo
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.IotLogger as Logger
import com.sankuai.waimai.router.core.UriRequest
import com.netease.cloudmusic.module.hint.view.popup.HintPopups
import java.util.Arrays

class FirstSightPresenter(
    private val context: TvFragmentBase
) : ImageBasePresenter() {

    /**
     * The one observer slot shared by every holder; it is replaced on each attach and unregistered
     * on detach.
     */
    private var liveDataObserver: Observer<List<LiveModel>>? = null
    /**
     * The view model is scoped to the hosting activity, so requireActivity makes the fragment's
     * attachment a precondition for constructing this presenter.
     */
    private val viewModel = ViewModelProvider(context.requireActivity()).get(DiscoveryViewModel::class.java)
    private val TAG = "TypeFirstSightContentPresenter2"

    class FirstSightViewHolder(val binding: ViewBinding) : ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        (holder as? FirstSightViewHolder)?.binding?.let { binding ->
            if (binding !is TopVideoBinding) return@let
            // Other binding or item types are skipped without binding; the item's own contents are
            // not read, since the list arrives through the observer.
            if (item !is FirstSightContent) return@let

            binding.flipper.onItemClick = { view: View ->
                if (view is TopVideoFlipper) {
                    try {
                        // The flipper's current index selects from its own data list, so an empty
                        // or stale list throws IndexOutOfBoundsException, which is logged below.
                        val liveModel = view.mDataList[view.currentItemIndex].liveModel
                        // A null target URL skips navigation, but the click is still reported.
                        liveModel.targetUrl?.run {
                            UrlRedirector.openUrl(view.context, this)
                        }
                        VideoReporter.reportVideoClick(binding.flipper.selectFlipper, liveModel)
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                        Logger.e(TAG, "open video error")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            binding.flipper.onMoreClick = { view: View ->
                if (view is TopVideoFlipper) {
                    try {
                        // Routes to the video square with an empty extInfo extra; any routing
                        // failure is only logged.
                        KRouter.route(
                            UriRequest(view.context, RouterUris.buildUri(Arrays.asList("video/square")))
                                .putExtra("extInfo", "")
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.e(TAG, "open VideoSquareActivity error")
                    }
                }
            }

            // Each completed page change reports an exposure for the newly shown item; failures
            // are logged and otherwise ignored.
            binding.flipper.setOnChangeSuccess { newIndex ->
                try {
                    val liveModel = binding.flipper.mDataList[newIndex].liveModel
                    VideoReporter.reportVideoView(binding.flipper.selectFlipper, liveModel)
                } catch (t: Throwable) {
                    Logger.e(TAG, "DataReport.videoCardExpose error")
                }
            }
        }
    }

    /**
     * reportExposure tags views once when the holder is created, while the other two attach
     * per-video params to the cover view and send a click or exposure event.
     */
    object VideoReporter {
        fun reportExposure(binding: TopVideoBinding) {
            ElementBuilder.newBuilder(binding.root)
                .setElementId("mod_tv_homepage_video")
                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)

            ElementBuilder.newBuilder(binding.flipper.moreBtn)
                .setElementId("btn_tv_view_more")
                .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)

            ElementBuilder.newBuilder(binding.flipper.selectFlipper)
                .setElementId("cell_tv_homepage_video_cover")
                .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
        }

        /**
         * The params are set on the view before the event is built from that same view, so the
         * event carries them. Type 2 maps to "mlog" and every other type to "mv".
         */
        fun reportVideoClick(view: View, liveModel: LiveModel) {
            ElementBuilder.newBuilder(view)
                .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
                .createParams()
                .setCid(liveModel.id)
                .setCtype(if (liveModel.type == 2) "mlog" else "mv")
                .setPosition(liveModel.biPosition)
                .setCalg(liveModel.alg)
                .setTraceId(Content.getXHeaderTraceId())

            EventBuilder
                .newClickEvent()
                .setData(view)
                .send()
        }

        fun reportVideoView(view: View, liveModel: LiveModel) {
            ElementBuilder.newBuilder(view)
                .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
                .createParams()
                .setCid(liveModel.id)
                .setCtype(if (liveModel.type == 2) "mlog" else "mv")
                .setPosition(liveModel.biPosition)
                .setCalg(liveModel.alg)
                .setTraceId(Content.getXHeaderTraceId())

            EventBuilder
                .newExposure()
                .setData(view)
                .send()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val binding = TopVideoBinding.inflate(LayoutInflater.from(parent?.context), parent, false)

        // A null parent yields a null popup; clipping is turned off so the popup can draw beyond
        // its own bounds.
        val hintPopup = parent?.context?.let {
            HintPopups
                .createFramePopup(it, "multi_terminal_reconnect_info", "tv_home")
                .apply {
                    clipChildren = false
                    layoutView?.clipChildren = false
                }
        }

        binding.focusLayout.addView(hintPopup)
        // When the context is a DiscoveryContentFragment, the page exposure is reported once that
        // fragment reaches the resumed state.
        Logger.i(TAG, "onCreateViewHolder")
        (context as? DiscoveryContentFragment)?.lifecycleScope?.launchWhenResumed {
            (context as? DiscoveryContentFragment)?.reportPageExposure()
        }

        VideoReporter.reportExposure(binding)

        return FirstSightViewHolder(binding)
    }

    private fun publishLiveModel(holder: Presenter.ViewHolder?, liveModels: List<LiveModel>) {
        (holder as? FirstSightViewHolder)?.binding?.let { binding ->
            if (binding !is TopVideoBinding) return@let
            // For types [0, -1, 2, 1], the -1 entry is dropped and the remaining three get
            // positions 1, 2 and 3 in their incoming order; the list is then reversed, so the
            // flipper holds positions [3, 2, 1]. The positions are written onto the LiveModel
            // objects themselves.
            binding.flipper.setData(
                liveModels.filter { it.type != -1 }
                    .map {
                        TopVideoVo(it)
                    }.also {
                        // Reported positions start at 1
                        it.forEachIndexed { index, item ->
                            item.liveModel.biPosition = index + 1
                        }
                    }
                    .reversed()
                    .toMutableList()
            )

        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder?) {
        super.onViewAttachedToWindow(holder)
        // Any earlier observer is removed and a new one bound to the attached holder takes its
        // place.
        liveDataObserver?.also {
            viewModel.distinctLiveModels.removeObserver(it)
        }
        // The observer captures this holder, so emissions go to the holder attached most recently.
        liveDataObserver = Observer<List<LiveModel>> {
            publishLiveModel(holder, it)
        }
        // Tied to the fragment's view lifecycle, so the registration also ends when the fragment's
        // view is destroyed.
        viewModel.distinctLiveModels.observe(context.viewLifecycleOwner, liveDataObserver!!)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The field keeps its reference, and the next attach removes the same observer again
        // before replacing it.
        liveDataObserver?.also {
            viewModel.distinctLiveModels.removeObserver(it)
        }
    }
}
