/*
 * Seek bar whose thumb is a solid circle that grows from 6dp to 12dp while the user drags and
 * shrinks back on release, and whose progress layer can draw a marker at a chosen start position.
 * The bar registers itself as its own change listener and forwards each callback to the single
 * client listener kept by setOnSeekBarChangeListener. The animators write the shared thumb radius
 * and invalidate, and the inner thumb drawable reads that radius on every draw. setStartPosition
 * wraps the progress layer once, and setMax then keeps the wrapper's maximum in step with the bar.
 */
package com.netease.cloudmusic.ui.seekbar;

import android.animation.ValueAnimator;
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
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.utils.DisplayUtils;

import hint.overlay.HintManager;

public class PlayerSeekBarNew extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener{


    /**
     * Base and dragging thumb radii in pixels, converted from dp once when the class loads; both
     * animators run between these two values.
     */
    private static int THUMB_RADIUS = DisplayUtils.dpToPx(6.0F);
    private static int THUMB_RADIUS_MAX = DisplayUtils.dpToPx(12.0F);
    private static int THUMB_ZOOM_ANIM_INTERVAL = 200;


    /**
     * Read by MyThumbDrawable on each draw; set to white in the constructor and not changed
     * anywhere else in this class.
     */
    private int mThumbColor;
    /**
     * Current drawn radius, written by both animators on every frame and left at its last value
     * when an animator is cancelled.
     */
    private float mThumbRadius;

    /**
     * Client listener; the framework listener slot always holds this bar itself.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener;
    private ValueAnimator mThumbMagnifyAnim;
    private ValueAnimator mThumbShrinkAnim;

    /**
     * Thumb currently installed, tracked so setThumb can carry the old bounds over to the
     * replacement.
     */
    private Drawable thumb;


