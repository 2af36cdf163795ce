/*
 * A full-screen overlay that is laid over a given root view and shows a disc, its background and a
 * cover, using drawables the caller passes in, while a set of animations runs. show sets the
 * drawables and the start rotation, adds the overlay to the root, then starts the animations. The
 * block handed to the circular reveal fades the overlay out and removes it. The four animators are
 * kept in fields so that detaching the view cancels any that are still running.
 */
package com.netease.cloudmusic.tv.splash

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.facebook.drawee.drawable.ScalingUtils
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosAnimations
import com.netease.cloudmusic.ui.AnimableDrawerImageView
import com.netease.cloudmusic.ui.DrawerImageView
import com.netease.cloudmusic.ui.RotationConstraintLayout

class FakeDiscView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
): ConstraintLayout(context, attrs) {
    private lateinit var discBg: View
    private lateinit var fakeDisc: RotationConstraintLayout
    private lateinit var smallCover: AnimableDrawerImageView
    private lateinit var cover: DrawerImageView
    private lateinit var bigCover: View

    /**
     * These are set in startAnimations and stay null until show runs, so every start and cancel
     * uses a safe call.
     */
    private var rotationAnimator: Animator? = null
    private var bgAnimator: Animator? = null
    private var coverAnimator: Animator? = null
    private var discAnimator: Animator? = null

    init {
        inflate(context, R.layout.d7, this)

        discBg = findViewById(R.id.sb)
        fakeDisc = findViewById(R.id.sa)
        smallCover = findViewById(R.id.sc)
        cover = findViewById(R.id.s_)
        bigCover = findViewById(R.id.s9)
    }

    fun show(
        rootView: ViewGroup,
        backgroundDrawable: Drawable?,
        smallCoverPlaceholder: Drawable?,
        coverPlaceholder: Drawable?,
        startRotation: Float,
        shouldAnimate: Boolean = true
    ) {
        fakeDisc.rotation = startRotation
        smallCover.hierarchy?.setPlaceholderImage(smallCoverPlaceholder)
        cover.hierarchy.setPlaceholderImage(coverPlaceholder, ScalingUtils.ScaleType.CENTER_CROP)
        bigCover.background = coverPlaceholder
        background = backgroundDrawable
        // With animation off, the view sb gets a fixed share of the parent height before the
        // overlay is added, so it is laid out at that size from the first pass.
        if (!shouldAnimate) {
            ConstraintSet().let { constraint ->
                constraint.clone(this)
                constraint.constrainPercentHeight(R.id.sb, 0.89f)
                constraint.applyTo(this)
            }
        }
        // The overlay must have no parent yet, because ViewGroup.addView throws for a child that
        // already has one.
        rootView.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        startAnimations(rootView, shouldAnimate)
    }

    private fun startAnimations(rootView: ViewGroup, shouldAnimate: Boolean) {
        // Sizes are read at call time, so the root must already be laid out; a zero height makes
        // both reveal radii zero.
        val rootWidth = rootView.width
        val rootHeight = rootView.height

        // 扩散结束半径取半高的固定倍数
        val endRadius = (rootHeight / 2) * 2.363
        discAnimator = AtmosAnimations.playCircularReveal(
           bigCover, (rootWidth / 2).toFloat(), (rootHeight / 2).toFloat(), (rootHeight / 2).toFloat(), endRadius.toFloat()
        ) {
            // This fades the whole overlay out over 500 ms and only then detaches it, which
            // cancels the animators through onDetachedFromWindow.
            animate().alpha(0f).setDuration(500).withEndAction {
               removeFromParent(rootView)
            }
        }
        rotationAnimator = AtmosAnimations.playScaleOutFade(fakeDisc, shouldAnimate)
        bgAnimator = AtmosAnimations.playScaleOutFade(discBg, shouldAnimate)
        coverAnimator = AtmosAnimations.playScaleInFade(cover, shouldAnimate)
        rotationAnimator?.start()
        bgAnimator?.start()
        coverAnimator?.start()
        discAnimator?.start()
    }

    fun removeFromParent(rootView: ViewGroup) {
        val index = rootView.indexOfChild(this)
        // If the overlay is not a child of rootView, the method returns without doing anything, so
        // repeated calls are harmless.
        if (index == -1) {
            return
        }
        rootView.removeView(this)
    }

    override fun onDetachedFromWindow() {
        rotationAnimator?.cancel()
        bgAnimator?.cancel()
        coverAnimator?.cancel()
        discAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
