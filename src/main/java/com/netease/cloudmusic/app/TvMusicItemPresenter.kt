/*
 * Binds one row of a TV music list. Subclasses fill in song info, artwork and extras, while this
 * base handles focus, key moves within the row, text dimming and the indicator that shows a
 * number, a play icon or a playing animation. The row has three focus targets: the left view, the
 * kSong button and the more button. Focus lives on the row itself, and focusedView records which
 * target the DPAD keys act on; renderers flip each target's selected state as keys move it. The
 * playing animation is loaded once through the image loader and cached for later restarts.
 */
package com.netease.cloudmusic.app

import android.graphics.drawable.Animatable
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.app.ui.TVMarqueeTextView
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusConstraintLayout
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.LoopCountAnimationBackend
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView
import com.netease.cloudmusic.utils.ImageLoadUtils

/**
 * Every child is looked up again through findViewById on each call, so itemView must hold all the
 * ResourceIds views used below.
 */
abstract class TvMusicItemPresenter<T>(val itemView: View) {

    /**
     * Set only by the image-load callback, so it stays null until the first load finishes; until
     * then each showSongPlaying call requests another load.
     */
    private var playingAnimation: Animatable? = null
    /**
     * The target that DPAD and enter keys act on. It is set to left_view when the row gains focus
     * and to null when the row loses it.
     */
    var focusedView: View? = null
    private var hasMultiTrack = false
    protected val focusManager = FocusEffects.HighlightHelper(4, false)

    /**
     * When false, the row does no in-row key handling: a click anywhere on the row is forwarded to
     * left_view, and moreFrame is not toggled on focus.
     */
    protected open val isKeyNavEnabled: Boolean = true