    public PlayerSeekBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = THUMB_RADIUS;
        mThumbColor = Color.WHITE;
        // Captures the default thumb first so the setThumb call below can copy its bounds onto the
        // circle drawable.
        thumb = getThumb();
        setThumb(new MyThumbDrawable());
        // Must call super: the override below only stores the client listener and would not hook
        // the zoom animations.
        super.setOnSeekBarChangeListener(this);
    }

    /**
     * Creates the grow animator lazily, once; each frame stores the radius and invalidates so the
     * thumb redraws at the new size.
     */
    private void checkInitMagnifyAnimator(){
        if(mThumbMagnifyAnim ==null) {
            mThumbMagnifyAnim = ValueAnimator.ofFloat(THUMB_RADIUS, THUMB_RADIUS_MAX);
            mThumbMagnifyAnim.setDuration(THUMB_ZOOM_ANIM_INTERVAL);
            mThumbMagnifyAnim.addUpdateListener(animation -> {
                mThumbRadius = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
    }

    private void checkInitShrinkAnimator(){
        if(mThumbShrinkAnim==null){
            // Always animates down from the full 12dp radius, whatever radius the grow animation
            // had reached when it was cancelled.
            mThumbShrinkAnim = ValueAnimator.ofFloat(THUMB_RADIUS_MAX, THUMB_RADIUS);
            mThumbShrinkAnim.setDuration(THUMB_ZOOM_ANIM_INTERVAL);
            mThumbShrinkAnim.addUpdateListener(animation -> {
                mThumbRadius = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
    }

    private void stopMagnifyAnim(){
        if(mThumbMagnifyAnim!=null && mThumbMagnifyAnim.isStarted()){
            mThumbMagnifyAnim.cancel();
        }
    }

    private void stopShrinkAnim(){
        if(mThumbShrinkAnim!=null && mThumbShrinkAnim.isStarted()){
            mThumbShrinkAnim.cancel();
        }
    }

    /**
     * Cancels any running zoom; cancel leaves the radius at its current frame value rather than
     * jumping to an end size.
     */
    public void clear(){
        stopMagnifyAnim();
        stopShrinkAnim();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(mSeekListener!=null){
            mSeekListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        HintManager.log("onStartTrackingTouch"+mThumbRadius);
        // Cancels a running shrink before growing so the two animators never write the radius at
        // once; a grow already running is left to finish, not restarted.
        stopShrinkAnim();
        checkInitMagnifyAnimator();
        if(!mThumbMagnifyAnim.isStarted()){
            mThumbMagnifyAnim.start();
        }
        if(mSeekListener!=null){
            mSeekListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The tracker calls bracket both the shrink start and the client's stop callback.
        ClickTracker.trackStart(seekBar);
        HintManager.log("onStopTrackingTouch "+ mThumbRadius);
        stopMagnifyAnim();
        checkInitShrinkAnimator();
        if(!mThumbShrinkAnim.isStarted()){
            mThumbShrinkAnim.start();
        }
        if(mSeekListener!=null){
            mSeekListener.onStopTrackingTouch(seekBar);
        }
        ClickTracker.trackEnd(seekBar);
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);

        // Keeps the start marker aligned when the range changes after setStartPosition, because
        // the wrapper divides by its own copy of the maximum; does nothing until the layer has
        // been wrapped.
        Drawable thumb = ((LayerDrawable)getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        if(thumb instanceof MyProgressDrawable){
            ((MyProgressDrawable) thumb).setMax(max);
        }

    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mSeekListener = l;
    }

    /**
     * Draws a filled circle at the centre of its bounds, using the outer bar's shared radius
     * rather than the bounds size.
     */
    class MyThumbDrawable extends Drawable{

        private Paint mPaint;

        public MyThumbDrawable() {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(mThumbColor);
        }

        @Override
        public void draw(@NonNull android.graphics.Canvas canvas) {
            mPaint.setColor(mThumbColor);
            HintManager.log("Thumb draw "+mThumbRadius);
            canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), mThumbRadius, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // The circle leaves the corners of its bounds uncovered, so the drawable is not
            // opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }


    /**
     * Draws the wrapped progress drawable and, when a start position is set, a white rounded
     * marker on top of it.
     */
    static class MyProgressDrawable extends DrawableWrapper{

        private int mStartPosition;
        private Paint mPositionPaint;
        private int mMax;
        private RectF mPositionRect;

        public MyProgressDrawable(Drawable drawable) {
            super(drawable);
            mPositionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPositionPaint.setColor(Color.WHITE);
            mPositionRect = new RectF();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // A start position of 0 draws the wrapped layer only, so no marker appears at the left
            // edge.
            if(mStartPosition==0){
                super.draw(canvas);
            }else {
                super.draw(canvas);
                int w = getBounds().width();
                // Maps the start position onto the bounds width: start 30, max 100 and width 400
                // give midX 120; a max of 0 puts the marker at 0 instead of dividing.
                int midX = mMax == 0 ? 0 : mStartPosition * w / mMax;
                int h = getIntrinsicHeight();
                // The marker is h wide and about h tall, centred vertically, with corner radius
                // h/2 so it reads as a dot starting at midX; h is the wrapped drawable's intrinsic
                // height.
                mPositionRect.set(midX, getBounds().centerY() - h / 2, midX + h, getBounds().centerY() + h / 2);
                canvas.drawRoundRect(mPositionRect, h / 2, h / 2, mPositionPaint);
            }
        }


        /**
         * Created lazily and reused by later getConstantState calls.
         */
        private MyConstantState mState;

        @Nullable
        @Override
        public ConstantState getConstantState() {
            if(mState==null){
                mState = new MyConstantState();
            }
            return mState;
        }

        public void setMax(int max) {
            mMax = max;
        }

        /**
         * Sets the marker position and the maximum it is divided by; the bar passes its current
         * getMax().
         */
        public void setStartPosition(int mid, int end) {
            mStartPosition = mid;
            mMax = end;
        }


        class MyConstantState extends ConstantState{

            @Override
            public int getChangingConfigurations() {
                return 0;
            }

            @NonNull
            @Override
            public Drawable newDrawable() {
                // Wraps the outer instance's wrapped drawable; the new wrapper starts with
                // position and max 0, so it draws no marker until configured.
                return new MyProgressDrawable(getWrappedDrawable());
            }
        }
    }


    /**
     * Swaps the progress layer for a MyProgressDrawable on first use, then looks it up again from
     * the layer list to set the marker; later calls reuse that wrapper.
     */
    public void setStartPosition(int startPosition){
        Drawable drawable = ((LayerDrawable) getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        if(!(drawable instanceof MyProgressDrawable)){
            drawable = new MyProgressDrawable(drawable);
            ((LayerDrawable) getProgressDrawable()).setDrawableByLayerId(android.R.id.progress, drawable);
        }
        Drawable progressDrawable = ((LayerDrawable) getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        ((MyProgressDrawable) progressDrawable).setStartPosition(startPosition, getMax());
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Bounds are read before super.setThumb and copied onto the new thumb so it keeps the old
        // position until the next layout.
        final Rect oldBounds = this.thumb != null ? this.thumb.getBounds() : null;
        super.setThumb(thumb);
        this.thumb = thumb;
        if (oldBounds != null && thumb != null) {
            thumb.setBounds(oldBounds);
        }
        // Reapplied after every thumb change, always using the base radius even while the thumb is
        // enlarged.
        setThumbOffset(-THUMB_RADIUS);
    }
}
