/*
 * Drives a TV carousel made of a focusable item strip (selectFlipper), a preview area
 * (previewFlipper) and a more button. For guests the preview area shows posters, and for other
 * users it shows videos. Auto-advance is a Runnable that reposts itself, and it runs only while
 * four flags all hold: window visible, host fragment visible, started, and screen unlocked.
 * updateRunning3 recomputes those flags after every change and posts or cancels the task. setData
 * swaps the list and resyncs both flippers, and D-pad left and right flip manually and restart the
 * countdown. Attaching registers the screen receiver and builds the preview views once.
 */
package com.netease.cloudmusic.tv.topvideo.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.iot.binding.PreviewFlipperBinding
import com.netease.cloudmusic.iot.binding.VideoBackgroundBinding
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.base.TvFragmentBase
import com.netease.cloudmusic.tv.topvideo.ui2.LivePosterHelper
import com.netease.cloudmusic.tv.topvideo.ui2.PreviewVideoHelper
import com.netease.cloudmusic.tv.topvideo.ui2.SelectFlipper2
import com.netease.cloudmusic.tv.ui.GradientLayerFactory
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.utils.IotLogger

class TopVideoFlipper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    private val tag = "TopVideoFlipper"

    /**
     * Starts with four default TopVideoVo entries, so the index getters below have a non-zero size
     * before setData replaces the list. The setter is private, so setData is the only way to
     * change the list from outside.
     */
    var mDataList: MutableList<TopVideoVo> = mutableListOf(TopVideoVo(), TopVideoVo(), TopVideoVo(), TopVideoVo())
        private set

    /**
     * Auto-switch interval in ms: 3000 for guests and 15000 otherwise, read once at construction.
     */
    private val mDelay: Long = if (TvUtils.isGuest()) 3000 else 15000
    private var mVisible: Boolean = false   //是否在屏幕上
    private var mFragmentVisible: Boolean = true   //所在Fragment是否可见
    private var mStarted: Boolean = false   //是否设置started
    private var mRunning: Boolean = false   //是否在运行
    private var mPreviewInit: Boolean = false   //是否初始化过预览组件
    /**
     * When true, onAttachedToWindow calls start(), so the carousel begins running without an
     * explicit start call.
     */
    private var mAutoStart = true
    private var mUserPresent = true  //是否在前台,未锁屏
    private val mGradientColor = Color.parseColor("#080812")

    var onItemClick: ((View) -> Unit)? = null
    var onMoreClick: ((View) -> Unit)? = null

    /**
     * Inflates the layout into this view itself; its click, focus and gradient setup happens in
     * the init block below.
     */
    val binding = PreviewFlipperBinding.inflate(LayoutInflater.from(context), this)

    init {
        binding.selectFlipper.setOnClickListener {
            ClickTracker.beginClick(it)
            onItemClick?.invoke(this)
            ClickTracker.endClick(it)
        }
        binding.button.setOnClickListener {
            ClickTracker.beginClick(it)
            onMoreClick?.invoke(this)
            ClickTracker.endClick(it)
        }
        // The border alpha target is set before initItemStatus, so item states are applied with
        // the new target. While either flipper is animating, the reset is deferred 400 ms through
        // TopVideoFlipperFocusTask instead of running at once.
        binding.selectFlipper.setOnFocusChangeListener { v, hasFocus ->
            if (v !is SelectFlipper2) {
                return@setOnFocusChangeListener
            }
            if (hasFocus) {
                v.updateBorderAlphaEnd(AnimatedFadeLayout.MAX_ALPHA)
            } else {
                v.updateBorderAlphaEnd(AnimatedFadeLayout.MIN_ALPHA)
            }
            if (isAnimating()) {
                v.postDelayed(TopVideoFlipperFocusTask(v), 400L)
            } else {
                v.initItemStatus()
            }
        }

        //渐变阴影
        binding.topDivider.background = GradientLayerFactory.createInterpolatedGradient(
            mGradientColor,
            GradientDrawable.Orientation.BOTTOM_TOP
        )
        binding.bottomDivider.background = GradientLayerFactory.createInterpolatedGradient(
            mGradientColor,
            GradientDrawable.Orientation.LEFT_RIGHT
        )
    }

    val currentItemIndex: Int
        get() = binding.selectFlipper.mCurrentPosition

    /**
     * Wraps forward. With 4 items and current 3, (3 + 1 + 4) % 4 = 0. Adding size keeps the
     * dividend non-negative, and an empty list throws ArithmeticException here.
     */
    val previousItemIndex: Int
        get() = (currentItemIndex + 1 + mDataList.size) % mDataList.size

    /**
     * Wraps backward. With 4 items and current 0, (0 - 1 + 4) % 4 = 3. showNext uses this index
     * together with selectFlipper.flipToPrevious.
     */
    val nextItemIndex: Int
        get() = (currentItemIndex - 1 + mDataList.size) % mDataList.size

    val selectFlipper: View
        get() = binding.selectFlipper

    val moreBtn: View
        get() = binding.button

    /**
     * showNext and showPrevious check this and ignore a new flip while either animator is running.
     * The focus listener checks it to decide whether to defer the item reset.
     */
    private fun isAnimating(): Boolean {
        return binding.selectFlipper.animatorIsRunning || binding.previewFlipper.animatorIsRunning
    }

    private fun setupPreview() {
        // Resolves the enclosing TvFragmentBase, which requires this view to sit inside a
        // fragment's view hierarchy; otherwise findFragment throws. It is called from
        // onAttachedToWindow, once the hierarchy is in place.
        val mFragment = FragmentManager.findFragment<TvFragmentBase>(this)
        // Guests get two full-size image views driven by LivePosterHelper, and other users get two
        // inflated video backgrounds driven by PreviewVideoHelper. Either way previewFlipper
        // receives two views plus their helpers.
        if (TvUtils.isGuest()) {
            val guestImage1 = SimpleDraweeView(context)
            guestImage1.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val guestImage2 = SimpleDraweeView(context)
            guestImage2.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            binding.previewFlipper.setViews(
                guestImage1,
                guestImage2,
                LivePosterHelper(guestImage1, mFragment),
                LivePosterHelper(guestImage2, mFragment)
            )
        } else {
            val guestVideo1 = VideoBackgroundBinding.inflate(LayoutInflater.from(context), null, false)
            val guestVideo2 = VideoBackgroundBinding.inflate(LayoutInflater.from(context), null, false)
            binding.previewFlipper.setViews(
                guestVideo1.root,
                guestVideo2.root,
                PreviewVideoHelper(guestVideo1, mFragment),
                PreviewVideoHelper(guestVideo2, mFragment)
            )
        }
        // Fragment visibility feeds the running flags: needPlay becomes mFragmentVisible, and
        // auto-switch is re-evaluated without resetting the countdown.
        FragmentListenerBinder(mFragment)
            .addListener { needPlay ->
                mFragmentVisible = needPlay
                updateRunning3(false)
            }
        // Marks setup as done, so reattaching does not create a second set of preview views or a
        // second fragment listener.
        mPreviewInit = true
    }

    /**
     * Returns true only for a direct child that is a HintContainer whose layoutView is non-null,
     * has at least one child and is focusable. A null or empty layoutView is skipped.
     */
    private fun hasFocusableHint(group: ViewGroup): Boolean {
        for (i in 0..<group.childCount) {
            val child = group.getChildAt(i)
            if (child !is HintContainer) continue
            if ((child.layoutView?.childCount ?: 0) == 0) continue
            if (child.layoutView?.isFocusable == true) return true
        }
        return false
    }

    fun showNext() {
        if (isAnimating()) {
            return
        }
        // The strip flips first, and the preview update after it runs inside runCatching. An empty
        // list or an index error therefore leaves the strip flipped but the preview and text
        // unchanged, and no exception escapes.
        binding.selectFlipper.flipToPrevious()
        runCatching {
            val nextData = mDataList[nextItemIndex]
            setVideoInfo(nextData)
            binding.previewFlipper.setNextSrc(nextData.liveModel)
            binding.previewFlipper.showNextView()
        }
    }

    fun showPrevious() {
        if (isAnimating()) {
            return
        }
        // Mirror of showNext: the strip calls flipToNext, then the item at previousItemIndex is
        // loaded into the preview and text.
        binding.selectFlipper.flipToNext()
        runCatching {
            val previousData = mDataList[previousItemIndex]
            setVideoInfo(previousData)
            binding.previewFlipper.setNextSrc(previousData.liveModel)
            binding.previewFlipper.showNextView()
        }
    }

    /**
     * The single place that decides whether the auto-switch task is scheduled. With isReset false
     * it acts only on a change: turning on posts the task once after mDelay, turning off removes
     * it, and mRunning records the new state. With isReset true it only restarts the countdown
     * when already running. For example, a right press 10 s into a 15 s wait moves the next auto
     * flip to 15 s after the press.
     */
    private fun updateRunning3(isReset: Boolean) {
        val run: Boolean = mVisible && mFragmentVisible && mStarted && mUserPresent
        if (isReset) {
            if (run && run == mRunning) {
                removeCallbacks(mAutoSwitchTask)
                postDelayed(mAutoSwitchTask, mDelay)
            }
        } else if (run != mRunning) {
            if (run) {
                postDelayed(mAutoSwitchTask, mDelay)
            } else {
                removeCallbacks(mAutoSwitchTask)
            }
            mRunning = run
        }
        // Logs the flags and the caller's stack trace on every call, including every manual key
        // flip.
        IotLogger.info(tag, "updateRunning() mVisible=$mVisible, mStarted=$mStarted, mUserPresent=$mUserPresent, mRunning=$mRunning")
        IotLogger.recordDebug(tag, Log.getStackTraceString(Throwable()))
    }

    fun start() {
        mStarted = true
        updateRunning3(false)
    }

    fun stop() {
        mStarted = false
        updateRunning3(false)
    }

    /**
     * Reposts itself after each showNext, forming the auto-switch loop, and the mRunning check
     * ends the loop if it fires after running turned off. It is initialized after the init block,
     * so calling updateRunning3 from init would find this field still null.
     */
    private val mAutoSwitchTask: Runnable = object : Runnable {
        override fun run() {
            if (mRunning) {
                showNext()
                postDelayed(this, mDelay)
            }
        }
    }

    /**
     * SCREEN_OFF pauses auto-switch, and only USER_PRESENT, sent after unlock, resumes it. Other
     * actions are ignored.
     */
    private val mScreenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_OFF -> {
                    mUserPresent = false
                    updateRunning3(false)
                }

                Intent.ACTION_USER_PRESENT -> {
                    mUserPresent = true
                    updateRunning3(false)
                }
            }
        }
    }

    override fun getAccessibilityClassName(): CharSequence {
        return TopVideoFlipper::class.java.getName()
    }

    /**
     * 左右键切换条目；焦点在更多按钮上按右键或下键时，
     * 若提示区可见且有可获焦的提示，则把焦点交给提示区
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only key-down events are handled here; key-up and null events go straight to default
        // dispatch.
        if (event == null || event.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }

        val keyCode = event.keyCode

        // With the strip focused, left and right flip manually and restart the countdown. The
        // event is consumed even when isAnimating turned the flip into a no-op.
        if (focusedChild == binding.selectFlipper) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                showPrevious()
                updateRunning3(true)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                showNext()
                updateRunning3(true)
                return true
            }
        } else if (focusedChild == binding.button) {
            // From the more button, right or down moves focus into the hint container only when it
            // is visible and holds a focusable hint. Otherwise default dispatch handles the key.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                val hintContainer = binding.root.rootView.findViewById<ViewGroup>(R.id.v5)
                if (hintContainer.visibility != VISIBLE) {
                    return super.dispatchKeyEvent(event)
                }
                if (!hasFocusableHint(hintContainer)) {
                    return super.dispatchKeyEvent(event)
                }
                hintContainer.requestFocus()
                return true
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val screenFilter = IntentFilter()
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenFilter.addAction(Intent.ACTION_USER_PRESENT)
        // Delivered on this view's handler. It is registered on every attach and paired with the
        // unregister in onDetachedFromWindow.
        context.registerReceiver(mScreenReceiver, screenFilter, null, handler)

        if (mAutoStart) {
            start()
        }

        // Preview views are built only on the first attach, because setupPreview needs the
        // fragment hierarchy that exists once the view is attached.
        if (!mPreviewInit) {
            setupPreview()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Any visibility other than VISIBLE counts as off screen and pauses auto-switch.
        mVisible = (visibility == VISIBLE)
        updateRunning3(false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing mVisible makes updateRunning3 compute run as false and remove any pending
        // auto-switch task.
        mVisible = false
        context.unregisterReceiver(mScreenReceiver)
        updateRunning3(false)
    }

    fun setData(topVideoList: MutableList<TopVideoVo>) {
        // Stopping first cancels any pending auto-switch while the list is swapped, and start() at
        // the end posts a fresh full delay if the other flags allow. The caller's list object
        // itself is stored, so the caller's later changes to it show here.
        stop()
        mDataList = topVideoList
        binding.selectFlipper.setData(mDataList)

        //列表为空时取模会抛异常
        runCatching {
            // Maps the strip's current position into the new list. For example, after shrinking to
            // 3 items from position 5, (5 + 3) % 3 = 2.
            val index = (currentItemIndex + mDataList.size) % mDataList.size
            val topVideoVo = mDataList[index]
            binding.previewFlipper.setCurrentSrc(topVideoVo.liveModel)
            setVideoInfo(topVideoVo)
        }

        start()
    }

    private fun setVideoInfo(topVideoVo: TopVideoVo) {
        val descriptionText = binding.descriptionText
        // Measures the title at the current text size against the layout-param width. A wider
        // title gets size 27, otherwise 32, in sp units of setTextSize(float).
        if (descriptionText.getPaint().measureText(topVideoVo.liveModel.title)
            > descriptionText.getLayoutParams().width
        ) {
            descriptionText.setTextSize(27f)
        } else {
            descriptionText.setTextSize(32f)
        }
        // liveModel.title goes into descriptionText and liveModel.desc into titleText.
        descriptionText.setText(topVideoVo.liveModel.title)
        val titleText = binding.titleText
        titleText.setText(topVideoVo.liveModel.desc)
    }

    fun setOnChangeSuccess(onItemChangeEnd: (Int) -> Unit) {
        // Forwards the callback to the strip, which passes it an Int when an item change ends.
        binding.selectFlipper.onItemChangeEnd = onItemChangeEnd
    }
}
