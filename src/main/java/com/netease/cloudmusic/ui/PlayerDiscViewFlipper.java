/*
 * Moves between the first two children by translating them side by side. Drags and switchDisc both
 * turn a progress from 0 to 1 into offsets through setProgress. animateTo runs that progress to
 * the end or back, then resets the views and tells the listener. While an animation runs,
 * switching blocks further switches and drags.
 */
package com.netease.cloudmusic.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

/**
 * The two disc pages of the player, one showing. The other page slides in when the player moves
 * on (switchDisc, a temporary switch that follows the song the player already changed to) or when
 * a horizontal drag passes a third of the width (a real switch the listener hands to the player).
 * A shorter drag, or any drag while over-scroll is on, springs back. isLeft is true when the
 * showing page moves to the left.
 */
public class PlayerDiscViewFlipper extends ViewFlipper {

    public interface OnPlayerDiscListener {
        void onScrolled(boolean isLeft);

        void onDiscSwitchComplete(boolean isTmpSwitch, boolean fallback, boolean isLeft);

        /** Called as a move starts, with the side it goes to. */
        void onDiscDirectionChange(@Nullable Boolean isLeft);

        /** Called when the move passes half way (isLeft) and when it comes back (null). */
        void onDiscSwitchHalf(@Nullable Boolean isLeft);
    }

    /**
     * Time in milliseconds for a full-width move; animateTo scales it by the distance left.
     */
    private static final long DURATION = 300;
    private static final float SWITCH_RATIO = 1 / 3f;
    private static final float OVER_SCROLL_RATIO = 0.25f;

    private final int touchSlop;
    private OnPlayerDiscListener listener;
    private boolean overScroll;
    private boolean gestureEnable = true;
    private boolean switching;
    /**
     * Whether the last setProgress was at or past half way, so onDiscSwitchHalf fires only when
     * that changes.
     */
    private boolean passedHalf;
    private float downX;
    private float progress;
    /**
     * Side of the current drag; null until the finger passes the touch slop, and reset on each
     * down and release.
     */
    @Nullable
    private Boolean dragLeft;

    public PlayerDiscViewFlipper(Context context) {
        this(context, null);
    }

    public PlayerDiscViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPlayerDiscListener(OnPlayerDiscListener listener) {
        this.listener = listener;
    }

    public void setOverScroll(boolean overScroll) {
        this.overScroll = overScroll;
    }

    public void setGestureEnable(boolean enable) {
        this.gestureEnable = enable;
    }

    public boolean isSwitching() {
        return switching;
    }

    public void switchDisc(boolean isLeft) {
        // Ignored mid-animation or with fewer than two pages; otherwise the move starts from rest
        // and always completes.
        if (switching || getChildCount() < 2) {
            return;
        }
        if (listener != null) {
            listener.onScrolled(isLeft);
            listener.onDiscDirectionChange(isLeft);
        }
        animateTo(isLeft, 0f, true, true);
    }

    private boolean canDrag() {
        return gestureEnable && !switching && getChildCount() >= 2 && getWidth() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Down is not intercepted, so children still get it; only its x is kept, and a later
            // move past the slop makes the flipper take the gesture.
            downX = ev.getX();
            dragLeft = null;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragLeft = null;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                if (dragLeft == null) {
                    if (Math.abs(dx) <= touchSlop) {
                        return true;
                    }
                    // Direction is fixed here for the rest of the drag: moving back past the start
                    // clamps progress to 0 instead of turning the drag around.
                    dragLeft = dx < 0;
                    passedHalf = false;
                    if (listener != null) {
                        listener.onScrolled(dragLeft);
                        listener.onDiscDirectionChange(dragLeft);
                    }
                }
                // For example, width 1000 and a 400-pixel drag to the left give dx -400 and p 0.4,
                // capped at 0.25 if over-scroll is on.
                float p = (dragLeft ? -dx : dx) / getWidth();
                setProgress(dragLeft, Math.max(0f, Math.min(p, overScroll ? OVER_SCROLL_RATIO : 1f)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragLeft != null) {
                    // Only a lifted finger can complete; a cancel, or any drag with over-scroll
                    // on, springs back. Width 900 and a 450-pixel drag give 0.5, past a third, so
                    // it switches; 200 pixels give about 0.22 and return.
                    boolean finish = !overScroll && ev.getActionMasked() == MotionEvent.ACTION_UP
                            && progress >= SWITCH_RATIO;
                    animateTo(dragLeft, progress, finish, false);
                    dragLeft = null;
                }
                return true;
            default:
                return true;
        }
    }

    private View incomingView() {
        // Only children 0 and 1 take part: the incoming page is whichever of them is not showing.
        return getChildAt(getDisplayedChild() == 0 ? 1 : 0);
    }

    private void setProgress(boolean isLeft, float p) {
        progress = p;
        int width = getWidth();
        float sign = isLeft ? -1 : 1;
        View incoming = incomingView();
        getCurrentView().setTranslationX(sign * p * width);
        incoming.setVisibility(View.VISIBLE);
        // The incoming page sits right beside the current one: width 1000, left, p 0.4 puts
        // current at -400 and incoming at 600.
        incoming.setTranslationX(sign * (p - 1) * width);
        boolean half = p >= 0.5f;
        if (half != passedHalf) {
            passedHalf = half;
            if (listener != null) {
                listener.onDiscSwitchHalf(half ? isLeft : null);
            }
        }
    }

    private void animateTo(final boolean isLeft, float from, final boolean finish, final boolean isTmpSwitch) {
        switching = true;
        final float to = finish ? 1f : 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        // From 0.4 to 1 takes about 180 ms; a spring back from 0.4 takes about 120 ms.
        animator.setDuration((long) (DURATION * Math.abs(to - from)));
        animator.addUpdateListener(a -> setProgress(isLeft, (float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both views are read before setDisplayedChild, so the old and the new page each
                // get their translation cleared.
                View current = getCurrentView();
                View incoming = incomingView();
                if (finish) {
                    setDisplayedChild(indexOfChild(incoming));
                } else {
                    incoming.setVisibility(View.GONE);
                }
                current.setTranslationX(0f);
                incoming.setTranslationX(0f);
                progress = 0f;
                passedHalf = false;
                // Cleared before the listener runs, so onDiscSwitchComplete may start the next
                // switch; fallback is true when the move was undone.
                switching = false;
                if (listener != null) {
                    listener.onDiscSwitchComplete(isTmpSwitch, !finish, isLeft);
                }
            }
        });
        animator.start();
    }
}
