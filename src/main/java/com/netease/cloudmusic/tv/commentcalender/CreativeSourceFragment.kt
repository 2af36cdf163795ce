/*
 * Shows a creative splash resource, either an image or a video, delivered through the
 * activity-scoped SplashScreenViewModel, and then closes the host activity. Once the activity is
 * created, the loader result is observed and an ActivityVO is handed to showSplash. showSplash
 * loads a cover image and then either starts playback or starts the countdown timers directly. The
 * base-class timers run back to back: the first lasts five seconds and then animates the tips, and
 * the second counts down the rest of the show time and then finishes the activity. Refresh and
 * visible events from the view model can end the screen early.
 */
package com.netease.cloudmusic.tv.commentcalender

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.core.livedata.observeDefault
import com.netease.cloudmusic.iot.databinding.FragmentOpenSourceBinding
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.commentcalender.bean.ActivityVO
import com.netease.cloudmusic.tv.commentcalender.source.SplashScreenViewModel
import com.netease.cloudmusic.tv.maintab.datasource.MainTabPreloader
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlay
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.OnceValue
import com.netease.cloudmusic.utils.dp2px

open class CreativeSourceFragment: SourceFragmentBase() {

    /**
     * Shared with the host activity, so the loader result and the refresh, visible and event
     * signals belong to the activity, not to this fragment.
     */
    val viewModel: SplashScreenViewModel by activityViewModels()

    /**
     * Casts the base-class binding, so it is only usable between onCreateView and onDestroy,
     * because the base class clears the binding in onDestroy and a cast of null fails.
     */
    val binding2 get() = getBinding() as FragmentOpenSourceBinding