    /**
     * Each bind installs the key, click and focus listeners again, so a recycled view's handlers
     * capture the new item.
     */
    open fun bind(item: T) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemView.setClipToOutline(false)
        }
        setupFocusNavigation(item)
        bindSongInfo(item)
        updatePlayingIndicator(item)
        bindArtwork(item)
        updateTextColors(item)
        bindExtras(item)
    }

    fun setupFocusNavigation(item: T) {
        // Only a MusicInfo item can count as multitrack; any other item type, or a blocked K-song
        // function, hides the kSong button.
        hasMultiTrack = (item as? MusicInfo)?.isHasMultiTrack == true && !FunctionBlockManager.isKSongBlocked()
        
        itemView.findViewById<AppCompatImageView>(ResourceIds.kSongBtn).visibility =
            if (hasMultiTrack) View.VISIBLE else View.GONE
        
        // List order is the left-to-right navigation order and must match renderers index for
        // index: 0 is the left view, 1 kSong, 2 more.
        val focusables = listOf<View?>(
            itemView.findViewById<ConstraintLayout>(ResourceIds.left_view),
            itemView.findViewById<AppCompatImageView>(ResourceIds.kSongBtn),
            itemView.findViewById<AppCompatImageView>(ResourceIds.moreBtn)
        )

        val renderers = listOf<(Boolean, T) -> Unit>(
            ::renderLeftViewBg, 
            ::renderKSongBg, 
            ::renderMoreBg
        )

        if (isKeyNavEnabled) {
            // Only ACTION_DOWN is handled; returning true consumes the key, and returning false
            // leaves it to normal focus search.
            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        // Enter is consumed even when focusedView is null, in which case nothing
                        // is clicked.
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            // 模拟点击当前焦点的视图
                            focusedView?.let { view ->
                                view.performClick()
                            }
                            return@setOnKeyListener true
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // 同一行向左切换到下一个可见的视图
                            val currentIndex = focusables.indexOf(focusedView)
                            var nextEnabledIndex = currentIndex - 1
                            while (nextEnabledIndex >= 0) {
                                val candidate = focusables[nextEnabledIndex]
                                if (candidate?.visibility == View.VISIBLE) {
                                    focusedView = candidate
                                    renderers[currentIndex](false, item)
                                    renderers[nextEnabledIndex](true, item)
                                    return@setOnKeyListener true
                                }
                                nextEnabledIndex--
                            }
                            return@setOnKeyListener false
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // 同一行向右切换到下一个可见的视图
                            val currentIndex = focusables.indexOf(focusedView)
                            var nextEnabledIndex = currentIndex + 1
                            // The lower bound makes a currentIndex of -1 start at 0 and exit at
                            // once, so an unset focusedView never consumes a right press; from
                            // index 2 the loop is skipped too.
                            while (nextEnabledIndex > 0 && nextEnabledIndex < focusables.size) {
                                val candidate = focusables[nextEnabledIndex]
                                if (candidate?.visibility == View.VISIBLE) {
                                    focusedView = candidate
                                    renderers[currentIndex](false, item)
                                    renderers[nextEnabledIndex](true, item)
                                    return@setOnKeyListener true
                                }
                                nextEnabledIndex++
                            }
                            return@setOnKeyListener false
                        }
                        else -> return@setOnKeyListener false
                    }
                } else {
                    return@setOnKeyListener false
                }
            }
        } else {
            // The click on the row goes to left_view's own click handler, wrapped between the
            // tracker's before and after calls on the row.
            itemView.setOnClickListener { v ->
                ClickTracker.beforeClick(v)
                itemView.findViewById<ConstraintLayout>(ResourceIds.left_view).performClick()
                ClickTracker.afterClick(v)
            }
        }

        // Gaining focus always restarts on left_view, whatever target was chosen before; losing
        // focus deselects kSong and more, while applyLeftViewSelection below clears the left view.
        itemView.setTvOnFocusAndHoverListener { hasFocus, v ->
            if (hasFocus) {
                focusedView = itemView.findViewById<ConstraintLayout>(ResourceIds.left_view)
            } else {
                focusedView = null
                renderMoreBg(false, item)
                renderKSongBg(false, item)
            }
            // This runs before the onFocusChanged hook, so a subclass sees left_view's selection
            // and indicator already updated.
            applyLeftViewSelection(hasFocus, item)
            onFocusChanged(item, hasFocus)
            
            if (isKeyNavEnabled) {
                itemView.findViewById<TvFocusConstraintLayout>(ResourceIds.moreFrame).visibility =
                    if (hasFocus) View.VISIBLE else View.GONE
            }
            
            focusManager.applyFocusEffect(itemView, hasFocus)
        }
    }

    protected open fun onFocusChanged(item: T, hasFocus: Boolean) {}

    abstract fun bindSongInfo(item: T)
    abstract fun bindArtwork(item: T)
    abstract fun bindExtras(item: T)
    abstract fun isAvailable(item: T): Boolean
    abstract fun isNowPlaying(item: T): Boolean

    /**
     * Locked items keep full-brightness text, the same as available ones.
     */
    protected open fun isLocked(item: T): Boolean = false

    fun updateTextColors(item: T) {
        // Alpha 255 is opaque, 102 is 40% (0x66FFFFFF) and 76 is about 30%, which matches the play
        // icon's 0.3 when dimmed.
        if (isAvailable(item) || isLocked(item)) {
            itemView.findViewById<TVMarqueeTextView>(ResourceIds.musicTitle)
                .setTextColor(ColorUtils.setAlphaComponent(0xFFFFFF, 255))
            itemView.findViewById<TextView>(ResourceIds.musicSubTitle)
                .setTextColor(ColorUtils.setAlphaComponent(0xFFFFFF, 102))
            itemView.findViewById<AppCompatImageView>(ResourceIds.playIcon).alpha = 1f
        } else {
            itemView.findViewById<TVMarqueeTextView>(ResourceIds.musicTitle)
                .setTextColor(ColorUtils.setAlphaComponent(0xFFFFFF, 76))
            itemView.findViewById<TextView>(ResourceIds.musicSubTitle)
                .setTextColor(ColorUtils.setAlphaComponent(0xFFFFFF, 76))
            itemView.findViewById<AppCompatImageView>(ResourceIds.playIcon).alpha = 0.3f
        }
    }

    fun setNumber(number: String) {
        // Longer numbers get smaller text: "7" or "42" gives 14sp, "100" 13sp and "1000" 10sp; an
        // empty string falls under the first case.
        when {
            number.length < 3 -> itemView.findViewById<TextView>(ResourceIds.number).textSize = 14f
            number.length == 3 -> itemView.findViewById<TextView>(ResourceIds.number).textSize = 13f
            number.length > 3 -> itemView.findViewById<TextView>(ResourceIds.number).textSize = 10f
        }
        itemView.findViewById<TextView>(ResourceIds.number).text = number
    }

    fun updatePlayingIndicator(item: T) {
        // Three states: the animation while this item plays; otherwise the play icon if left_view
        // is focused or selected; otherwise the row number.
        if (isNowPlaying(item)) {
            showSongPlaying()
        } else {
            itemView.findViewById<NeteaseMusicSimpleDraweeView>(ResourceIds.songPlaying).visibility = View.GONE
            if (itemView.findViewById<ConstraintLayout>(ResourceIds.left_view).hasFocus() ||
                itemView.findViewById<ConstraintLayout>(ResourceIds.left_view).isSelected
            ) {
                showPlayIcon()
            } else {
                showNumber()
            }
        }
    }

    /**
     * The number and animation become INVISIBLE here and keep their layout space, whereas
     * showNumber uses GONE.
     */
    private fun showPlayIcon() {
        itemView.findViewById<AppCompatImageView>(ResourceIds.playIcon).visibility = View.VISIBLE
        itemView.findViewById<TextView>(ResourceIds.number).visibility = View.INVISIBLE
        itemView.findViewById<NeteaseMusicSimpleDraweeView>(ResourceIds.songPlaying).visibility = View.INVISIBLE
        stopPlayingAnimation()
    }

    private fun showNumber() {
        itemView.findViewById<AppCompatImageView>(ResourceIds.playIcon).visibility = View.GONE
        itemView.findViewById<TextView>(ResourceIds.number).visibility = View.VISIBLE
        itemView.findViewById<NeteaseMusicSimpleDraweeView>(ResourceIds.songPlaying).visibility = View.GONE
        stopPlayingAnimation()
    }

    private fun showSongPlaying() {
        itemView.findViewById<AppCompatImageView>(ResourceIds.playIcon).visibility = View.INVISIBLE
        itemView.findViewById<TextView>(ResourceIds.number).visibility = View.INVISIBLE
        itemView.findViewById<NeteaseMusicSimpleDraweeView>(ResourceIds.songPlaying).visibility = View.VISIBLE
        // The animation is loaded the first time. Later calls start a stopped animation again
        // while playback is running.
        if (playingAnimation == null || (playingAnimation?.isRunning == false && PlayService.isRealPlaying())) {
            startPlayingAnimation()
        }
    }

    fun startPlayingAnimation() {
        // The cached animation is restarted only while songPlaying is visible; otherwise a fresh
        // load is started, which replaces the cache when it finishes.
        if (playingAnimation != null && itemView.findViewById<NeteaseMusicSimpleDraweeView>(ResourceIds.songPlaying).visibility == View.VISIBLE) {
            playingAnimation?.start()
        } else {
            loadPlayingAnimation()
        }
    }

    fun stopPlayingAnimation() {
        playingAnimation?.stop()
    }

    /**
     * The AnimatedDrawable2 backend is wrapped so it loops Int.MAX_VALUE times. The result is
     * cached and started only if playback is actually running.
     */
    private fun loadPlayingAnimation() {
        val playingView = itemView.findViewById<NeteaseMusicSimpleDraweeView>(ResourceIds.songPlaying)
        ImageLoadUtils.loadImage(playingView, "res:///2131559523",
            object : ImageLoadUtils.ImageRequestContext(itemView.context) {
                override fun onSafeFinalImageSet(safeHandlerId: String?, safeImageInfo: ImageInfo?, safeAnimatable: Animatable?) {
                    super.onSafeFinalImageSet(safeHandlerId, safeImageInfo, safeAnimatable)
                    safeAnimatable?.let {
                        if (safeAnimatable is AnimatedDrawable2) {
                            val animatedDraw2 = safeAnimatable as AnimatedDrawable2
                            animatedDraw2.setAnimationBackend(
                                animatedDraw2.animationBackend?.let {
                                    LoopCountAnimationBackend(it, Int.MAX_VALUE)
                                }
                            )
                        }
                    }
                    // Stored even when null, so a missing animatable sends the next
                    // showSongPlaying back to loading.
                    playingAnimation = safeAnimatable
                    if (PlayService.isRealPlaying()) {
                        safeAnimatable?.start()
                    }
                }
            })
    }

    // --- Focus Renderers ---

    private fun renderLeftViewBg(selected: Boolean, item: T) {
        // Marquee lets a long title scroll while the left view is selected; END truncates it with
        // an ellipsis otherwise.
        itemView.findViewById<TVMarqueeTextView>(ResourceIds.musicTitle).ellipsize =
            if (selected) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        
        itemView.findViewById<ConstraintLayout>(ResourceIds.left_view).isSelected = selected
        // Selection decides between the play icon and the number, so the indicator is worked out
        // again.
        updatePlayingIndicator(item)
    }

    private fun renderKSongBg(selected: Boolean, item: T) {
        itemView.findViewById<AppCompatImageView>(ResourceIds.kSongBtn).isSelected = selected
    }

    private fun renderMoreBg(selected: Boolean, item: T) {
        itemView.findViewById<AppCompatImageView>(ResourceIds.moreBtn).isSelected = selected
    }

    /**
     * Like renderLeftViewBg, but it also sets the focus background. An existing background is kept
     * on focus and is removed when focus leaves.
     */
    private fun applyLeftViewSelection(selected: Boolean, item: T) {
        if (selected) {
            if (itemView.findViewById<ConstraintLayout>(ResourceIds.left_view).background == null) {
                itemView.findViewById<ConstraintLayout>(ResourceIds.left_view).background = ResourceHelper.getDrawable(R.drawable.left_view_focused_bg)
            }
        } else {
            itemView.findViewById<ConstraintLayout>(ResourceIds.left_view).background = null
        }
        itemView.findViewById<TVMarqueeTextView>(ResourceIds.musicTitle).ellipsize =
            if (selected) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        
        itemView.findViewById<ConstraintLayout>(ResourceIds.left_view).isSelected = selected
        updatePlayingIndicator(item)
    }
}
