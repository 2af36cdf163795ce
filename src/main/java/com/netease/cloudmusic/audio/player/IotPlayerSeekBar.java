/*
 * Extends the player seek bar with a focus-driven look: a circular thumb whose radius animates
 * between small, focused and enlarged sizes, track layers whose height grows with an animated
 * fraction, and a progress layer that can carry segment and refrain markers. Focus changes, touch
 * tracking and the special-state switch all go through a show or hide animator pair. The animators
 * write thumbRadius and trackFraction, and the inner drawables read those fields, plus the color
 * fields, each time they draw. Colors arrive through changeMainColor or resetMainColor and are
 * pushed into the layers as color filters by updateProgressColors. The view listens to itself and
 * forwards callbacks to one external listener.
 */
package com.netease.cloudmusic.audio.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.DrawableRes2;
import com.netease.cloudmusic.StyleableAttrs;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.tv.widgets.MainColorListener;
import com.netease.cloudmusic.ui.PlayerSeekBar;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.IotLogger;

public class IotPlayerSeekBar extends PlayerSeekBar implements SeekBar.OnSeekBarChangeListener, MainColorListener {
    private int minThumbRadius = DisplayUtils.dpToPx(1.75f);        // 初始点半径（3.5dp / 2）
    private int focusThumbRadius = DisplayUtils.dpToPx(3.25f);     // 聚焦时半径（6.5dp / 2）
    private int refrainThumbRadius = DisplayUtils.dpToPx(6.5f);    // 特殊状态时半径（13dp / 2）
    /**
     * Targets of the last grow and shrink animations; prepareShowAnimators and
     * prepareHideAnimators refresh them from the current state before each run.
     */
    private int currentMaxThumb = focusThumbRadius;// 当前最大thumb
    private int currentMinThumb = minThumbRadius;// 当前最小thumb
    /**
     * Applies only to the thumb animators; the two track fade animators pass a literal 200 ms of
     * their own.
     */
    private static int ANIMATION_DURATION = 200;//ms

    // 动画对象
    private ValueAnimator thumbGrowAnimator;        // Thumb大小增长动画
    /**
     * Each animator is created lazily on first use and then reused, with new start and end values
     * set before every start.
     */
    private ValueAnimator thumbShrinkAnimator;      // Thumb大小缩短动画
    private ValueAnimator fadeInAnimator;           // 轨道透明度渐现
    private ValueAnimator fadeOutAnimator;          // 轨道透明度渐隐
    // 当前Thumb的半径（动画期间会变化）
    private int thumbRadius;

    /**
     * Segment bounds in progress units, handed to MarkerProgressDrawable together with getMax() so
     * they can be scaled to pixels.
     */
    private int startPosition;//片段开始位置
    private int endPosition;//片段结束位置
    private int refrainPosition;

    private Drawable currentThumb;

    private OnSeekBarChangeListener externalListener; // 外部设置的监听器

    /**
     * Only written by enableCaching and disableCaching and read by isCaching; nothing in this
     * class draws differently because of it.
     */
    private boolean caching = false; // 代表是否正在进行缓冲行为

    /**
     * Read by ThumbDrawable on every draw, so changing it only needs an invalidate of the thumb,
     * not a new paint.
     */
    private int mainColorThumb = Color.WHITE;
    private int progressColor = 0xCDFFFFFF; // 默认进度条颜色（白色）
    private int backgroundColor = 0x33FFFFFF; // 默认轨道颜色（20%白色）
    private int markerColor = Color.WHITE; // 片段标记颜色

    // 进度条透明度（聚焦时80%，非聚焦时60%）
    private int progressAlpha = 0xCC; // 默认80%透明度
    /**
     * Written on every frame by the fade animators and read by each ExpandingTrackDrawable when it
     * draws, so all three track layers grow in step.
     */
    private float trackFraction = 0f; // 0 到 1 的插值因子（0: minTrackHeight, 1: maxTrackHeight）

    /**
     * Cleared only by setSpecialState; while false canShowMarkers() is false, so the fades are
     * neither created nor started and the track height stays where it was.
     */
    private boolean markersEnabled = true;
    private boolean specialState = false;

