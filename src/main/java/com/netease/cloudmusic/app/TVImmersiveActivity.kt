/*
 * Shows an ambient screen for one content id: it loads that id's contents off the main thread,
 * shows the first item's titles and cover, tints gradient masks with a color taken from the cover
 * and, outside TV mode, plays the item's video muted and looping. D-pad down from the info view
 * switches to list mode, which animates a panel's height to zero, hides the titles, shows the list
 * fragment and pauses the video. D-pad up from a tab restores the info view. isCoverLoaded and
 * isVideoPrepared let whichever of the cover callback and the video-prepared callback fires second
 * hide the cover. KRouter.inject must run before loadContent so that contentId holds the intent
 * extra.
 */
package com.netease.cloudmusic.app

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.lifecycleScope
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.ImmerSiveContent
import com.netease.cloudmusic.ImmerSiveRepository
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.app.ui.MutedVideoView
import com.netease.cloudmusic.app.ui.TVIconImageView
import com.netease.cloudmusic.bilog.annotation.PageLogAnnotation as BiLogPage
import com.netease.cloudmusic.bilog.event.ElementBuilder as BiLogClient
import com.netease.cloudmusic.bilog.view.BiLogViewHelper
import com.netease.cloudmusic.iot.ViewIds
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.TvImages
import com.netease.cloudmusic.tv.atmosphere.ModeSelectionStore
import com.netease.cloudmusic.tv.tracker.TvTracker
import com.netease.cloudmusic.tv.utils.AppResources
import com.netease.cloudmusic.tv.utils.ThemeColorUtils
import com.netease.cloudmusic.tv.utils.TvModeUtils
import com.netease.cloudmusic.tv.utils.TvPlayerTracker
import com.netease.cloudmusic.utils.IotLogger as AppLogger
import com.netease.cloudmusic.utils.DimenUtils
import com.netease.cloudmusic.utils.FrescoLoader
import com.netease.cloudmusic.utils.ImageUtils
import com.netease.cloudmusic.utils.ScreenUtils
import com.netease.cloudmusic.utils.ViewAnimUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@BiLogPage(path = "page_tv_atmosphere")
class TVImmersiveActivity : BaseActivity() {

    /**
     * Written by the generated injector; getStringExtra returns null when the extra is absent,
     * which replaces this "" default before the repository call.
     */
    @JvmField
    var contentId : String? = ""

    private var currentContent: ImmerSiveContent? = null
    /**
     * Holds one entry per loaded content, in the same order, for the full-screen mode picker.
     */
    private var programs: List<Program>? = null
    private val viewModel: ImmersiveViewModel by viewModels()
    private lateinit var contentView: ConstraintLayout
    /**
     * True in info mode and false in list mode; it decides which D-pad direction
     * handleDirectionKey acts on.
     */
    private var isInfoVisible = true
    private var isCoverLoaded = false
    private var isVideoPrepared = false
    /**
     * Set while list mode is open, so a video that becomes prepared late is paused at once and the
     * end of an animation does not bring back the full-screen button.
     */
    private var isVideoPaused = false
    /**
     * Built in field initializers; the update listener reads contentView only while an animation
     * runs, which is after onCreate assigns it.
     */
    private val hideAnimator: ValueAnimator = configureAnimator(ValueAnimator.ofFloat(0.674f, 0f))
    private val showAnimator: ValueAnimator = configureAnimator(ValueAnimator.ofFloat(0f, 0.674f))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KRouter.inject(this)
        setContentView(R.layout.ac)
        viewModel.setListener(ImmersiveListener())
        contentView = findViewById(ViewIds.immersiveContainer)
        val layer = findViewById<FrameLayout>(ViewIds.resourceContainer)
        val params = layer.layoutParams
        params.height = ScreenUtils.getScreenHeight(this)
        layer.layoutParams = params
        // The list alpha is set in a posted runnable, so the fragment lookup in listView runs
        // after onCreate returns; that getter throws if no fragment carries the tag.
        findViewById<TextView>(ViewIds.resourceTitle).alpha = 0f
        findViewById<TextView>(ViewIds.resourceTitle).post { listView.alpha = 0f }
        loadContent()
        val fullBtn = findViewById<TVIconImageView>(ViewIds.tv_full_screen)
        fullBtn.setOnClickListener { v ->
            ClickTracker.beginClick(v)
            // Full screen needs a current item with a program and a non-empty program list.
            val program = currentContent?.program
            if (null != program && !programs.isNullOrEmpty()) {
                ModeSelectionStore.show(this@TVImmersiveActivity, program, programs, false)
            }
            ClickTracker.endClick(v)
        }
        fullBtn.setImageDrawable(AppResources.getDrawable(R.drawable.a48))
        // The full-screen button starts with focus, so the first D-pad down comes from the info
        // view.
        fullBtn.requestFocus()
        BiLogClient.bind(fullBtn).event("btn_tv_atmosphere_max").policy(ReportPolicy.REPORT_POLICY_CLICK)
        // Paired with the stop in onDestroy under the same key.
        TvTracker.start("ATMOSPHERE_SPACE")
        TvImages.loadBlurred(findViewById(ViewIds.immersiveWave), R.drawable.a1q, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        TvTracker.stop("ATMOSPHERE_SPACE")
        findViewById<MutedVideoView>(ViewIds.immersiveVideo).release()
    }

