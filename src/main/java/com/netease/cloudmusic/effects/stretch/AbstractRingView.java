/*
 * Draws an audio spectrum as bars radiating outward from a ring around the parent's art view, with
 * an optional inner rim that pulses inward. updateData maps a frequency range of each spectrum
 * onto bar heights, smooths them, and records the previous heights and the update time. onDraw
 * then interpolates between the previous and the new heights over animDuration and keeps
 * requesting frames until it finishes. Radius, heights and every buffer are sized on the first
 * onDraw, so updateData ignores data until one draw has run. Subclasses render the bars through
 * drawContent and getStartRadius; when circular is set, onDraw also draws with pathPaint, which
 * this class does not create.
 */
package com.netease.cloudmusic.effects.stretch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;

import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.visualizer.view.ArtVisualizerView;

import java.util.Arrays;

abstract class AbstractRingView extends View implements Visualizer {
    private static final int MAX_RADIUS = DisplayUtils.dpToPx(85);
    protected static final int ART_PADDING = DisplayUtils.dpToPx(10);

    /**
     * Raw color, kept so that setColor can skip repeated values; colorValue is the
     * lightness-adjusted color that the paints use.
     */
    protected int color = 0xFFFFFFFF;
    protected float[] hsv;
    protected int colorValue;
    /**
     * Raised at construction and on each color change; nothing in this class clears it.
     */
    protected boolean dirty = true;
    /**
     * Stays true until the first non-silent spectrum arrives; while it is set, onDraw draws only
     * the resting ring.
     */
    private boolean silent = true;

    /**
     * Zero means the bar-to-bin mapping must be recomputed once the sample buffers exist.
     */
    private int stepSize;
    private int minIndex;
    private int maxIndex;

    /**
     * The mid fields describe the inner rim; they are allocated only if circular was true when the
     * ranges were last recomputed.
     */
    private int midStart;
    private float[] midTargets;
    private float[] midCurrent;
    private float[] midPrevious;
    private double midAngleStep;

    protected Paint fillPaint;
    protected Paint pathPaint;
    protected Paint pointPaint;
    protected int barCount;
    protected int radius;
    protected int maxHeight;
    protected int artRadius;
    /**
     * Input length and interval from the last call; bin ranges are rebuilt only when either one
     * changes.
     */
    private int lastLength;
    private int lastInterval;
    private float[] samples;
    private float[] smoothed;
    private float[] previous;
    protected float[] linePoints;
    protected boolean circular;
    private float[] points;
    private double angleStep;
    private Path path;
    private float animDuration;
    private long lastUpdateTime;

    public AbstractRingView(Context context) {
        super(context);
        hsv = new float[3];
        colorValue = SpectrumMath.withLightness(Color.WHITE, hsv);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setColor(colorValue);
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
        // it: a latency of 100 gives 85 and about 11765.
        int fps = (int) (VE.getLatency() * 0.85);
        animDuration = 1_000_000f / fps;
        return fps;
    }

    @Override
    public void setDataSource(Object array, int size) {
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
                int maxFreq = length / 2 - 1;
                minIndex = (int) Math.ceil(800 / step);
                maxIndex = Math.min((int) (4800 / step), maxFreq);
                stepSize = 0;

                if (circular) {
                    midStart = Math.min((int) Math.ceil(4500 / step), maxFreq);
                    int midEnd = Math.min((int) (6500 / step), maxFreq);
                    int midLength = midEnd - midStart;
                    midTargets = new float[midLength];
                    midCurrent = new float[midLength];
                    midPrevious = new float[midLength];
                    // If midLength is 0, this step is infinite; onDraw then draws a plain circle
                    // instead of the path.
                    midAngleStep = Math.PI * 2 / midLength;
                }
            }