    private float minTrackHeight = DisplayUtils.dpToPx(1.5f); // 最小高度 1.5dp
    private float maxTrackHeight = DisplayUtils.dpToPx(4f);  // 最大高度 4dp

    private Drawable thumbDrawable;
    private boolean refrainEnabled = false;

    /**
     * Order matters here: the thumb is installed first, then the track layers are wrapped, then
     * the default color is applied to whatever sits in the progress layer. The default thumb is a
     * ThumbDrawable, whose circle follows thumbRadius; a thumb drawable given as a resource is
     * used as is.
     */
    public IotPlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.IotPlayerSeekBar, 0, 0);
        thumbRadius = typedArray.getDimensionPixelSize(StyleableAttrs.IotPlayerSeekBar_thumbRadius, minThumbRadius);
        int thumbId = typedArray.getResourceId(StyleableAttrs.IotPlayerSeekBar_thumbDrawable, -1);
        if (thumbId == -1) {
            thumbDrawable = new ThumbDrawable(AppUtils.getAppDrawable(DrawableRes2.iot_seekbar_thumb));
        } else {
            thumbDrawable = AppUtils.getAppDrawable(thumbId);
        }
        setThumb(thumbDrawable);
        wrapProgressLayers();
        if (typedArray.getBoolean(StyleableAttrs.IotPlayerSeekBar_useDefaultProgressColor, true)) {
            applyDefaultProgressColor();
        }
        typedArray.recycle();
        // The public setOnSeekBarChangeListener is overridden to store the external listener, so
        // the super version must be called here to register this view itself; without it the
        // animations on touch would never run.
        super.setOnSeekBarChangeListener(this);
    }


    /**
     * 判断是否可以显示标记和轨道动画
     */
    private boolean canShowMarkers() {
        // Also guards against track heights that would make the expanding layers shrink below
        // their resting size.
        return markersEnabled && minTrackHeight > 0 && maxTrackHeight >= minTrackHeight;

    }

    /**
     * 取消所有增长动画（Grow和FadeIn）
     */
    private void cancelShowAnimators() {
        // isStarted() covers both running and start-delayed animators, so a half-finished grow is
        // stopped before the shrink takes over thumbRadius.
        if (thumbGrowAnimator != null && thumbGrowAnimator.isStarted()) {
            thumbGrowAnimator.cancel();
        }
        if (fadeInAnimator != null && fadeInAnimator.isStarted()) {
            fadeInAnimator.cancel();
        }
    }

    /**
     * 取消所有缩短动画（Shrink和FadeOut）
     */
    private void cancelHideAnimators() {
        if (thumbShrinkAnimator != null && thumbShrinkAnimator.isStarted()) {
            thumbShrinkAnimator.cancel();
        }
        if (fadeOutAnimator != null && fadeOutAnimator.isStarted()) {
            fadeOutAnimator.cancel();
        }
    }

    /**
     * In special state the grow target is the large refrain radius; otherwise it is the focused
     * radius.
     */
    private int getCurrentMaxThumb() {
        return !this.specialState ? this.focusThumbRadius : this.refrainThumbRadius;
    }

    /**
     * The shrink target depends on focus: a focused bar only returns to the focused radius, an
     * unfocused one to the smallest radius, and special state keeps the refrain radius.
     * onFocusChanged calls this after super, so isFocused() already reports the new focus.
     */
    private int getCurrentMinThumb() {
        return !this.specialState ? (this.isFocused() ? this.focusThumbRadius : this.minThumbRadius) : this.refrainThumbRadius;
    }

    // 准备Thumb大小缩短动画
    private void prepareHideAnimators() {

        // First call builds the animator from the current radius to the target.
        if (this.thumbShrinkAnimator == null) {
            this.currentMinThumb = this.getCurrentMinThumb();
            this.thumbShrinkAnimator = ValueAnimator.ofInt(this.thumbRadius, this.currentMinThumb);
            this.thumbShrinkAnimator.setDuration((long) ANIMATION_DURATION);
            this.thumbShrinkAnimator.setInterpolator(new AccelerateInterpolator());
            this.thumbShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    IotPlayerSeekBar.this.thumbRadius = (int) animation.getAnimatedValue();
                    invalidateDrawable(IotPlayerSeekBar.this.thumbDrawable);
                }
            });
        } else {
            int minThumb = getCurrentMinThumb();
            if (currentMinThumb != minThumb) {
                currentMinThumb = minThumb;
            }
            // Starting from the live thumbRadius lets a shrink that interrupts a grow continue
            // from the size already reached instead of jumping.
            this.thumbShrinkAnimator.setIntValues(new int[]{this.thumbRadius, this.currentMinThumb});
        }

        // The fade runs trackFraction from 1 to 0, and each frame reapplies colors, which also
        // invalidates the expanding track layers so they redraw at the new height.
        if (this.canShowMarkers() && (this.fadeOutAnimator == null)) {
            this.fadeOutAnimator = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
            this.fadeOutAnimator.setDuration((long) 200);
            this.fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
            this.fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    IotPlayerSeekBar.this.trackFraction = (Float) animation.getAnimatedValue();
                    IotPlayerSeekBar.this.updateProgressColors();
                }
            });
        }
    }



    // 准备Thumb大小增长动画
    private void prepareShowAnimators() {
        // Mirror of prepareHideAnimators: the grow animator moves thumbRadius toward
        // getCurrentMaxThumb() and the fade-in moves trackFraction from 0 to 1.
        if (this.thumbGrowAnimator == null) {
            this.currentMaxThumb = this.getCurrentMaxThumb();
            this.thumbGrowAnimator = ValueAnimator.ofInt(new int[]{this.thumbRadius, this.currentMaxThumb});
            this.thumbGrowAnimator.setDuration((long) ANIMATION_DURATION);
            this.thumbGrowAnimator.setInterpolator(new AccelerateInterpolator());
            this.thumbGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    IotPlayerSeekBar.this.thumbRadius = (int) animation.getAnimatedValue();
                    invalidateDrawable(IotPlayerSeekBar.this.thumbDrawable);
                }
            });
            // The listener only logs the thumb bounds at the start and end of the grow.
            this.thumbGrowAnimator.addListener(new Animator.AnimatorListener() {
                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    IotLogger.debug("Nice", "onAnimationEnd bounds: " + IotPlayerSeekBar.this.thumbDrawable.getBounds());
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                    IotLogger.debug("Nice", "onAnimationStart bounds: " + IotPlayerSeekBar.this.thumbDrawable.getBounds());
                }
            });
        } else {
            int maxThumb = getCurrentMaxThumb();
            String message = "currentMaxThumb:" + maxThumb + "mCurrentMaxThumb:" + currentMaxThumb + "mThumbRadius:" + thumbRadius;
            if (maxThumb != currentMaxThumb) {
                currentMaxThumb = maxThumb;
            }
            this.thumbGrowAnimator.setIntValues(new int[]{this.thumbRadius, this.currentMaxThumb});
        }

        // Created only once canShowMarkers() holds, so a bar whose first animation runs in special
        // state gets its fade-in on a later call.
        if (this.canShowMarkers() && (this.fadeInAnimator == null)) {
            this.fadeInAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
            this.fadeInAnimator.setDuration((long) 200);
            this.fadeInAnimator.setInterpolator(new AccelerateInterpolator());
            this.fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    IotPlayerSeekBar.this.trackFraction = (Float) animation.getAnimatedValue();
                    IotPlayerSeekBar.this.updateProgressColors();
                }
            });
        }
    }

    /**
     * 设置进度条的主题色
     *
     * @param color
     */
    private void setProgressThemeColor(int color) {
        // Assumes the progress drawable is a LayerDrawable with an android.R.id.progress layer; a
        // different drawable type fails with a ClassCastException here.
        LayerDrawable drawable = (LayerDrawable) getProgressDrawable();
        ThemeHelper.configDrawableTheme(drawable.findDrawableByLayerId(android.R.id.progress), color);
        invalidate();
    }

    /**
     * Replaces each of the progress, background and secondary progress layers with an
     * ExpandingTrackDrawable around it, skipping layers already wrapped, so a second call leaves
     * the layers unchanged.
     */
    private void wrapProgressLayers() {
        if (canShowMarkers()) {
            // mutate() gives this bar its own copy of the layer list and layers, so the swapped
            // layers do not leak into other views built from the same drawable resource.
            LayerDrawable layerDrawable = (LayerDrawable) this.getProgressDrawable().mutate();
            Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress).mutate();
            if (progressDrawable != null && !(progressDrawable instanceof ExpandingTrackDrawable)) {
                layerDrawable.setDrawableByLayerId(android.R.id.progress, new ExpandingTrackDrawable(progressDrawable));
            }

            Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background).mutate();
            if (background != null && !(background instanceof ExpandingTrackDrawable)) {
                layerDrawable.setDrawableByLayerId(android.R.id.background, new ExpandingTrackDrawable(background));
            }

            Drawable secondaryProgress = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress).mutate();
            if (secondaryProgress != null && !(secondaryProgress instanceof ExpandingTrackDrawable)) {
                layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, new ExpandingTrackDrawable(secondaryProgress));
            }
        }
    }

    /**
     * SRC mode replaces every drawn pixel's color with the filter color while the layer's shape
     * still decides where pixels are drawn. The progress color gets progressAlpha as its alpha, so
     * with 0xCC a white progress becomes 0xCCFFFFFF. The background uses backgroundColor
     * unchanged, and the secondary progress layer is only redrawn.
     */
    private void updateProgressColors() {
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        progressDrawable.setColorFilter(ColorUtils.setAlphaComponent(progressColor, progressAlpha), PorterDuff.Mode.SRC);
        if (progressDrawable instanceof ExpandingTrackDrawable) {
            invalidateDrawable(progressDrawable);
        }
        Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
        background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC);
        if (background instanceof ExpandingTrackDrawable) {
            invalidateDrawable(background);
        }
        Drawable secondaryProgress = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        if (secondaryProgress instanceof ExpandingTrackDrawable) {
            invalidateDrawable(secondaryProgress);
        }
    }


    /**
     * Ray-casting point-in-polygon test on a 0 to 100 grid: each polygon edge the horizontal ray
     * to the right of the point crosses flips the result, and an odd count means inside. The 1e-5f
     * added to the denominator keeps the division finite.
     */
    private static boolean isPointInPolygon(float x, float y) {
        // 多边形的顶点
        int[] polyX = {0, 100, 100, 10, 10, 100, 100, 0};
        int[] polyY = {0, 0, 5, 12, 88, 98, 100, 100};
        int n = polyX.length;
        boolean odd = false;

        // j trails i by one vertex, starting at the last one, so the edge from the last vertex
        // back to the first is tested too.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            if (((polyY[i] > y) != (polyY[j] > y)) &&
                    (x < (float) (polyX[j] - polyX[i]) * (y - polyY[i]) / (polyY[j] - polyY[i] + 1e-5f) + polyX[i])) {
                odd = !odd;
            }
        }
        return odd;
    }


    /**
     * Keeps the hue and saturation of the input, forces lightness to 0.9 and sets the alpha to
     * 0x33, about 20%.
     */
    private int getLightTrackColor(int primaryColor) {
        // 1. 将输入的RGB颜色转换为HSL
        float[] hsl = new float[3];
        ColorUtils.RGBToHSL(Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor), hsl);

        hsl[2] = 0.9f; // 亮度设为0.9
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), 0x33);
    }

    /**
     * Colors whose saturation and lightness, as percentages, fall inside the polygon get one fixed
     * color; the rest keep their hue at 60% saturation and 50% lightness. For example, saturation
     * 5 and lightness 50 crosses only the edge at x = 10, so it counts as inside, while 50 and 50
     * crosses no edge and is recolored.
     */
    private int getPaletteMainColor(int primaryColor) {

        float[] hsl = new float[3];
        ColorUtils.RGBToHSL(Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor), hsl);

        if (isPointInPolygon(hsl[1] * 100, hsl[2] * 100)) {
            return Color.parseColor("#666699");
        } else {
            hsl[1] = 0.6f;
            hsl[2] = 0.5f;
            return ColorUtils.HSLToColor(hsl);
        }
    }

    /**
     * Same hue and saturation at 0.95 lightness, fully opaque; used for the thumb and the markers
     * in palette mode.
     */
    private int getLightHighlightColor(int primaryColor) {
        // 1. 将输入的RGB颜色转换为HSL
        float[] hsl = new float[3];
        ColorUtils.RGBToHSL(Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor), hsl);

        hsl[2] = 0.95f;
        return ColorUtils.HSLToColor(hsl);
    }

    /**
     * 启动增长/淡入动画
     */
    private void startShowAnimators() {

        // The opposite pair is cancelled first so two animators never write thumbRadius or
        // trackFraction at the same time.
        cancelHideAnimators();
        prepareShowAnimators();
        if (this.thumbGrowAnimator != null) {
            this.thumbGrowAnimator.start();
        }
        if (canShowMarkers() && (this.fadeInAnimator != null)) {
            this.fadeInAnimator.start();
        }
    }

    /**
     * 启动缩短/淡出动画
     */
    private void startHideAnimators() {
        cancelShowAnimators();
        prepareHideAnimators();
        if (this.thumbShrinkAnimator != null) {
            this.thumbShrinkAnimator.start();
        }
        // fadeOutAnimator can be null when markers were disabled at every earlier call, hence the
        // null check besides canShowMarkers().
        if (canShowMarkers() && (this.fadeOutAnimator != null)) {
            this.fadeOutAnimator.start();
        }
    }

    /**
     * 设置最小和最大thumb半径
     *
     * @param minRadius   最小半径
     * @param focusRadius 最大半径
     */
    public void setThumbRadii(int minRadius, int focusRadius) {
        // Only sets the radius; no redraw is requested here, and the new sizes become animation
        // targets the next time an animator is prepared.
        this.minThumbRadius = minRadius;
        this.focusThumbRadius = focusRadius;
        this.thumbRadius = minRadius;
    }

    @Override
    public void changeMainColor(@NonNull ControllerColorData data) {
        int color = data.getColor();
        String message = "changeMainColor, color" + color;
        if (data.getMode() == ColorMode.PALETTE_MODE) {
            progressColor = getPaletteMainColor(color);
            backgroundColor = getLightTrackColor(color);
            mainColorThumb = getLightHighlightColor(color);
            markerColor = getLightHighlightColor(color);
        } else if (data.getMode() == ColorMode.DEFAULT_MODE) {
            int defaultColor = color;
            progressColor = defaultColor;
            backgroundColor = ColorUtils.setAlphaComponent(defaultColor, 0x1A);
            mainColorThumb = defaultColor;
            markerColor = defaultColor;
        }
        // The thumb is invalidated because ThumbDrawable reads mainColorThumb at draw time; the
        // layers need their color filters rebuilt by updateProgressColors.
        invalidateDrawable(thumbDrawable);
        updateProgressColors();
    }

    @Override
    public void disableCaching() {
        caching = false;
        invalidate();
    }

    @Override
    public void enableCaching() {
        if (!caching) {
            caching = true;
        }
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    @Override
    public boolean isCaching() {
        return caching;
    }

    // 取消所有动画
    public void cancelAllAnimators() {
        cancelShowAnimators();
        cancelHideAnimators();
    }

    /**
     * Sets the progress alpha to 0xCC, about 80%, when focused and 0x99, about 60%, otherwise. The
     * value reaches the progress layer on the next updateProgressColors, which each fade frame
     * calls.
     */
    public void animateFocus(boolean focus) {
        markersEnabled = true;
        progressAlpha = focus ? 0xCC : 0x99;
        if (focus) {
            startShowAnimators();
        } else {
            startHideAnimators();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the running animators so their update listeners no longer change the radius and
        // track height of a detached view.
        cancelAllAnimators();          // 释放动画
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        animateFocus(gainFocus);
    }

    /**
     * Only forwarding; progress changes themselves trigger no animation here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.externalListener != null) {
            this.externalListener.onProgressChanged(seekBar, progress, fromUser);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        markersEnabled = true;
        startShowAnimators();
        if (this.externalListener != null) {
            this.externalListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The tracker begin and end calls bracket both the animation start and the external
        // callback.
        ClickTracker.onStopTrackingTouchBegin(seekBar);
        markersEnabled = true;
        startHideAnimators();
        if (this.externalListener != null) {
            this.externalListener.onStopTrackingTouch(seekBar);
        }
        ClickTracker.onStopTrackingTouchEnd(seekBar);
    }

    /**
     * Restores the same values the fields are initialized with.
     */
    @Override
    public void resetMainColor() {
        progressColor = 0xCDFFFFFF; // 默认进度条颜色（白色）
        backgroundColor = 0x33FFFFFF; // 默认轨道颜色（20%白色）
        mainColorThumb = Color.WHITE;
        markerColor = Color.WHITE;
        invalidateDrawable(thumbDrawable);
        updateProgressColors();
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        LayerDrawable layerDrawable = (LayerDrawable) this.getProgressDrawable();
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        if (progressDrawable instanceof MarkerProgressDrawable) {
            ((MarkerProgressDrawable) progressDrawable).setMax(max);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.externalListener = listener;
    }

    /**
     * The field maps -1 to 0, but the raw position goes to the drawable, which draws the refrain
     * dot only for values of 0 or more, so -1 leaves no dot.
     */
    public void setRefrainPosition(int position) {
        refrainPosition = position == -1 ? 0 : position;
        LayerDrawable layerDrawable = (LayerDrawable) this.getProgressDrawable().mutate();
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress).mutate();
        // Wraps the progress layer once in a MarkerProgressDrawable; if it is already an
        // ExpandingTrackDrawable, that layer becomes the wrapped inner drawable.
        if (!(progressDrawable instanceof MarkerProgressDrawable)) {
            layerDrawable.setDrawableByLayerId(android.R.id.progress, new MarkerProgressDrawable(progressDrawable));
        }

        MarkerProgressDrawable markerProgressDrawable = (MarkerProgressDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
        // refrainEnabled is the flag that decides whether the progress is redrawn clipped from the
        // refrain point.
        markerProgressDrawable.setRefrainLayout(refrainEnabled, position, getMax());
    }

    @Override
    public void setThumb(Drawable thumb) {
        Rect bounds = null;
        if (currentThumb != null) {
            bounds = currentThumb.getBounds();
        }

        super.setThumb(thumb);

        currentThumb = thumb;

        if (bounds != null && currentThumb != null) {
            currentThumb.setBounds(bounds);
        }

    }

    public void applyDefaultProgressColor() {
        // Applies palette color 1 at alpha 0x99 through the theme helper to the progress layer.
        setProgressThemeColor(ColorUtils.setAlphaComponent(ColorPaletteKt.paletteColor1, 0x99));
    }

    /**
     * Special state makes both thumb targets the refrain radius: entering grows the thumb to it,
     * leaving shrinks it back to the focused or smallest radius. Markers are disabled first, so
     * the track fade does not run on this path.
     */
    public void setSpecialState(boolean showMaker) {
        markersEnabled = false;
        this.specialState = showMaker;

        if (showMaker) {
            startShowAnimators();
        } else {
            startHideAnimators();
        }
    }

    /**
     * Passing 0 for both start and end makes MarkerProgressDrawable draw the plain progress with
     * no markers.
     */
    public void setSegment(int start, int end) {
        this.startPosition = start;
        this.endPosition = end;

        LayerDrawable layerDrawable = (LayerDrawable) this.getProgressDrawable();
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        if (!(progressDrawable instanceof MarkerProgressDrawable)) {
            layerDrawable.setDrawableByLayerId(android.R.id.progress, new MarkerProgressDrawable(progressDrawable));
        }

        MarkerProgressDrawable markerProgressDrawable = (MarkerProgressDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
        markerProgressDrawable.setSegmentRange(this.startPosition,
                this.endPosition, this.getMax());
    }

    @SuppressLint("RestrictedApi")
    class ThumbDrawable extends DrawableWrapper {
        private Paint paint;
        private ThumbState state;

        public ThumbDrawable(Drawable drawable) {
            super(drawable);
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            paint.setColor(mainColorThumb);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            paint.setColor(mainColorThumb);
            canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), thumbRadius, paint);
        }

        @Nullable
        @Override
        public ConstantState getConstantState() {
            if (state == null) {
                state = new ThumbState();
            }
            return state;
        }

        class ThumbState extends ConstantState {
            @NonNull
            @Override
            public Drawable newDrawable() {
                // The copy wraps the same inner drawable and belongs to the same seek bar, so it
                // reads the same radius and color fields.
                return getOuterSeekBar().new ThumbDrawable(getWrappedDrawable());
            }

            @Override
            public int getChangingConfigurations() {
                return 0;
            }
        }

        final IotPlayerSeekBar getOuterSeekBar() {
            return IotPlayerSeekBar.this;
        }
    }

    @SuppressLint("RestrictedApi")
    class MarkerProgressDrawable extends DrawableWrapper {
        private int segmentStart;  // 片段起始位置
        private int segmentEnd;    // 片段结束位置
        private int maxValue;      // 最大值

        /**
         * -1 means no refrain dot is drawn.
         */
        private int refrainValue = -1;   // 副歌起始进度

        private final int markerWidth = DisplayUtils.dpToPx(4f);       // 标记宽度
        private final int markerHeight = DisplayUtils.dpToPx(7.5f);    // 标记高度

        private Paint markerPaint;
        private RectF markerRect;
        private float markerRadius = DisplayUtils.dpToPx(1.7f);
        private float markerStrokeWidth = DisplayUtils.dpToPx(1.7f);

        private MarkerProgressState state;

        private boolean refrainVisible = true;

        public MarkerProgressDrawable(Drawable drawable) {
            super(drawable);
            this.markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.markerRect = new RectF();
            markerPaint.setColor(markerColor);

        }

        /**
         * Updates visibility, refrain position and maximum together and asks for a redraw.
         */
        public void setRefrainLayout(boolean visible, int refrainValue, int maxValue) {
            this.refrainVisible = visible;
            this.refrainValue = refrainValue;
            this.maxValue = maxValue;
            this.invalidateSelf();
        }

        public void setSegmentRange(int start, int end, int max) {
            this.segmentStart = start;
            this.segmentEnd = end;
            this.maxValue = max;
            this.invalidateSelf();
        }

        /**
         * Positions are scaled by value times width divided by the maximum, computed in long so
         * large values cannot overflow int. For example, start 30000 with maximum 240000 on an 800
         * px drawable gives x = 100. A maximum of 0 puts every mark at x = 0.
         */
        @Override
        public void draw(@NonNull Canvas canvas) {
            int drawableWidth = getBounds().width();
            int startX = 0;
            int endX = 0;
            if (segmentStart == 0 && segmentEnd == 0) {
                super.draw(canvas);
            } else {
                startX = (maxValue == 0) ? 0 : (int) ((long) segmentStart * drawableWidth / maxValue);
                canvas.save();
                // Clipping hides the progress left of the segment start, so the fill appears to
                // begin at the segment start.
                canvas.clipRect(startX, 0, drawableWidth, getBounds().height());
                super.draw(canvas);
                canvas.restore();
                markerPaint.setColor(markerColor);
                // A segment starting at 0 gets no start marker, but the end marker is always drawn
                // in this branch.
                if (segmentStart != 0) {
                    markerRect.set(startX,
                            getBounds().centerY() - markerHeight / 2f,
                            startX + markerWidth,
                            getBounds().centerY() + markerHeight / 2f);
                    canvas.drawRect(markerRect, markerPaint);
                }

                endX = (maxValue == 0) ? 0 : (int) ((long) segmentEnd * drawableWidth / maxValue);
                markerRect.set(endX,
                        getBounds().centerY() - markerHeight / 2f,
                        endX + markerWidth,
                        getBounds().centerY() + markerHeight / 2f);
                canvas.drawRect(markerRect, markerPaint);
            }

            // When refrainVisible is set the progress is drawn once more, clipped to begin at the
            // refrain point, on top of what was drawn above.
            if (refrainValue >= 0) {
                int x = (maxValue == 0) ? 0 : (int) ((long) refrainValue * drawableWidth / maxValue);
                if (refrainVisible) {
                    canvas.save();
                    canvas.clipRect(x, 0, drawableWidth, getBounds().height());
                    super.draw(canvas);
                    canvas.restore();
                }

                // The paint alpha is saved before the dot and put back after it so the segment
                // markers keep their own look.
                int alpha = markerPaint.getAlpha();
                markerPaint.setAlpha(229);
                markerPaint.setColor(markerColor);
                canvas.drawCircle(x + markerRadius / 2f, getBounds().centerY() + 0.5f, markerRadius, markerPaint);
                markerPaint.setAlpha(alpha);
            }


        }

        @Nullable
        @Override
        public ConstantState getConstantState() {
            // Built once and reused for later calls.
            if (state == null) {
                state = new MarkerProgressState();
            }
            return state;
        }

        class MarkerProgressState extends ConstantState {
            @NonNull
            @Override
            public Drawable newDrawable() {
                // The new copy wraps the same inner drawable and starts with default segment and
                // refrain values.
                return getOuterSeekBar().new MarkerProgressDrawable(getWrappedDrawable());
            }

            @Override
            public int getChangingConfigurations() {
                return 0;
            }
        }

        final IotPlayerSeekBar getOuterSeekBar() {
            return IotPlayerSeekBar.this;
        }

        /**
         * Only stores the value; the next draw uses it without an explicit invalidate here.
         */
        public void setMax(int max) {
            maxValue = max;
        }
    }

    /**
     * Draws the wrapped layer as a horizontal band centered vertically in its bounds,
     * minTrackHeight tall at rest and up to maxTrackHeight as trackFraction rises to 1.
     */
    class ExpandingTrackDrawable extends DrawableWrapper {

        private ExpandingTrackState state;
        private int topBound;
        private int bottomBound;
        /**
         * Lets one more draw happen after trackFraction drops to 0, so the band returns to its
         * resting height before the cheaper rest path takes over.
         */
        private float expandProgress = 0f;//上次绘制时的插值因子

        {
            // Computed from whatever bounds the wrapper has when it is created; onBoundsChange
            // recomputes both once layout sets real bounds.
            topBound = (int) ((getBounds().height() - minTrackHeight) / 2);
            bottomBound = (int) ((getBounds().height() + minTrackHeight) / 2);
        }

        public ExpandingTrackDrawable(@NonNull Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(Canvas canvas) {
            if (expandProgress > 0 || trackFraction > 0) {
                expandProgress = trackFraction;
                // Half of the extra height goes above and half below. With minimum 3 px, maximum 8
                // px, height 20 and fraction 0.5, the band rests at 8 to 11, extra is 1.25,
                // truncated to 1, giving 7 to 12 and a corner radius of 5.
                float extra = (maxTrackHeight - minTrackHeight) * trackFraction;
                extra = extra / 2;
                getWrappedDrawable().setBounds(
                        getBounds().left,
                        topBound - (int) extra,
                        getBounds().right,
                        bottomBound + (int) extra
                );
                int radius = (int) (minTrackHeight + (maxTrackHeight - minTrackHeight) * trackFraction);
                // Rounded corners are updated when the layer is a GradientDrawable, directly or
                // one wrapper deep; other drawable types keep their shape.
                if (getWrappedDrawable() instanceof GradientDrawable) {
                    ((GradientDrawable) getWrappedDrawable()).setCornerRadius(radius);
                } else if (getWrappedDrawable() instanceof DrawableWrapper && ((DrawableWrapper) getWrappedDrawable()).getWrappedDrawable() instanceof GradientDrawable) {
                    ((GradientDrawable) ((DrawableWrapper) getWrappedDrawable()).getWrappedDrawable()).setCornerRadius(radius);
                }
            } else {
                getWrappedDrawable().setBounds(getBounds().left, topBound, getBounds().right, bottomBound);
            }
            super.draw(canvas);
        }

        @Nullable
        @Override
        public ConstantState getConstantState() {
            if (state == null) {
                state = new ExpandingTrackState();
            }
            return state;
        }

        class ExpandingTrackState extends ConstantState {
            @NonNull
            @Override
            public Drawable newDrawable() {
                // The copy reads the same trackFraction and track heights from the same seek bar.
                return getOuterSeekBar().new ExpandingTrackDrawable(getWrappedDrawable());
            }

            @Override
            public int getChangingConfigurations() {
                return 0;
            }
        }

        final IotPlayerSeekBar getOuterSeekBar() {
            return IotPlayerSeekBar.this;
        }

        @Override
        protected void onBoundsChange(@NonNull Rect bounds) {
            super.onBoundsChange(bounds);
            // Integer truncation can make the resting band a pixel shorter than minTrackHeight; 20
            // px with 3 px gives 8 to 11.
            topBound = (int) ((bounds.height() - minTrackHeight) / 2);
            bottomBound = (int) ((bounds.height() + minTrackHeight) / 2);
        }
    }
}