    override fun onResume() {
        super.onResume()
        // Keeps the video view from taking D-pad focus away from the button and the tabs.
        findViewById<MutedVideoView>(ViewIds.immersiveVideo).isFocusable = false
        findViewById<MutedVideoView>(ViewIds.immersiveVideo).isFocusableInTouchMode = false
        TvPlayerTracker.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Makes the cover view visible again on every start.
        findViewById<View>(ViewIds.immersiveBackground).visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
        findViewById<MutedVideoView>(ViewIds.immersiveVideo).pause()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // When the handler returns true, super is skipped and the key never reaches the focused
        // view.
        return handleKeyEvent(event) || super.dispatchKeyEvent(event)
    }

    private fun handleKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events for up and down are handled; every other event falls through to the
        // default dispatch.
        when (event.action) {
            KeyEvent.ACTION_DOWN -> when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    return handleDirectionKey(View.FOCUS_DOWN)
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    return handleDirectionKey(View.FOCUS_UP)
                }
            }
        }
        return false
    }

    // Down from the info view opens the list without consuming the key; up from a tab closes it.
    private fun handleDirectionKey(direction: Int): Boolean {
        when (direction) {
            View.FOCUS_DOWN -> {
                if (isInfoVisible) {
                    val focused = currentFocus
                    // Down from a view with id oa does not open the list; a null focus does.
                    if (null == focused || focused.id != R.id.oa) {
                        enterListMode()
                    }
                }
            }
            View.FOCUS_UP -> {
                if (!isInfoVisible) {
                    val focused = currentFocus
                    // Only up from a tab closes the list; up from anything else in the list moves
                    // focus normally.
                    if (focused is TabLayout.TabView) {
                        exitListMode()
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun loadContent() {
        lifecycleScope.launch {
            // The repository call runs on the IO dispatcher; the fields it assigns are read on the
            // main thread after withContext returns.
            withContext(Dispatchers.IO) {
                val contents = ImmerSiveRepository.getContents(contentId)
                // A null result and an empty list both leave currentContent null, which leads to
                // the fallback branch below.
                currentContent = contents?.firstOrNull()
                // Example: contents [A with program p, B with no program] gives [p, Program()].
                programs = contents?.map { content -> content.program ?: Program() }
            }
            if (null != currentContent) {
                // Reports an exposure of the cover cell, tagged with the item's trp type and id.
                BiLogClient.bind(findViewById(ViewIds.immersiveVideo)).event("cell_tv_atmosphere_cover").policy(ReportPolicy.REPORT_POLICY_EXPOSURE).build()
                    .params(TvTracker.buildParams(currentContent?.trpType, currentContent?.trpId, null, "ATMOSPHERE_SPACE"))
                    .trpType(currentContent?.trpType).trpId(currentContent?.trpId)
                findViewById<TextView>(ViewIds.immersiveMainTitle).text = currentContent?.longTitle
                findViewById<TextView>(ViewIds.immersiveSubTitle).text = currentContent?.shortTitle
                // Requests the cover cropped to 480×270 dp, converted to pixels.
                val coverUrl = ImageUtils.cropUrl(currentContent?.videoCoverUrl, DimenUtils.dpToPx(480), DimenUtils.dpToPx(270))
                FrescoLoader.loadInto(findViewById(ViewIds.immersiveBackground), coverUrl, object : FrescoLoader.BitmapCallback(this@TVImmersiveActivity) {
                    override fun onSafeFinalBitmapSet(bitmap: Bitmap, bitmapFactory: PlatformBitmapFactory?, executorSupplier: ExecutorSupplier?) {
                        // The guard computes the theme only once, even if the callback fires
                        // again.
                        if (!isCoverLoaded) {
                            // The first extracted color, after adjustment, tints the edge
                            // gradients and the full mask, and is published through
                            // viewModel.themeColor.
                            val maskColor = ThemeColorUtils.adjustColor(ThemeColorUtils.extractColors(bitmap)[0])
                            setThemeColor(maskColor)
                            findViewById<View>(ViewIds.mask).setBackgroundColor(maskColor)
                            viewModel.themeColor.value = maskColor
                            isCoverLoaded = true
                            // If the video prepared first, the cover is hidden now; otherwise the
                            // prepared listener hides it.
                            if (isVideoPrepared) {
                                findViewById<SimpleDraweeView>(ViewIds.immersiveBackground).visibility = View.GONE
                            }
                        }
                    }
                })
                // In TV mode no video plays and the cover stays visible.
                if (!TvModeUtils.isTvMode()) {
                    playVideo(currentContent!!)
                }
            } else {
                // Nothing was loaded, so the wave is hidden and fixed dark colors stand in for the
                // cover and the theme.
                findViewById<SimpleDraweeView>(ViewIds.immersiveWave).visibility = View.INVISIBLE
                findViewById<SimpleDraweeView>(ViewIds.immersiveBackground).setBackgroundColor(Color.parseColor("#2d2d36"))
                setThemeColor(Color.parseColor("#080812"))
            }
        }
    }

    private fun playVideo(content: ImmerSiveContent) {
        findViewById<MutedVideoView>(ViewIds.immersiveVideo).apply {
            setVideoURI(Uri.parse(content.videoUrl))
            // Starts playback before preparation finishes; the prepared listener calls start
            // again.
            this.start()
            setOnPreparedListener { mp ->
                mp.start()
                // List mode may have opened before preparation finished, so the video is paused
                // right away.
                if (isVideoPaused) mp.pause()
                if (isCoverLoaded) {
                    // Hides the cover 500 ms after the video is ready, but only if the cover has
                    // loaded; otherwise the cover callback hides it.
                    this@TVImmersiveActivity.findViewById<SimpleDraweeView>(ViewIds.immersiveBackground).postDelayed({
                        this@TVImmersiveActivity.findViewById<SimpleDraweeView>(ViewIds.immersiveBackground).visibility = View.GONE
                    }, 500)
                }
                isVideoPrepared = true
                mp.isLooping = true
                // Sets both the left and the right channel to zero volume.
                mp.setVolume(0f, 0f)
                // Keeps replaying the opening part of the clip.
                mp.setOnBufferingUpdateListener { _, percent ->
                    val currentPos = this@TVImmersiveActivity.findViewById<MutedVideoView>(ViewIds.immersiveVideo).currentPosition / 1000
                    if (currentPos > 15) {
                        this@TVImmersiveActivity.findViewById<MutedVideoView>(ViewIds.immersiveVideo).seekTo(1500)
                    }
                    AppLogger.log("声临其境", "current: $currentPos  percent: $percent")
                }
            }
        }
    }

    private fun enterListMode() {
        // Shrinks the panel, swaps the info widgets for the list widgets, then pauses the video
        // and records that pause.
        hideAnimator.start()
        ViewAnimUtils.animateVisibility(findViewById(ViewIds.tv_full_screen), false)
        ViewAnimUtils.animateVisibility(findViewById(ViewIds.immersiveMainTitle), false)
        ViewAnimUtils.animateVisibility(findViewById(ViewIds.immersiveSubTitle), false)
        findViewById<SimpleDraweeView>(ViewIds.immersiveWave).alpha = 0f
        ViewAnimUtils.animateVisibility(findViewById(ViewIds.resourceTitle), true)
        ViewAnimUtils.animateVisibility(findViewById(ViewIds.mask), true)
        ViewAnimUtils.animateVisibility(listView, true)
        isInfoVisible = false
        findViewById<MutedVideoView>(ViewIds.immersiveVideo).pause()
        // With this flag set, the hide animator's end listener leaves the full-screen button
        // hidden.
        isVideoPaused = true
    }

    private fun exitListMode() {
        // Reverses enterListMode: it grows the panel, restores the wave to 0.6 alpha, moves focus
        // back to the full-screen button and resumes the video.
        showAnimator.start()
        ViewAnimUtils.animateVisibility(findViewById(ViewIds.immersiveMainTitle), true)
        ViewAnimUtils.animateVisibility(findViewById(ViewIds.immersiveSubTitle), true)
        findViewById<SimpleDraweeView>(ViewIds.immersiveWave).alpha = 0.6f
        ViewAnimUtils.animateVisibility(findViewById(ViewIds.resourceTitle), false)
        ViewAnimUtils.animateVisibility(findViewById(ViewIds.mask), false)
        ViewAnimUtils.animateVisibility(listView, false)
        isInfoVisible = true
        findViewById<TVIconImageView>(ViewIds.tv_full_screen).requestFocus()
        findViewById<MutedVideoView>(ViewIds.immersiveVideo).start()
        // Cleared at once, well before the 500 ms animation ends, so the end listener shows the
        // full-screen button again.
        isVideoPaused = false
    }

    /**
     * Looks up the fragment by tag on every access, so callers must not use it before the fragment
     * is attached.
     */
    private val listView: View
        get() = (supportFragmentManager.findFragmentByTag("immersiveListFragment") as ListSquareFragment).listView

    /**
     * Each frame clones the current constraints of contentView, sets the percent height of uq to
     * the animated value and applies them. Example: halfway through the hide animation the height
     * is 0.337 of the parent.
     */
    private fun configureAnimator(animator: ValueAnimator): ValueAnimator {
        animator.apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                val constraintSet = ConstraintSet()
                constraintSet.clone(contentView)
                constraintSet.constrainPercentHeight(R.id.uq, value)
                constraintSet.applyTo(contentView)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // After a show animation the button comes back; after a hide animation
                    // isVideoPaused is true, so it stays hidden.
                    if (!isVideoPaused) {
                        ViewAnimUtils.animateVisibility(findViewById(ViewIds.tv_full_screen), true)
                    }
                    // Re-reports exposure of the container's views after each transition.
                    BiLogViewHelper.exposeView(contentView)
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}
            })
            this.duration = 500
        }
        return animator
    }

    private fun setThemeColor(baseColor: Int) {
        // Both masks fade from baseColor to the same color at zero alpha, for example 0xFF336699
        // to 0x00336699; the left-right gradient goes on maskVertial and the bottom-top gradient
        // on maskHorizontalTop.
        findViewById<View>(ViewIds.maskVertial).background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(baseColor, ColorUtils.setAlphaComponent(baseColor, 0)))
        findViewById<View>(ViewIds.maskHorizontalTop).background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(baseColor, ColorUtils.setAlphaComponent(baseColor, 0)))
    }

    companion object
}
