/*
 * A seek bar that draws its own round thumb and animates the thumb radius and the track height
 * between normal, shown and dragged sizes. The constructor registers the bar as its own framework
 * change listener. The overridden setter only stores the caller's listener, so drag start and stop
 * first run grow or shrink animators and then forward the event. Animators only write
 * mThumbRadius, mProgressHeight or mThumbColor and invalidate; the thumb and track bounds read
 * those fields on the next frame. Track resizing uses progressDrawable and mOriginBounds, which
 * setCustomProgressDrawable assigns.
 */
package com.netease.cloudmusic.ui.seekbar;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.utils.DisplayUtils;

public class ExpandablePlayerSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private static final int THUMB_ZOOM_ANIM_INTERVAL = 150;
    private static final int THUMB_CACHING_ANIM_INTERVAL = 800;
    /**
     * The idle radius is zero dp, so by default the thumb is invisible until it is shown or
     * dragged.
     */
    private static final int THUMB_RADIUS = DisplayUtils.dpToPx(0.0F);
    private static final int THUMB_RADIUS_MAX = DisplayUtils.dpToPx(7.0F);
    private static final int THUMB_RADIUS_DRAG = DisplayUtils.dpToPx(8.0F);
    private static final int PROGRESS_HEIGHT = DisplayUtils.dpToPx(1.0F);
    private static final int PROGRESS_HEIGHT_MAX = DisplayUtils.dpToPx(3.0F);
    private static final int DEFAULT_COLOR = Color.parseColor("#009EFF");

    /**
     * Anchors used when the track changes height: center keeps the midline fixed, SCALE_TOP keeps
     * the bottom edge fixed and grows upward, SCALE_BOTTOM keeps the top edge fixed and grows
     * downward.
     */
    public final static int SCALE_CENTER = 0;
    public final static int SCALE_TOP = 1;
    public final static int SCALE_BOTTOM = 2;

    private MyProgressDrawable progressDrawable;
    private MyProgressDrawable secondDrawable;
    private MyProgressDrawable bgDrawable;
    private Drawable thumb;

    private int mThumbNormalRadius = THUMB_RADIUS;
    private int mThumbShowRadius = THUMB_RADIUS_MAX;
    private int mThumbDragRadius = THUMB_RADIUS_DRAG;
    /**
     * Radius the thumb currently draws with; the animators interpolate it between the three
     * configured radii.
     */
    private int mThumbRadius = THUMB_RADIUS;

    private int mProgressHeightNormal = PROGRESS_HEIGHT;
    private int mProgressHeightMax = PROGRESS_HEIGHT_MAX;
    private int mProgressHeight = PROGRESS_HEIGHT;

    private int mThumbColor = DEFAULT_COLOR;

    /**
     * Decides which edge of mOriginBounds stays fixed in updateProgressBar and
     * updateProgressBarBackground; a value outside the three constants matches no case and leaves
     * bounds unchanged.
     */
    private int mScaleType = SCALE_CENTER;
    private Rect mOriginBounds = new Rect();

    private android.animation.ValueAnimator mDragStartAnim;
    private android.animation.ValueAnimator mDragEndAnim;
    private android.animation.ValueAnimator mShowThumbAnim;
    private android.animation.ValueAnimator mHideThumbAnim;
    private android.animation.ValueAnimator mThumbCachingAnim;

    private OnSeekBarChangeListener mSeekListener;
    /**
     * Set when a show or drag-start animation begins and cleared when a hide animation ends, so it
     * is true for the whole of a show animation.
     */
    private boolean mThumbShowing = false;

    /**
     * When false, the drag animators change only the thumb radius and leave the track height
     * alone.
     */
    private boolean shouldUpdateProgressWhenTouchStartAndEnd = true;

    public void setShouldUpdateProgressWhenTouchStartAndEnd(boolean shouldUpdateProgressWhenTouchStartAndEnd) {
        this.shouldUpdateProgressWhenTouchStartAndEnd = shouldUpdateProgressWhenTouchStartAndEnd;
    }

    public ExpandablePlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = getThumb();
        // The stock thumb is replaced by a circle painted from mThumbRadius and mThumbColor.
        setThumb(new MyThumbDrawable());
        // Calls super directly because this class's own setter only stores a forwarding target.
        super.setOnSeekBarChangeListener(this);
    }

    /**
     * Wraps the layer with the given id in a MyProgressDrawable and puts the wrapper back into the
     * LayerDrawable, unless it is already wrapped, so repeated calls never nest wrappers.
     */
    private MyProgressDrawable getMyProgress(LayerDrawable drawable, int id) {
        Drawable curDrawble = drawable.findDrawableByLayerId(id);
        if (curDrawble instanceof MyProgressDrawable) {
            return (MyProgressDrawable) curDrawble;
        } else {
            MyProgressDrawable myProgressDrawable = new MyProgressDrawable(curDrawble);
            drawable.setDrawableByLayerId(id, myProgressDrawable);
            return myProgressDrawable;
        }
    }

    public void setCustomProgressDrawable(Drawable drawable) {
        super.setProgressDrawable(drawable);
        // The cast throws ClassCastException unless the supplied drawable is a LayerDrawable.
        LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable();
        this.progressDrawable = getMyProgress(progressDrawable, android.R.id.progress);
        // The height animations position the track against these bounds, as they are read at this
        // call.
        mOriginBounds = drawable.getBounds();
        secondDrawable = getMyProgress(progressDrawable, android.R.id.secondaryProgress);
        bgDrawable = getMyProgress(progressDrawable, android.R.id.background);
        // The background is sized once here from the current height; later animation frames resize
        // only the progress layer.
        updateProgressBarBackground();
        updateProgressBar();
        invalidate();
    }

    /**
     * Cancels the drag and caching animators and stops forwarding seek events.
     */
    public void clear() {
        stopCachingAnim();
        stopDragStartAnim();
        stopShrinkAnim();
        setOnSeekBarChangeListener(null);
    }

    /**
     * Consumes all touch events so the bar ignores drags and clicks.
     */
    public void disableDragAndClick() {
        // Returning true consumes each event before the SeekBar's own touch handling sees it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void enableDragAndClick() {
        // Replaces the blocking listener; returning false passes every event on to the SeekBar.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * No-op when the thumb is already hidden; a repeated call during a hide animation restarts it
     * from full size.
     */
    public void hideThumb(boolean simultaneous) {
        if (!mThumbShowing) {
            return;
        }
        // The simultaneous flag is captured when the animator is first built, so later calls reuse
        // that first value.
        checkHideThumbAnimator(simultaneous);
        if (mHideThumbAnim.isRunning()) {
            mHideThumbAnim.cancel();
        }
        mHideThumbAnim.start();
    }

    private void checkHideThumbAnimator(final boolean simultaneous) {
        if (mHideThumbAnim == null) {
            mHideThumbAnim = android.animation.ValueAnimator.ofFloat(1.0f, 0.0f);
            mHideThumbAnim.setDuration(THUMB_ZOOM_ANIM_INTERVAL);
            mHideThumbAnim.setInterpolator(new AccelerateInterpolator());
            mHideThumbAnim.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                // Interpolates from the shown radius to the idle one, for example with show 14 and
                // normal 0 a value of 0.5 gives 7.
                mThumbRadius = (int) ((mThumbShowRadius - mThumbNormalRadius) * value + mThumbNormalRadius);
                if (simultaneous) {
                    mProgressHeight = (int) ((mProgressHeightMax - mProgressHeightNormal) * value + mProgressHeightNormal);
                    updateProgressBar();
                }
                invalidate();
            });
            mHideThumbAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // Animator also calls onAnimationEnd after a cancel, so a cancelled hide still
                    // marks the thumb hidden.
                    mThumbShowing = false;
                }
            });
        }
    }

    /**
     * Also returns early while a show or drag is running, because both set mThumbShowing when they
     * start.
     */
    public void showThumb(final boolean simultaneous) {
        if (mThumbShowing) {
            return;
        }
        checkShowThumbAnimator(simultaneous);
        if (mShowThumbAnim != null && mShowThumbAnim.isRunning()) {
            mShowThumbAnim.cancel();
        }
        mShowThumbAnim.start();
    }

    /**
     * As with hiding, the simultaneous value is fixed by the first call that builds this animator.
     */
    private void checkShowThumbAnimator(final boolean simultaneous) {
        if (mShowThumbAnim == null) {
            mShowThumbAnim = android.animation.ValueAnimator.ofFloat(0.0f, 1.0f);
            mShowThumbAnim.setDuration(THUMB_ZOOM_ANIM_INTERVAL);
            mShowThumbAnim.setInterpolator(new AccelerateInterpolator());
            mShowThumbAnim.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                mThumbRadius = (int) ((mThumbShowRadius - mThumbNormalRadius) * value + mThumbNormalRadius);
                if (simultaneous) {
                    mProgressHeight = (int) ((mProgressHeightMax - mProgressHeightNormal) * value + mProgressHeightNormal);
                    updateProgressBar();
                }
                invalidate();
            });
            mShowThumbAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(android.animation.Animator animation) {
                    mThumbShowing = true;
                }
            });
        }
    }

    private void checkDragStartAnimator() {
        if (mDragStartAnim == null) {
            mDragStartAnim = android.animation.ValueAnimator.ofFloat(0.0f, 1.0f);
            mDragStartAnim.setDuration(THUMB_ZOOM_ANIM_INTERVAL);
            mDragStartAnim.setInterpolator(new AccelerateInterpolator());
            mDragStartAnim.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                // The thumb grows from the shown radius if it is visible, otherwise from the idle
                // radius.
                if (mThumbShowing) {
                    mThumbRadius = (int) ((mThumbDragRadius - mThumbShowRadius) * value + mThumbShowRadius);
                } else {
                    mThumbRadius = (int) ((mThumbDragRadius - mThumbNormalRadius) * value + mThumbNormalRadius);
                }
                if (shouldUpdateProgressWhenTouchStartAndEnd) {
                    mProgressHeight = (int) ((mProgressHeightMax - mProgressHeightNormal) * value + mProgressHeightNormal);
                    updateProgressBar();
                }
                invalidate();
            });
            mDragStartAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(android.animation.Animator animation) {
                    // Dragging makes the thumb count as shown, so a later showThumb call does
                    // nothing.
                    mThumbShowing = true;
                }
            });
        }
    }

    private void stopDragStartAnim() {
        if (mDragStartAnim != null && mDragStartAnim.isStarted()) {
            mDragStartAnim.cancel();
        }
    }

    protected void stopCachingAnim() {
        if (mThumbCachingAnim != null && mThumbCachingAnim.isStarted()) {
            mThumbCachingAnim.cancel();
        }
    }

    /**
     * The shrink goes from the drag radius back to the shown radius, not the idle one, so the
     * thumb stays visible after a drag.
     */
    private void checkDragStopAnimator() {
        if (mDragEndAnim == null) {
            mDragEndAnim = android.animation.ValueAnimator.ofFloat(1.0f, 0.0f);
            mDragEndAnim.setDuration(THUMB_ZOOM_ANIM_INTERVAL);
            mDragEndAnim.setInterpolator(new AccelerateInterpolator());
            mDragEndAnim.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                mThumbRadius = (int) ((mThumbDragRadius - mThumbShowRadius) * value + mThumbShowRadius);
                if (shouldUpdateProgressWhenTouchStartAndEnd) {
                    mProgressHeight = (int) ((mProgressHeightMax - mProgressHeightNormal) * value + mProgressHeightNormal);
                    updateProgressBar();
                }
                invalidate();
            });
        }
    }

    private void checkInitCachingAnimator() {
        if (mThumbCachingAnim == null) {
            // Counts from 255 down to 0 and back again, repeating until cancelled.
            mThumbCachingAnim = android.animation.ValueAnimator.ofInt(0xff, 0x0);
            mThumbCachingAnim.setDuration(THUMB_CACHING_ANIM_INTERVAL);
            mThumbCachingAnim.setRepeatCount(android.animation.ValueAnimator.INFINITE);
            mThumbCachingAnim.setRepeatMode(android.animation.ValueAnimator.REVERSE);
            mThumbCachingAnim.setInterpolator(new AccelerateInterpolator());
            mThumbCachingAnim.addUpdateListener(animation -> {
                int value = (Integer) animation.getAnimatedValue();
                // Shift binds before OR, so red stays full while green and blue both equal value:
                // 255 gives 0xffffffff and 0 gives 0xffff0000.
                mThumbColor = 0xffff0000 | value << 8 | value;
                invalidate();
            });
        }
    }

    private void stopShrinkAnim() {
        if (mDragEndAnim != null && mDragEndAnim.isStarted()) {
            mDragEndAnim.cancel();
        }
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mSeekListener = l;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
        if (this.thumb != null) {
            // Shrinks bounds to a zero-size point at mid-height; MyThumbDrawable draws around the
            // bounds centre, so its size comes from mThumbRadius, not the bounds.
            this.thumb.setBounds(0, getHeight() / 2, 0, getHeight() / 2);
        }
    }

    /**
     * Takes effect on the next draw, and is overwritten on each frame while the caching animator
     * runs.
     */
    public void setThumbColor(int thumbColor) {
        this.mThumbColor = thumbColor;
    }

    /**
     * The current radius does not change until one of the animators writes it.
     */
    public void setThumbRadius(int thumbNormal, int thumbShow, int thumbDrag) {
        this.mThumbNormalRadius = thumbNormal;
        this.mThumbShowRadius = thumbShow;
        this.mThumbDragRadius = thumbDrag;
    }

    /**
     * Resets the current height without moving any bounds; the track resizes on the next animation
     * frame or setCustomProgressDrawable.
     */
    public void setProgressHeight(int heightNormal, int heightMax) {
        this.mProgressHeightNormal = heightNormal;
        this.mProgressHeightMax = heightMax;
        this.mProgressHeight = heightNormal;
    }

    public void setScaleType(int scaleType) {
        this.mScaleType = scaleType;
    }

    /**
     * Wraps one layer of the progress LayerDrawable; drawing is delegated to the wrapped drawable.
     */
    class MyProgressDrawable extends DrawableWrapper {

        @Nullable
        @Override
        public ConstantState getConstantState() {
            // Built lazily and cached; newDrawable wraps the same inner instance returned by
            // getWrappedDrawable instead of a copy.
            if (mState == null) {
                mState = new MyConstantState();
            }
            return mState;
        }

        private MyConstantState mState;

        public MyProgressDrawable(Drawable drawable) {
            super(drawable);
            mPositionPaint.setColor(DEFAULT_COLOR);
        }

        class MyConstantState extends ConstantState {

            @Override
            public int getChangingConfigurations() {
                return 0;
            }

            @NonNull
            @Override
            public Drawable newDrawable() {
                return new MyProgressDrawable(getWrappedDrawable());
            }
        }

        private Paint mPositionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private RectF mPositionRect = new RectF();

        public void setMax(int max) {
            mMax = max;
        }

        private int mStartPosition;
        private int mMax;

        public void setStartPosition(int startPosition, int max) {
            mStartPosition = startPosition;
            mMax = max;
        }


        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
        }
    }

    /**
     * Center case: with bounds top 0 and bottom 20 and height 3, the float centre 10 gives top
     * (int)8.5 = 8 and bottom (int)11.5 = 11.
     */
    private void updateProgressBar() {
        switch (mScaleType) {
            case SCALE_CENTER:
                this.progressDrawable.setBounds(this.mOriginBounds.left, (int) (this.mOriginBounds.exactCenterY() - (mProgressHeight / 2f)),
                        this.mOriginBounds.right, (int) (this.mOriginBounds.exactCenterY() + (mProgressHeight / 2f)));
                break;
            case SCALE_TOP:
                this.progressDrawable.setBounds(this.mOriginBounds.left,
                        this.mOriginBounds.bottom - mProgressHeight,
                        this.mOriginBounds.right,
                        this.mOriginBounds.bottom);
                break;
            case SCALE_BOTTOM:
                this.progressDrawable.setBounds(this.mOriginBounds.left,
                        this.mOriginBounds.top,
                        this.mOriginBounds.right,
                        this.mOriginBounds.top + mProgressHeight);
                break;
        }
    }

    /**
     * Unlike the progress layer, this uses integer centre and half height: with the same bounds
     * and height 3 it gives 10 - 1 = 9 to 11, only 2 pixels tall.
     */
    private void updateProgressBarBackground() {
        switch (mScaleType) {
            case SCALE_CENTER:
                this.bgDrawable.setBounds(this.mOriginBounds.left,
                        this.mOriginBounds.centerY() - mProgressHeight / 2,
                        this.mOriginBounds.right,
                        this.mOriginBounds.centerY() + mProgressHeight / 2);
                break;
            case SCALE_TOP:
                this.bgDrawable.setBounds(this.mOriginBounds.left, this.mOriginBounds.bottom - mProgressHeight, this.mOriginBounds.right, this.mOriginBounds.bottom);
                break;
            case SCALE_BOTTOM:
                this.bgDrawable.setBounds(this.mOriginBounds.left,
                        this.mOriginBounds.top,
                        this.mOriginBounds.right,
                        this.mOriginBounds.top + mProgressHeight);
                break;
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mSeekListener != null) {
            mSeekListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels a running shrink first, so only the grow animator writes the radius; the grow
        // starts at its initial value each time.
        stopShrinkAnim();
        checkDragStartAnimator();
        mDragStartAnim.start();
        if (mSeekListener != null) {
            mSeekListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The stop handling and forwarded callback run between ClickTracker.trackStart and
        // trackEnd for this bar.
        ClickTracker.trackStart(seekBar);
        // A quick release cancels an unfinished grow, and the shrink then starts at the full drag
        // radius.
        stopDragStartAnim();
        checkDragStopAnimator();
        mDragEndAnim.start();
        if (mSeekListener != null) {
            mSeekListener.onStopTrackingTouch(seekBar);
        }
        ClickTracker.trackEnd(seekBar);
    }

    /**
     * Reads the outer bar's colour and radius at each draw, so the animators only need to
     * invalidate.
     */
    public class MyThumbDrawable extends Drawable {
        public MyThumbDrawable() {
            mPaint.setAntiAlias(true);
            mPaint.setColor(mThumbColor);
        }

        private Paint mPaint = new Paint();

        @Override
        public void draw(@NonNull Canvas canvas) {
            mPaint.setColor(mThumbColor);
            canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), mThumbRadius, mPaint);
        }

        /**
         * Empty: alpha and colour filters do not affect this thumb.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

}
