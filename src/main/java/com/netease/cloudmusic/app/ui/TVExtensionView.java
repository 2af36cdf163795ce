/*
 * Draws a rounded bar that animates between a collapsed width and a maximum width, and recolours
 * itself from a supplied main colour. The constructor reads sizes, the mirroring flag and the
 * stroke and focus border widths from styled attributes, and it also creates both animators, which
 * the public expand, collapse and listener methods rely on. Each animator runs a value from 0 to
 * 100 and writes currentWidth, which onDraw turns into rounded rectangles offset by the focus
 * border. The expanded flag changes only in the animator listeners added by
 * setOnExtentionListener, and expand and collapse read it to decide whether to start.
 */
package com.netease.cloudmusic.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.iot.AttrIdTable;
import com.netease.cloudmusic.tv.widgets.MainColorListener;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.IotLogger;

public class TVExtensionView extends View implements MainColorListener {
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    private float maxWidth = DisplayUtils.dpToPx(155.0F);
    private float height = DisplayUtils.dpToPxFloat(36.0F);
    private float cornerRadius = DisplayUtils.dpToPx(18.0F);
    /**
     * Narrowest width drawn, because onDraw clamps to it, and the width both update methods
     * interpolate from.
     */
    private float collapsedWidth = 0;
    private boolean rotated = true;//draw的时候rotate 180度


    /**
     * Width onDraw uses, rewritten on every animation frame.
     */
    private float currentWidth = 0;
    /**
     * Width reached by the last expand frame. Collapse shrinks from this value, so a collapse that
     * cancels a half-done expand starts from where the expand stopped.
     */
    private float targetWidth = 0;

    private android.graphics.Paint fillPaint = new android.graphics.Paint();
    /**
     * Both stay null when their attribute width is zero, and every use checks for null first.
     */
    private android.graphics.Paint strokePaint = null;
    private android.graphics.Paint focusPaint = null;
    private RectF rect = new RectF();
    private float focusBorderWidth = 0;
    private float strokeWidth = 0;
    private boolean focused = false;
    private boolean expanded = false;
    /**
     * When non-null, the unfocused colours derive from its main colour; when null, the fixed
     * default colours are used.
     */
    private MainColorListener.ControllerColorData mainColorProvider = null;
    private TimeInterpolator interpolator = new DecelerateInterpolator();

