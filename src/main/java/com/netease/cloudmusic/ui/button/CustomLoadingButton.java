/*
 * Shows a spinning progress drawable in a button's compound drawables while loading, then puts the
 * icons back. setLoading(true) puts the spinner in place of the start icon, or of the end icon
 * when there is no start icon, or alone at the start when there are no icons, and saves the
 * replaced icon in mDrawables. setLoading(false) stops the spinner and restores the saved icons.
 * Attach, detach, temporary detach and visibility changes pause and resume the spinner without
 * touching mAnimating, so it resumes only while loading is still on.
 */
package com.netease.cloudmusic.ui.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.ui.progressbar.BaseProgressBar;

public class CustomLoadingButton extends CustomButton implements Loadable {
    /**
     * Last value seen by onVisibilityAggregated; it starts false, so the first visible report
     * resumes the spinner.
     */
    private boolean mAggregatedIsVisible;
    private boolean mAnimating = false;
    private float mRate = 1.0f;
    /**
     * Starts true and is set true on each setLoading(true); it is cleared only after the spinner
     * replaces an existing icon. While it is false, setCompoundDrawables records left and right
     * into mDrawables, and setLoading(false) restores those.
     */
    private boolean mWorking = true;
    BaseProgressBar.FixedProgressDrawable mLoadingDrawable;
    private int mLoadingColor = 0;
    /**
     * Saved start (slot 0) and end (slot 1) icons for setLoading(false) to restore; both slots are
     * cleared after each restore.
     */
    private Drawable[] mDrawables = new Drawable[2];
    private boolean mTouchToParent = false;

    public CustomLoadingButton(Context context) {
        super(context);
    }

    public CustomLoadingButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Resumes the spinner only while loading is on; each re-show callback uses it.
     */
    private void startAnimationIfNeeded() {
        if (mAnimating && mLoadingDrawable != null) {
            mLoadingDrawable.start();
        }
    }

    /**
     * Stops drawing but leaves mAnimating set, so a later startAnimationIfNeeded resumes the same
     * spinner.
     */
    private void stopAnimationTemporary() {
        if (mLoadingDrawable != null) {
            mLoadingDrawable.stop();
        }
    }

    @Override
    public boolean isLoading() {
        return mAnimating;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimationIfNeeded();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimationTemporary();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        startAnimationIfNeeded();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopAnimationTemporary();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false leaves the event unconsumed, so it passes up to the parent view.
        if (mTouchToParent) {
            return false;
        } else {
            return super.onTouchEvent(motionEvent);
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Acts only on a change, so repeated reports of the same visibility do not stop or restart
        // the spinner again.
        if (isVisible != mAggregatedIsVisible) {
            mAggregatedIsVisible = isVisible;
            if (mAggregatedIsVisible) {
                startAnimationIfNeeded();
            } else {
                stopAnimationTemporary();
            }
        }
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left
            , @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        if (mDrawables != null) {
            if (!mWorking) {
                mDrawables[0] = left;
                mDrawables[1] = right;
            }
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left
            , Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // Any caller that replaces the icons this way ends loading: the spinner is stopped and
        // discarded, so the next setLoading(true) builds a new one with the current color and
        // rate.
        if (mLoadingDrawable != null) {
            mLoadingDrawable.stop();
            mLoadingDrawable = null;
        }
        mAnimating = false;
    }

    @Override
    public void setLoading(boolean isLoading) {
        Drawable drawableStart;
        Drawable drawableEnd;
        int drawableWidth;
        int index = -1;

        if (isLoading) {
            mWorking = true;
            // Already loading, spinning or paused: repeat calls must not capture the spinner itself
            // as the original icon.
            if (mLoadingDrawable != null && mAnimating) {
                return;
            }

            Drawable[] drawables = getCompoundDrawables();
            drawableStart = drawables[0];
            drawableEnd = drawables[2];

            // With no icons the spinner sits alone at the start, sized from the text size times
            // mRate, and nothing is saved in mDrawables.
            if (drawableStart == null && drawableEnd == null) {
                // The spinner is built once and reused, so setLoadingColor or setLoadingRate calls
                // affect only a newly built one; a color of 0 means the text color is used.
                if (mLoadingDrawable == null) {
                    int iconSize = (int) getTextSize();
                    int loadingColor = mLoadingColor == 0 ? getTextColor(1)
                            : mLoadingColor;
                    mLoadingDrawable = BaseProgressBar.getFixedProgressDrawable(loadingColor, (int) (iconSize * mRate));
                }
                mLoadingDrawable.start();
                mAnimating = true;
                superSetCompoundDrawablesWithIntrinsicBounds(mLoadingDrawable, null, null, null);
            } else {
                // The start icon wins. Index 1 puts the spinner at the start and keeps the end
                // icon; with only an end icon, index 0 puts the spinner at the end.
                if (drawableStart != null) {
                    index = 1;
                    drawableWidth = drawableStart.getIntrinsicWidth();
                    mDrawables[0] = drawableStart;
                    mDrawables[1] = null;
                } else {
                    index = 0;
                    drawableWidth = drawableEnd.getIntrinsicWidth();
                    mDrawables[0] = null;
                    mDrawables[1] = drawableEnd;
                }
                // Widths of 1 or less fall back to the text size. For example, a 48 px icon with
                // rate 0.5 gives a 24 px spinner.
                drawableWidth = drawableWidth > 1 ? drawableWidth : (int) getTextSize();
                if (mLoadingDrawable == null) {
                    int loadingColor = mLoadingColor == 0 ? getTextColor(1)
                            : mLoadingColor;
                    mLoadingDrawable = BaseProgressBar.getFixedProgressDrawable(loadingColor, (int) (drawableWidth * mRate));
                }

                mLoadingDrawable.start();
                mAnimating = true;
                superSetCompoundDrawablesWithIntrinsicBounds(index != 0 ? mLoadingDrawable : drawableStart, // NOSONAR
                        null, index != 1 ? mLoadingDrawable : drawableEnd, null); // NOSONAR
                // Cleared only after the install, so setCompoundDrawables does not record the
                // spinner as an icon to restore.
                mWorking = false;
            }

        } else {
            // No spinner exists, so there is nothing to stop or restore.
            if (mLoadingDrawable == null) {
                return;
            }
            mLoadingDrawable.stop();
            mAnimating = false;

            Drawable[] drawables = getCompoundDrawables();
            drawableStart = drawables[0];
            // A spinner sitting at the start (the no-icon case) is removed rather than kept.
            drawableStart = drawableStart == mLoadingDrawable ? null : drawableStart;
            drawableEnd = drawables[2];

            // Saved icons take precedence; a null slot keeps whatever is shown now.
            superSetCompoundDrawablesWithIntrinsicBounds(mDrawables[0] != null ? mDrawables[0] : drawableStart,
                    null, mDrawables[1] != null ? mDrawables[1] : drawableEnd, null);
            mDrawables[0] = null;
            mDrawables[1] = null;

        }

    }

    public void setLoadingColor(int loadingColor) {
        mLoadingColor = loadingColor;
    }

    public void setLoadingRate(float rate) {
        mRate = rate;
    }

    public void setTouchToParent(boolean touchToParent) {
        mTouchToParent = touchToParent;
    }
}
