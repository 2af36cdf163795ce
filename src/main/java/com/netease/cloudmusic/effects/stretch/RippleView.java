/*
 * Draws expanding rings with orbiting dots around a central art view, paced by waveform loudness.
 * setDataSource turns the average waveform magnitude into a ring rate, and a handler loop calls
 * tick once per period to add one ring stamped with the message's scheduled time. onDraw ages each
 * ring over 2 seconds, growing it from the art edge to half the view size while it fades and
 * thins. It keeps requesting animation frames while any ring is alive, and it draws a faint fixed
 * border around the art on every frame.
 */
package com.netease.cloudmusic.effects.stretch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.effects.pool.ItemQueue;
import com.netease.cloudmusic.effects.pool.ObjectPool;
import com.netease.cloudmusic.effects.pool.PoolItem;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.visualizer.view.ArtVisualizerView;

import java.util.Iterator;
import java.util.Random;

public class RippleView extends View implements Visualizer {

    private int color = 0xFFFFFFFF;
    private float[] hsv = new float[3];
    private int argbColor = SpectrumMath.withLightness(0xFFFFFFFF, hsv);
    private Random random = new Random();
    private RingHandler handler = new RingHandler();
    private ObjectPool<Ring> ringPool = new ObjectPool<>();
    private ItemQueue<Ring> activeRings = new ItemQueue<>();
    /**
     * Rings per second from the latest waveform, and the scheduled time of the last ring spawned;
     * together they keep the spacing between rings when the loop restarts.
     */
    private int ringRate;
    private long lastSpawnTime;
    private static final float strokeStart = DisplayUtils.dpToPx(2);
    private static final float strokeEnd = DisplayUtils.dpToPx(1);
    private static final int centerStroke = DisplayUtils.dpToPx(5);
    /**
     * -1 until the first onDraw measures the view; tick adds no rings while it is not positive.
     */
    int maxRadius = -1;
    private int outerRadius;
    private int artRadius;

    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Dot radii are picked at random for each ring; the largest also serves as artRadius when
     * there is no art view.
     */
    static final int[] ringSizes = {DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(3), DisplayUtils.dpToPx(4), DisplayUtils.dpToPx(5)};