    /**
     * Replaces the alpha byte of an ARGB colour with alpha scaled to 0..255 and rounded, keeping
     * the RGB bits; for example 0xFF336699 with 0.04 gives round(10.2) = 10, so 0x0A336699.
     */
    private static int withAlpha(int color, float alpha) {
        color &= 0x00FFFFFF;
        int colorAlpha = Math.round(255 * alpha);
        color |= (colorAlpha << 24);
        return color;
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        // Each index reads one entry of AttrIdTable.TV_EXTENSION_VIEW. The dimension reads fall
        // back to the field's current value, while the two border widths default to 0 and are
        // rounded to whole pixels.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, AttrIdTable.TV_EXTENSION_VIEW);
        maxWidth = ta.getDimension(3, maxWidth);
        height = ta.getDimension(6, height);
        collapsedWidth = ta.getDimension(4, collapsedWidth);
        cornerRadius = ta.getDimension(5, cornerRadius);
        rotated = ta.getBoolean(0, rotated);
        strokeWidth = ta.getDimensionPixelSize(1, 0);
        focusBorderWidth = ta.getDimensionPixelSize(2, 0);
        IotLogger.error("TVExtensionView", "focusedBorder: " + focusBorderWidth);
        // The TypedArray must be recycled only after its last read.
        ta.recycle();

        // These starting colours are the same ones updateColors sets when no main colour is given.
        fillPaint.setColor(0x14FFFFFF);
        fillPaint.setStyle(android.graphics.Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        if (strokeWidth != 0) {
            strokePaint = new android.graphics.Paint();
            strokePaint.setColor(0x0AFFFFFF);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
        }
        if (focusBorderWidth != 0) {
            focusPaint = new android.graphics.Paint();
            focusPaint.setColor(0xCCFFFFFF);
        }
        // Runs from the constructor, so both animators exist before any public method uses them.
        setupAnimators();
    }

    private void setupAnimators() {
        // The null checks keep a second call from creating new animators or adding duplicate
        // update listeners.
        if (expandAnimator == null) {
            // Both animators produce a progress value from 0 to 100 that the update methods scale
            // into a width; expanding takes 300 ms and collapsing 150 ms.
            expandAnimator = ValueAnimator.ofFloat(0, 100);
            expandAnimator.setDuration(300);
            expandAnimator.setInterpolator(interpolator);
            expandAnimator.addUpdateListener((anim) -> {
                onExpandUpdate(anim);
            });
        }
        if (collapseAnimator == null) {
            collapseAnimator = ValueAnimator.ofFloat(0, 100);
            collapseAnimator.setDuration(150);
            collapseAnimator.setInterpolator(interpolator);
            collapseAnimator.addUpdateListener((anim) -> {
                onCollapseUpdate(anim);
            });
        }
    }

    public TVExtensionView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    private void onExpandUpdate(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        // Sets both widths, so targetWidth records how far the expand got. Only the added part is
        // truncated to an int: with maxWidth 155, collapsedWidth 40 and value 50, 115 * 50 / 100 =
        // 57.5 becomes 57, giving 97.
        currentWidth = targetWidth = (int) ((maxWidth - collapsedWidth) * value / 100) + collapsedWidth;
        invalidate();
    }

    private void onCollapseUpdate(ValueAnimator animator) {
        // Progress is inverted so the width falls from targetWidth at animated value 0 to
        // collapsedWidth at 100; with targetWidth 97, collapsedWidth 40 and animated value 25,
        // (int)(57 * 75 / 100) = 42, giving 82.
        float value = 100f - (float) animator.getAnimatedValue();
        currentWidth = (int) ((targetWidth - collapsedWidth) * value / 100) + collapsedWidth;
        invalidate();
    }

    public void cancelAnimations() {
        // Cancelling a running animator fires its cancel listeners, so this call can report
        // onExtensionReset to the listener.
        expandAnimator.cancel();
        collapseAnimator.cancel();
    }

    private void updateColors() {
        // With a main colour, only the unfocused state uses it, at low alpha for fill and stroke,
        // and the focused state keeps the fixed colours. The stroke is not drawn while focused, so
        // its colour is left as it was.
        if (mainColorProvider != null) {
            int mainColor = mainColorProvider.getColor();
            if (focused) {
                fillPaint.setColor(0x14FFFFFF);
                if (focusPaint != null) {
                    focusPaint.setColor(0xCCFFFFFF);
                }
            } else {
                fillPaint.setColor(withAlpha(mainColor, 0.04f));
                if (strokePaint != null) {
                    strokePaint.setColor(withAlpha(mainColor, 0.04f));
                }
            }
        } else {
            fillPaint.setColor(0x14FFFFFF);
            if (strokePaint != null) {
                strokePaint.setColor(0x0AFFFFFF);
            }
            if (focusPaint != null) {
                focusPaint.setColor(0xCCFFFFFF);
            }
        }
    }

    @Override
    public void changeMainColor(@NonNull MainColorListener.ControllerColorData controllerColorData) {
        mainColorProvider = controllerColorData;
        updateColors();
        invalidate();
    }

    @Override
    public void resetMainColor() {
        mainColorProvider = null;
        updateColors();
        invalidate();
    }

    public void setFocusedStyle(boolean focused){
        this.focused = focused;
        // Without a main colour the paints do not depend on focus, so only a redraw is needed.
        if (mainColorProvider != null) {
            updateColors();
        }
        invalidate();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setSizes(float width, float collapsedWidth, float height) {
        this.height = height;
        // The corner radius is reset to half the height, which gives fully round ends; a radius
        // set earlier with setCornerRadius is replaced.
        this.cornerRadius = height / 2;
        this.maxWidth = width;
        this.collapsedWidth = collapsedWidth;
        // An expanded bar jumps to the new width at once. A collapsed one keeps its width, and
        // onDraw still clamps it to at least the new collapsedWidth.
        if (expanded) {
            currentWidth = width;
            targetWidth = width;
        }
        invalidate();
    }

    public void collapse() {
        // Starts only when the bar is marked expanded and no collapse is already running.
        // Cancelling first stops a running expand, and that expand's cancel listener then reports
        // a reset.
        if (!collapseAnimator.isRunning() && expanded) {
            cancelAnimations();
            collapseAnimator.start();
        }
    }

    public void expand() {
        // Starts only when the bar is not marked expanded and no expand is running. The expand
        // listener sets expanded at start, so a second call during the animation is ignored; a
        // running collapse is cancelled first.
        if (!expandAnimator.isRunning() && (!expanded)) {
            cancelAnimations();
            expandAnimator.start();
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Translate then rotate mirrors the canvas about the centre of the bar including its
        // focus border. So x = 0 lands at the right edge and the bar grows leftward.
        if (rotated) {
            canvas.translate(maxWidth + focusBorderWidth * 2, height + focusBorderWidth * 2);
            canvas.rotate(180);
        }
        // The fill sits inside a margin of focusBorderWidth on every side, which leaves room for
        // the focus ring outside it. The max keeps the bar at least collapsedWidth wide while
        // currentWidth is still 0.
        rect.set(focusBorderWidth, focusBorderWidth, Math.max(currentWidth, collapsedWidth) + focusBorderWidth, height + focusBorderWidth);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        if (focused) {
            if (focusPaint != null) {
                // The focus rectangle reaches half a border width beyond the fill on each side,
                // and its radius grows by the same amount so the corners stay concentric.
                rect.set(focusBorderWidth * 0.5f, focusBorderWidth * 0.5f, Math.max(currentWidth, collapsedWidth) + focusBorderWidth * 1.5f, height + focusBorderWidth * 1.5f);
                canvas.drawRoundRect(rect, cornerRadius + focusBorderWidth * 0.5f, cornerRadius + focusBorderWidth * 0.5f, focusPaint);
            }
        } else {
            if (strokePaint != null) {
                // A stroke is centred on its path, so insetting by half the stroke width keeps its
                // outer edge on the fill's edge; the radius shrinks by the same half width.
                rect.set(focusBorderWidth + strokeWidth * 0.5f, focusBorderWidth + strokeWidth * 0.5f, Math.max(currentWidth, collapsedWidth) + focusBorderWidth - strokeWidth * 0.5f, height + focusBorderWidth - strokeWidth * 0.5f);
                canvas.drawRoundRect(rect, cornerRadius - strokeWidth * 0.5f, cornerRadius - strokeWidth * 0.5f, strokePaint);
            }
        }
    }

    /**
     * Receives the expand and collapse milestones that the animator listeners in
     * setOnExtentionListener report.
     */
    public interface OnExtensionListener {
        void onExtensionReset();

        void onExtensionExpanded();
    }

    public void setOnExtentionListener(OnExtensionListener listener) {
        // Each call adds another pair of listeners without removing earlier ones, so calling it
        // twice delivers every event twice.
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
                // expanded turns true as soon as the expand starts, which lets collapse() run
                // partway through an expand.
                expanded = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator.cancel() calls onAnimationCancel and then onAnimationEnd, so this flag
                // keeps a cancelled expand from reporting onExtensionExpanded.
                if (cancelled) {
                    return;
                }
                listener.onExtensionExpanded();
                expanded = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                expanded = false;
                listener.onExtensionReset();
            }

        });
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A collapse reports the reset as soon as it starts, not when it finishes.
                listener.onExtensionReset();
                expanded = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expanded = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Reports a reset again on cancel; expanded stays false as it was set at start.
                listener.onExtensionReset();
            }
        });
    }

}
