/*
 * Draws an audio spectrum as glowing gradient bars radiating from a ring just outside the parent's
 * art view. updateData maps a fixed frequency range of each spectrum onto bar heights, smooths
 * them, and stores the previous heights and the update time. onDraw lazily sizes the ring and its
 * buffers on the first draw, rebuilds shaders when colors change, and interpolates from the old to
 * the new heights, requesting more frames until interpolation completes. Data arriving before the
 * first draw is dropped, because radius is still 0 and no buffers exist yet.
 */
package com.netease.cloudmusic.effects.stretch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.visualizer.view.ArtVisualizerView;

import java.util.Arrays;

public class GradientRingView extends View implements Visualizer {
    private static final int MAX_RADIUS = DisplayUtils.dpToPx(85);
    private static final int STROKE_WIDTH = DisplayUtils.dpToPx(3);
    private static final int GLOW_WIDTH = DisplayUtils.dpToPx(30);
    private static final int GLOW_STROKE_WIDTH = DisplayUtils.dpToPx(2.33f);

    private int color = 0xFFFFFFFF;
    private float[] hsv;
    private int colorValue;
    /**
     * Starts true so the first onDraw builds the shaders after radius and maxHeight are known.
     */
    private boolean dirty = true;
    private boolean silent = true;

    private int stepSize;
    private int minIndex;
    private int maxIndex;
    private Paint linePaint;
    private Paint glowPaint;
    private int radius;
    private int maxHeight;
    private int lastLength;
    private int lastInterval;
    private float[] samples;
    private float[] smoothed;
    /**
     * ringLinePoints holds one tip point per bar; glowLinePoints holds base-to-tip segments for
     * the bars; ringPoints holds base-to-tip-plus-GLOW_WIDTH segments for the glow.
     */
    private float[] ringLinePoints;
    private float[] glowLinePoints;
    private float[] ringPoints;
    private float[] previous;
    private double angleStep;
    private float animDuration;
    private long lastUpdateTime;

    public GradientRingView(Context context) {
        super(context);
        hsv = new float[3];
        colorValue = SpectrumMath.withLightness(Color.WHITE, hsv);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(STROKE_WIDTH);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStrokeWidth(GLOW_STROKE_WIDTH);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Rebuilds both shaders from colorValue and the current geometry; it runs from onDraw only
     * after radius and maxHeight are set, because the gradient stops depend on them.
     */
    private void updateShaders() {
        int color1 = colorValue;
        int color2 = SpectrumMath.shiftHue(color1, 50, hsv);
        int color3 = SpectrumMath.shiftHue(color1, 100, hsv);
        int color4 = colorValue;
        // The hue shifts by 50 at the halfway point and by 100 at three quarters, then returns to
        // the base color at 1, so the sweep wraps without a seam at angle 0.
        SweepGradient sweepGradient = new SweepGradient(0, 0, new int[]{
                color1,
                color2,
                color3,
                color4
        }, new float[]{0, 0.5f, 0.75f, 1});
        linePaint.setShader(sweepGradient);
        // Example: radius 100, maxHeight 85 and GLOW_WIDTH 60 put the radial stops at 0, 100/185 ≈
        // 0.54, 160/185 ≈ 0.86 and 1.
        int outerRadius = radius + maxHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int SPOT_COLOR = -1;
            RadialGradient radialGradient = new RadialGradient(0, 0, outerRadius, new int[]{
                    SPOT_COLOR,
                    ColorUtils.setAlphaComponent(SPOT_COLOR, 0x7F),
                    ColorUtils.setAlphaComponent(SPOT_COLOR, 0x19),
                    ColorUtils.setAlphaComponent(SPOT_COLOR, 0),
            }, new float[]{
                    0,
                    (float) radius / outerRadius,
                    (float) (radius + GLOW_WIDTH) / outerRadius,
                    1
            }, Shader.TileMode.CLAMP);
            // On P and later, a white radial alpha falloff is multiplied with the sweep, so the
            // glow follows the bar gradient's hues; earlier versions fall back to a single-color
            // radial fade.
            glowPaint.setShader(new ComposeShader(radialGradient, sweepGradient, PorterDuff.Mode.MULTIPLY));
        } else {
            glowPaint.setShader(new RadialGradient(0, 0, outerRadius, new int[]{
                    color1,
                    ColorUtils.setAlphaComponent(color1, 0x7F),
                    ColorUtils.setAlphaComponent(color1, 0x19),
                    ColorUtils.setAlphaComponent(color1, 0),
            }, new float[]{
                    0,
                    (float) radius / outerRadius,
                    (float) (radius + GLOW_WIDTH) / outerRadius,
                    1
            }, Shader.TileMode.CLAMP));
        }
    }