            // samples, smoothed and previous are allocated in the first onDraw; until then radius
            // is 0 and the data is dropped.
            if (radius > 0) {
                if (stepSize == 0) {
                    // Positive: source bins skipped per bar; negative: bars sharing one source bin
                    int srcLength = maxIndex - minIndex + 1;
                    // Example: 401 source bins for 100 bars gives 4, so each bar takes every
                    // fourth bin; 401 bins for 500 bars gives -2, so each pair of bars shares one
                    // bin.
                    stepSize = srcLength >= samples.length ? srcLength / samples.length : -(int) Math.ceil((float) samples.length / srcLength);
                }
                silent = SpectrumMath.isSilent(array);
                if (!silent) {
                    // The old smoothed heights become the interpolation start before they are
                    // overwritten.
                    System.arraycopy(smoothed, 0, previous, 0, smoothed.length);
                    for (int i = 0; i < samples.length; i++) {
                        int idx = minIndex + (stepSize > 0 ? stepSize * i : i / -stepSize);
                        double decibels = SpectrumMath.getDecibels(array, idx * 2);
                        // Heights are proportional to decibels and reach maxHeight at 45: with a
                        // maxHeight of 80, 22.5 dB gives 40.
                        samples[i] = (float) Math.min(decibels / 45 * maxHeight, maxHeight);
                    }

                    for (int i = 0; i < smoothed.length; i++) {
                        smoothed[i] = SpectrumMath.smoothBars(samples, i, 9);
                    }

                    if (circular) {
                        System.arraycopy(midCurrent, 0, midPrevious, 0, midCurrent.length);
                        for (int i = 0; i < midTargets.length; i++) {
                            double decibels = SpectrumMath.getDecibels(array, (midStart + i) * 2);
                            // The rim dents saturate at ART_PADDING, reached at 20 dB.
                            midTargets[i] = (float) Math.min(decibels / 20 * ART_PADDING, ART_PADDING);
                        }

                        for (int i = 0; i < midCurrent.length; i++) {
                            midCurrent[i] = SpectrumMath.smoothBars(midTargets, i, 5);
                        }
                    }

                    lastUpdateTime = SystemClock.uptimeMillis();
                } else {
                    // Zeroing the heights makes the next loud update animate up from the base
                    // ring, because previous is copied from smoothed.
                    Arrays.fill(smoothed, 0);
                    if (circular) {
                        Arrays.fill(midCurrent, 0);
                    }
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
        // Lazy setup on the first draw, when the parent's art view has a size; the parent must be
        // an ArtVisualizerView.
        if (radius == 0) {
            int artHalfWidth = 0;
            ArtVisualizerView parent = (ArtVisualizerView) getParent();
            View art = parent.getArtView();
            if (art != null) {
                artHalfWidth = Math.max(art.getWidth(), art.getHeight()) / 2;
            }
            artRadius = artHalfWidth + ART_PADDING;
            radius = artRadius + DisplayUtils.dpToPx(circular ? 7f : 3f);
            maxHeight = Math.min(Math.min(width, height) + DisplayUtils.dpToPx(20) - radius, MAX_RADIUS);
            // One bar for each barCount*2 pixels of circumference: a radius of 200 with barCount 4
            // gives (int)(1256.6 / 8) = 157 bars.
            samples = new float[(int) (Math.PI * 2 * radius / (barCount * 2))];
            smoothed = new float[samples.length];
            previous = new float[samples.length];
            points = new float[samples.length * 2];
            linePoints = new float[samples.length * 4];
            angleStep = Math.PI * 2 / samples.length;
        }

        int restoreCount = canvas.save();
        canvas.translate(width, height);

        // Interpolation progress between the previous and the latest bar heights
        float factor;
        if (!silent) {
            float elapsed = SystemClock.uptimeMillis() - lastUpdateTime;
            // factor runs from 0 right after an update to 1 once animDuration has passed;
            // animating stays false when it is already 1.
            if (elapsed >= animDuration) {
                factor = 1;
            } else {
                factor = elapsed / animDuration;
                animating = factor < 1f;
            }
            for (int i = 0; i < smoothed.length; i++) {
                int idx = i * 2;
                // Example: previous 10, smoothed 30, factor 0.25 gives radius + 15.
                float length = radius + previous[i] + (smoothed[i] - previous[i]) * factor;
                double radians = angleStep * i;
                double cos = Math.cos(radians);
                double sin = Math.sin(radians);
                points[idx] = (float) (length * cos);
                points[idx + 1] = (float) (length * sin);

                int rayIdx = i * 4;
                // Each linePoints entry is a segment from the subclass's start radius to the bar
                // tip, ready for drawContent.
                int rayStart = getStartRadius();
                linePoints[rayIdx] = (float) (rayStart * cos);
                linePoints[rayIdx + 1] = (float) (rayStart * sin);
                linePoints[rayIdx + 2] = points[idx];
                linePoints[rayIdx + 3] = points[idx + 1];
            }

            drawContent(canvas);
        } else {
            // At rest, every point sits on the base ring and factor is pinned to 1.
            for (int i = 0; i < samples.length; i++) {
                int idx = i * 2;
                double radians = angleStep * i;
                points[idx] = (float) (radius * Math.cos(radians));
                points[idx + 1] = (float) (radius * Math.sin(radians));
            }
            factor = 1;
        }

        canvas.drawPoints(points, pointPaint);

        if (circular) {
            if (silent || midTargets.length == 0) {
                canvas.drawCircle(0, 0, artRadius, pathPaint);
            } else {
                if (path == null) {
                    path = new Path();
                    // The corner effect is built once, so its radius stays the artRadius from the
                    // first draw.
                    pathPaint.setPathEffect(new CornerPathEffect(artRadius));
                }
                path.reset();
                for (int i = 0; i < midCurrent.length; i += 1) {
                    // The rim dents inward from artRadius by the interpolated mid level and is
                    // closed into a polygon.
                    float length = artRadius - (midPrevious[i] + (midCurrent[i] - midPrevious[i]) * factor);
                    double radians = midAngleStep * i;
                    float x = (float) (Math.cos(radians) * length);
                    float y = (float) (Math.sin(radians) * length);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                path.close();
                canvas.drawPath(path, pathPaint);
            }
        }

        canvas.restoreToCount(restoreCount);
        // Requests further frames only while interpolation is unfinished; otherwise drawing waits
        // for the next invalidate.
        if (animating) {
            postInvalidateOnAnimation();
        }
    }

    protected abstract void drawContent(Canvas canvas);

    protected abstract int getStartRadius();

    @Override
    public void setColor(int c) {
        // Color changes are ignored when the value is unchanged; pathPaint is updated only if a
        // subclass has set it.
        if (color != c) {
            color = c;
            colorValue = SpectrumMath.withLightness(color, hsv);
            pointPaint.setColor(colorValue);
            if (pathPaint != null) {
                pathPaint.setColor(colorValue);
            }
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