    public RippleView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0x1AFFFFFF);
        borderPaint.setStrokeWidth(centerStroke);
    }

    @Override
    public void setPlaying(boolean clear) {
        // Stops the spawn loop in both cases; existing rings keep animating unless clear is set.
        handler.removeCallbacksAndMessages(null);
        if (clear) {
            activeRings.clear();
        }
    }

    @Override
    public boolean needsRedraw() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public int getFrameInterval(com.netease.cloudmusic.visualizer.Visualizer visualizer) {
        return visualizer.getLatency();
    }

    @Override
    public int getBarCount(com.netease.cloudmusic.visualizer.Visualizer visualizer) {
        return visualizer.getSupportedSizes()[0];
    }

    @Override
    public Pair<Integer, Integer> getPreferredSize() {
        int size = DisplayUtils.dpToPx(225);
        return new Pair<>(size, size);
    }

    @Override
    protected void onDetachedFromWindow() {
        setPlaying(true);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int cx = w / 2;
        int cy = h / 2;
        boolean invalidate = false;
        // Geometry is measured once, on the first draw; the parent must be an ArtVisualizerView or
        // the cast throws. Adding half the border stroke puts the border's inner edge at
        // artRadius.
        if (maxRadius == -1) {
            maxRadius = Math.min(cx, cy);
            View artView = ((ArtVisualizerView) getParent()).getArtView();
            if(artView != null){
                artRadius = Math.max(artView.getWidth(), artView.getHeight()) / 2;
            } else {
                artRadius = ringSizes[ringSizes.length-1];
            }
            outerRadius = artRadius + centerStroke/2;
        }
        int saveCount = canvas.save();
        canvas.translate(cx, cy);
        if (!activeRings.isEmpty()) {
            invalidate = true;
            for (Iterator<Ring> iter = activeRings.iterator(); iter.hasNext(); ) {
                Ring ring = iter.next();
                float elapsedTime = SystemClock.uptimeMillis() - ring.startTime;
                if (elapsedTime >= 2000) {
                    iter.remove();
                    recycleRing(ring);
                } else {
                    // With artRadius 200 and maxRadius 330, a ring that is 1000 ms old has r =
                    // 0.5, radius 265 and alpha 51 (102 at birth, 0 at 2 s), and its stroke is
                    // halfway from 2 dp to 1 dp.
                    float r = elapsedTime / 2000f;
                    int distance = (int) ((maxRadius - artRadius) * r + artRadius + 0.5);
                    // The dot starts at the ring's random angle and turns 20 degrees per second in
                    // the negative direction, rounded to whole degrees before conversion.
                    double dedgree = -20 * elapsedTime / 1000f + ring.angle;
                    dedgree %= 360f;
                    double px = Math.cos(Math.toRadians((int) (dedgree + 0.5f))) * distance;
                    double py = Math.sin(Math.toRadians((int) (dedgree + 0.5f))) * distance;
                    int alpha = (int) (-0.4f * 255 * r + 0.4f * 255 + 0.5);
                    int ringColor = ColorUtils.setAlphaComponent(argbColor, alpha);
                    ringPaint.setColor(ringColor);
                    ringPaint.setStrokeWidth(strokeStart + (strokeEnd - strokeStart) * r);
                    canvas.drawCircle(0, 0, distance, ringPaint);
                    dotPaint.setColor(ringColor);
                    canvas.drawCircle((float) px, (float) py, ring.radius, dotPaint);
                }
            }
        }
        canvas.drawCircle(0, 0, outerRadius, borderPaint);
        canvas.restoreToCount(saveCount);
        // Frames are requested only while rings exist; tick restarts drawing when it adds a ring
        // to an empty queue.
        if (invalidate) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void updateData(Object cir_ft, int sampling_rate) {
    }

    @Override
    public void setDataSource(Object waveForm, int sampling_rate) {
        int len = SpectrumMath.getLength(waveForm);
        if (len > 0) {
            // The average magnitude is divided by 256 and multiplied by 4, then truncated: an
            // average of 128 gives 2 rings per second, and anything below 64 gives 0, which stops
            // the loop.
            ringRate = (int) (SpectrumMath.sumMagnitudes(waveForm) / len / 256.0F * 4.0F);
            // The loop starts only when none is scheduled; if the last ring was spawned less than
            // one period ago, the next one waits until that period ends.
            if (ringRate > 0 && !handler.hasMessages(0)) {
                long period = 1000 / ringRate;
                long time = SystemClock.uptimeMillis();
                handler.sendEmptyMessageAtTime(0, time - lastSpawnTime < period ? lastSpawnTime + period : time);
            }
        }
    }

    @Override
    public void resume() {
        // nothing to do
    }

    @Override
    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            argbColor = SpectrumMath.withLightness(color, hsv);
            invalidate();
        }
    }

    private class RingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The scheduled time is used rather than the delivery time, so ring spacing does not
            // drift with message delays.
            tick(msg.getWhen());
        }
    }

    void tick(long when) {
        if (maxRadius > 0) {
            // An empty queue means onDraw has stopped requesting frames, so one invalidate is
            // needed to restart drawing.
            boolean invalidate = activeRings.isEmpty();
            activeRings.add(obtainRing(ringSizes[random.nextInt(ringSizes.length)], random.nextInt(360), when));
            lastSpawnTime = when;
            if (invalidate) {
                invalidate();
            }
        }
        // The loop keeps going while ringRate stays positive; each later setDataSource sets the
        // period for the next ring.
        if (ringRate > 0) {
            handler.sendEmptyMessageAtTime(0, when + 1000 / ringRate);
        }
    }

    private void recycleRing(Ring ring) {
        ringPool.add(ring);
    }

    /**
     * A pooled ring has all its fields overwritten; otherwise a new one is allocated.
     */
    Ring obtainRing(int radius, int angle, long startTime) {
        Ring ring = ringPool.obtain();
        if (ring != null) {
            ring.radius = radius;
            ring.angle = angle;
            ring.startTime = startTime;
        } else {
            ring = new Ring(radius, angle, startTime);
        }
        return ring;
    }

    class Ring extends PoolItem<Ring> {

        int radius;
        int angle;
        long startTime;

        Ring(int radius, int angle, long startTime) {
            this.radius = radius;
            this.angle = angle;
            this.startTime = startTime;
        }
    }
}