    @Override
    public int getBarCount(com.netease.cloudmusic.visualizer.Visualizer VE) {
        return VE.getSupportedSizes()[1];
    }

    @Override
    public Pair<Integer, Integer> getPreferredSize() {
        int size = DisplayUtils.dpToPx(203);
        return new Pair<>(size, size);
    }

    @Override
    public int getFrameInterval(com.netease.cloudmusic.visualizer.Visualizer VE) {
        // The result is returned as the frame interval, and animDuration is 1,000,000 divided by
        // it; onDraw measures it in milliseconds.
        int fps = (int) (VE.getLatency() * 0.85);
        animDuration = 1_000_000f / fps;
        return fps;
    }

    @Override
    public void updateData(Object array, int size) {
        int length = SpectrumMath.getLength(array);
        if (length > 0) {
            if (lastLength != length || lastInterval != size) {
                lastLength = length;
                lastInterval = size;
                // Example: size 10,240,000 with length 1024 gives step 10, so minIndex is 80 and
                // maxIndex is min(480, 511) = 480.
                final float step = size / 1000f / length;
                minIndex = (int) Math.ceil(800 / step);
                maxIndex = Math.min((int) (4800 / step), length / 2 - 1);
                stepSize = 0;
            }

            // radius is 0 until the first onDraw allocates the buffers, so earlier spectra are
            // skipped.
            if (radius > 0) {
                if (stepSize == 0) {
                    // Positive: source bins skipped per bar; negative: bars sharing one source bin
                    int srcLength = maxIndex - minIndex + 1;
                    // Example: 401 source bins for 100 bars gives 4, so each bar reads every
                    // fourth bin; 401 bins for 500 bars gives -2, so each pair of bars shares one
                    // bin.
                    stepSize = srcLength >= samples.length ? srcLength / samples.length : -(int) Math.ceil((float) samples.length / srcLength);
                }
                silent = SpectrumMath.isSilent(array);
                if (!silent) {
                    // The previous smoothed heights are saved first so onDraw can interpolate from
                    // them.
                    System.arraycopy(smoothed, 0, previous, 0, smoothed.length);
                    for (int i = 0; i < samples.length; i++) {
                        int idx = minIndex + (stepSize > 0 ? stepSize * i : i / -stepSize);
                        double decibels = SpectrumMath.getDecibels(array, idx * 2);
                        // Heights reach maxHeight at 45 dB: with a maxHeight of 80, 22.5 dB gives
                        // 40.
                        samples[i] = (float) Math.min(decibels / 45 * maxHeight, maxHeight);
                    }

                    for (int i = 0; i < smoothed.length; i++) {
                        smoothed[i] = SpectrumMath.smoothBars(samples, i, 9);
                    }

                    lastUpdateTime = SystemClock.uptimeMillis();
                } else {
                    // Zeroed heights make the next loud update animate up from the base ring.
                    Arrays.fill(smoothed, 0);
                }
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean animating = false;
        int width = getWidth() / 2;
        int height = getHeight() / 2;
        // First-draw setup: radius sits 12dp beyond half the art view's larger side; the parent
        // must be an ArtVisualizerView.
        if (radius == 0) {
            int artHalfWidth = 0;
            ArtVisualizerView parent = (ArtVisualizerView) getParent();
            View art = parent.getArtView();
            if (art != null) {
                artHalfWidth = Math.max(art.getWidth(), art.getHeight()) / 2;
            }
            radius = artHalfWidth + DisplayUtils.dpToPx(12);
            // Example: a half-size of 300 px, with 20dp as 60 px and a radius of 200, gives
            // min(160, MAX_RADIUS).
            maxHeight = Math.min(Math.min(width, height) + DisplayUtils.dpToPx(20) - radius, MAX_RADIUS);
            // Bars are spaced about two stroke widths apart around the circumference: a radius of
            // 200 with a stroke of 9 gives (int)(1256.6 / 18) = 69 bars.
            samples = new float[(int) (Math.PI * 2 * radius / (STROKE_WIDTH * 2))];
            smoothed = new float[samples.length];
            previous = new float[samples.length];
            ringLinePoints = new float[samples.length * 2];
            glowLinePoints = new float[samples.length * 4];
            ringPoints = new float[samples.length * 4];
            angleStep = Math.PI * 2 / samples.length;
        }

        int restoreCount = canvas.save();
        canvas.translate(width, height);

        if (dirty) {
            updateShaders();
            dirty = false;
        }

        if (!silent) {
            // Interpolation progress between the previous and the latest bar heights
            float factor;
            float elapsed = SystemClock.uptimeMillis() - lastUpdateTime;
            // factor moves linearly from 0 to 1 over animDuration; animating stays false once the
            // interpolation is complete.
            if (elapsed >= animDuration) {
                factor = 1;
            } else {
                factor = elapsed / animDuration;
                animating = factor < 1f;
            }
            float length;
            for (int i = 0; i < smoothed.length; i++) {
                // Example: previous 10, smoothed 30 and factor 0.5 give radius + 20.
                length = radius + previous[i] + (smoothed[i] - previous[i]) * factor;
                double radians = angleStep * i;
                double cos = Math.cos(radians);
                double sin = Math.sin(radians);
                int linePointIndex = i * 2;
                ringLinePoints[linePointIndex] = (float) (length * cos);
                ringLinePoints[linePointIndex + 1] = (float) (length * sin);
                linePointIndex = i * 4;
                float innerX = (float) (radius * cos);
                float innerY = (float) (radius * sin);
                glowLinePoints[linePointIndex] = innerX;
                glowLinePoints[linePointIndex + 1] = innerY;
                // linePointIndex is i*4 at this point, so halving it gives i*2, the tip stored
                // just above.
                glowLinePoints[linePointIndex + 2] = ringLinePoints[linePointIndex / 2];
                glowLinePoints[linePointIndex + 3] = ringLinePoints[linePointIndex / 2 + 1];

                ringPoints[linePointIndex] = innerX;
                ringPoints[linePointIndex + 1] = innerY;
                ringPoints[linePointIndex + 2] = (float) ((length + GLOW_WIDTH) * cos);
                ringPoints[linePointIndex + 3] = (float) ((length + GLOW_WIDTH) * sin);
            }

            try {
                // Draw order: the glow segments first, then the gradient bars over them, then the
                // round caps at the bar tips.
                canvas.drawLines(ringPoints, glowPaint);
                canvas.drawLines(glowLinePoints, linePaint);
                canvas.drawPoints(ringLinePoints, linePaint);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            // At rest, the tips sit on the base ring while the glow still extends GLOW_WIDTH
            // outward.
            for (int i = 0; i < samples.length; i++) {
                double radians = angleStep * i;
                double cos = Math.cos(radians);
                double sin = Math.sin(radians);
                int linePointIndex = i * 2;
                float innerX = (float) (radius * cos);
                float innerY = (float) (radius * sin);
                ringLinePoints[linePointIndex] = innerX;
                ringLinePoints[linePointIndex + 1] = innerY;
                linePointIndex = i * 4;
                ringPoints[linePointIndex] = innerX;
                ringPoints[linePointIndex + 1] = innerY;
                ringPoints[linePointIndex + 2] = (float) ((radius + GLOW_WIDTH) * cos);
                ringPoints[linePointIndex + 3] = (float) ((radius + GLOW_WIDTH) * sin);
            }

            try {
                canvas.drawLines(ringPoints, glowPaint);
                canvas.drawPoints(ringLinePoints, linePaint);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        canvas.restoreToCount(restoreCount);
        if (animating) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void setDataSource(Object array, int size) {
    }

    @Override
    public void setColor(int c) {
        if (color != c) {
            color = c;
            colorValue = SpectrumMath.withLightness(color, hsv);
            dirty = true;
            invalidate();
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean needsRedraw() {
        return false;
    }

    @Override
    public void setPlaying(boolean paused) {

    }

    @Override
    public void resume() {
    }

}