    override fun createViewBinding(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): ViewBinding {
        return FragmentOpenSourceBinding.inflate(inflater, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the view lifecycle owner used by the observers exists and
        // the tip listener is already set.
        observeSplashScreen()
    }

    /**
     * Set when the second timer ends while the fragment is not resumed, so finishing waits for the
     * next onResume.
     */
    private var finishOnResume = false
    override fun onResume() {
        super.onResume()
        if (finishOnResume) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTipViews()
        reportPageExposure()
        // Both views get element ids with policy none; only btnOkReport is later passed to
        // AdTracker.trackView, on the visible event.
        ElementBuilder.newBuilder(binding2.btnOkReport).setElementId("btn_tv_confrim")
            .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
        ElementBuilder.newBuilder(binding2.bottomDivider).setElementId("btn_tv_skip")
            .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
    }

    private fun startCountdown(showTime: Long) {
        // Splits the whole show time into five seconds for the first timer and the rest for the
        // second, floored at zero: showTime 15000 gives 5000 and 10000, and showTime 3000 gives
        // 5000 and 0.
        startTimers(5000, (showTime - 5 * 1000).takeIf { it > 0 } ?: 0)
        // Runs from the first-frame callback, so the cover disappears once video is actually
        // rendering.
        hideCoverImage()
    }

    open fun hideCoverImage() {
        binding2.coverImage.visibility = View.GONE
    }

    open fun reportPageExposure() {

        val parent = view
        ElementBuilder.newBuilder(parent)
            .setPageId("page_tv_appstart")
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
            .setLogicParent("tv_activity")
            .setData(0)
            .createParams()
    }


    open fun observeSplashScreen() {
        viewModel.loader.mediator.observeDefault(
            viewLifecycleOwner,
            handleError = false
        ) { _, splashScreenResBase ->
            IotLogger.recordDebug(getTag4(), "splashScreenResBase load success")
            // Any resource type other than ActivityVO is logged as an error and closes the screen.
            when (val res = splashScreenResBase.splashScreenRes) {
                is ActivityVO -> {
                    showSplash(res)
                }

                else -> {
                    IotLogger.error(getTag4(), "splash screen type error CREATIVE")
                    finishActivity()
                }
            }
        }
        // A refresh only closes the screen once the first timer has ended, because the base class
        // sets the flag there; an earlier refresh is ignored.
        viewModel.refreshEvent.observe(viewLifecycleOwner) {
            if (isTimerFinished()) {
                AdTracker.trackView(binding2.tipTwo)
                finishActivity()
            }
        }
    }

    open fun setupTipViews() {
        // Must run before startTimers, which drives the tips through getListener(); without it
        // those null-safe calls are silently skipped.
        val calendarTipView = CalendarTipView(binding2.tipOne, binding2.tipTwo, 2)
        setListener(calendarTipView)
    }

    open fun startTimers(firstCount: Long, secondCount: Long) {
        viewModel.eventLiveData.postValue(OnceValue(Unit))

        // The tick text is whole seconds by integer division, so 9400 ms left shows "9"; the end
        // of timer one forces "0" before the tips animate.
        initCountDownTimers(
            firstCount,
            secondCount,
            1000,
            {
                // 定时器1结束时回调
                IotLogger.recordDebug(getTag4(), "onTimer1end")
                getListener()?.setCountdownText("0")
                getListener()?.animateTips()
            },
            {
                IotLogger.recordDebug(getTag4(), "onTimer2end")
                // 定时器2结束时回调
                if (isResumed) {
                    activity?.finish()
                } else {
                    finishOnResume = true
                }
            },
            { millisUntilFinished ->
                // 定时器2每次计时回调
                getListener()?.setCountdownText((millisUntilFinished / 1000).toString())
            })
        // Only the first timer is started here; the base class starts the second from the first
        // timer's onFinish.
        getFirstTimer()?.start()

        getListener()?.showFirstTip()

    }

    open fun loadCoverImage(imageUrl: String) {
        // Requests the cover at 960 by 540 dp, scaled by the down-scale factor and converted to
        // pixels.
        val ratio = ImageLoader.limitDownScale(0.7f)
        ImageLoadUtils.loadImage(
            binding2.coverImage, ImageUrlUtils.getImageUrlWithHq(
                imageUrl,
                (960 * ratio).dp2px(),
                (ratio * 540).dp2px(),
                0,
                2
            )
        )
    }

    fun showSplash(
        splashScreenRes: ActivityVO,
        startCallback: (() -> Unit)? = null,
        visibleCallback: (() -> Unit)? = null
    ) {
        startCallback?.invoke()
        loadCoverImage(splashScreenRes.imgUrl)
        // resourceType picks the path: "video", "image", or anything else, which finishes at once.
        if (splashScreenRes.resourceType == "video") {
            // showTime is in seconds, so 15 becomes 15000 ms, which startCountdown later splits.
            val time = splashScreenRes.showTime * 1000L

            // The countdown waits for the first rendered frame, so slow video loading delays the
            // timers instead of shortening the show time. playEndCallback is empty, so the end of
            // the video does not close the screen; the second timer does.
            initPlayer(binding2.root,
                splashScreenRes.videoMute,
                firstFrameCallback = {
                    // 视频第一帧回调
                    startCountdown(time)
                },
                playEndCallback = {
                    // 视频结束回调
                })
            loadVideo(splashScreenRes.resourceUrl)
            MainTabPreloader.preload()
            QuickListenPlay.requestPreload()
        } else if (splashScreenRes.resourceType == "image") {
            // For images the second timer runs the full show time after the five-second first
            // timer: showTime 10 gives 5000 ms and then 10000 ms, 15 seconds in all.
            startTimers(5 * 1000, splashScreenRes.showTime * 1000L)
            MainTabPreloader.preload()
            QuickListenPlay.requestPreload()
        } else {
            IotLogger.error(getTag4(), "ActivityVO type error CREATIVE")
            finishActivity()
        }

        viewModel.visible.observeWithNoStick(
            viewLifecycleOwner
        ) {
            AdTracker.trackView(binding2.btnOkReport)
            // Stores jumpUrl on the shared view model before finishing, so the value is already
            // set when the activity finishes.
            viewModel.tag = splashScreenRes.jumpUrl
            visibleCallback?.invoke()
            finishActivity()
        }

    }

    /**
     * Cancels both timers before finishing, so neither timer's callbacks fire again on a finishing
     * activity.
     */
    fun finishActivity() {
        getFirstTimer()?.cancel()
        getSecondTimer()?.cancel()
        activity?.finish()
    }
}
