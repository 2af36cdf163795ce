/*
 * Draws a sound-reactive ring around a central art view. updateData maps a band of spectrum bins
 * onto 45 bar heights. onDraw turns those heights into three closed wave outlines, each rotated
 * from the last, with particles drifting outward, or draws a plain circle while the input is
 * silent. updateData keeps the previous and current heights plus a timestamp, and onDraw blends
 * between them over sweepDuration, asking for more frames until the blend ends and every particle
 * has expired. Ring geometry is measured in the first onDraw, so updateData sizes its arrays but
 * computes no heights until a draw has set radius.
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

import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.effects.pool.ItemQueue;
import com.netease.cloudmusic.effects.pool.ObjectPool;
import com.netease.cloudmusic.effects.pool.PoolItem;
import com.netease.cloudmusic.visualizer.view.ArtVisualizerView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

public class RingVisualizerView extends View implements Visualizer {
    private static final int STROKE_WIDTH = DisplayUtils.dpToPx(5.0F);
    private static final int MAX_RADIUS = DisplayUtils.dpToPx(82.0F);
    private static final int PARTICLE_MIN_RADIUS = DisplayUtils.dpToPx(5.0F);
    private static final int PARTICLE_MAX_RADIUS = DisplayUtils.dpToPx(1.0F);

    private int color = Color.WHITE;
    private int baseColor;
    /**
     * Palette from buildColors: index 0 is the base color at alpha 77, index 1 the accent color at
     * alpha 51 and index 2 the base color at alpha 30.
     */
    private int[] colors;
    private float[] hsl = new float[3];
    private int sampleRate;
    private int step;
    private Path wavePath;
    private float[] targetHeights;
    private float[] currentHeights;
    private float[] previousHeights;
    private int dataLength;
    private int startIndex = -1;
    private int radius;
    private int innerRadius;
    private int maxLength;
    private int circleRadius;
    private boolean isIdle = true;
    private long lastUpdateTime;
    /**
     * Fractional particle count carried between updates; only whole units are spawned.
     */
    private float progress;
    private float sweepDuration;
    private Random random = new Random();
    private ObjectPool<Particle> particlePool = new ObjectPool<>();
    private ItemQueue<Particle> activeParticles = new ItemQueue<>();
    private Paint particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double angleStep;

    public RingVisualizerView(Context context) {
        super(context);
        // The palette is built here so circlePaint has a color before any setColor call.
        colors = buildColors(color);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(STROKE_WIDTH);
        circlePaint.setColor(colors[2]);
    }

    class Particle extends PoolItem<Particle> {
        double angle;
        long timestamp;

        Particle(double angle, long timestamp) {
            this.angle = angle;
            this.timestamp = timestamp;
        }
    }

    private void spawnParticles(int count) {
        long timestamp = SystemClock.uptimeMillis();
        Particle particle;
        for (int i = 0; i < count; i += 1) {
            // Each particle gets a uniformly random angle in [0, 2π) and shares one spawn time
            // with the others in the same batch.
            particle = obtainParticle(random.nextDouble() * Math.PI * 2, timestamp);
            activeParticles.append(particle);
        }
    }

    /**
     * Reuses a pooled particle when the pool returns one and overwrites its fields, so stale angle
     * or time never survive; otherwise allocates a new one.
     */
    private Particle obtainParticle(double angle, long timestamp) {
        Particle particle = particlePool.obtain();
        if (particle == null) {
            particle = new Particle(angle, timestamp);
        } else {
            particle.angle = angle;
            particle.timestamp = timestamp;
        }
        return particle;
    }

    /**
     * Also stores the lightness-adjusted color in baseColor, which the particle paint reads in
     * onDraw. The alpha values are 77, 255*20/100 = 51 and 255*12/100 = 30 after integer division.
     */
    private int[] buildColors(int color) {
        this.baseColor = SpectrumMath.withLightness(color, hsl);
        int accentColor = SpectrumMath.getAccentColor(baseColor, hsl);
        return new int[]{ColorUtils.setAlphaComponent(baseColor, 77), ColorUtils.setAlphaComponent(accentColor, 255 * 20 / 100), ColorUtils.setAlphaComponent(baseColor, 255 * 12 / 100)};
    }

    private void recycleParticle(Particle particle) {
        particlePool.recycle(particle);
    }

    @Override
    public int getBarCount(com.netease.cloudmusic.visualizer.Visualizer visualizer) {
        int[] supportedSizes = visualizer.getSupportedSizes();
        // Uses the larger of the first supported size and half the second.
        return Math.max(supportedSizes[0], supportedSizes[1] / 2);
    }

    @Override
    public Pair<Integer, Integer> getPreferredSize() {
        int size = DisplayUtils.dpToPx(225.0F);
        return new Pair<>(size, size);
    }

    @Override
    public int getFrameInterval(com.netease.cloudmusic.visualizer.Visualizer visualizer) {
        // The interval is 65% of the latency, and sweepDuration is derived from it, so this must
        // run before a blend in onDraw is meaningful.
        int length = (int) (visualizer.getLatency() * 0.65);
        sweepDuration = 1000000f / length;
        return length;
    }

    @Override
    public void updateData(Object data, int sampleRate) {
        int dataLength = SpectrumMath.getLength(data);
        if (dataLength <= 0) {
            return;
        }
        // The bin mapping is rebuilt only when the length or rate changes. Example: rate 44100000
        // and length 1024 give df ≈ 43.07, startIndex = ceil(18.58) = 19, endIndex = min(111, 511)
        // = 111, count 93 and step 2.
        if (this.dataLength != dataLength || this.sampleRate != sampleRate) {
            this.dataLength = dataLength;
            this.sampleRate = sampleRate;
            float df = sampleRate / 1000f / dataLength;
            startIndex = (int) Math.ceil(800f / df);
            int endIndex = Math.min((int) (4800f / df), dataLength / 2 - 1);
            int count = endIndex - startIndex + 1;
            // A positive step skips bins (bar i reads bin startIndex + step*i). A negative step
            // repeats bins: count 20 gives step -3, so bar i reads bin startIndex + i/3.
            if (count >= 45) {
                step = count / 45;
            } else {
                step = -(int) Math.ceil(45f / count);
            }

            targetHeights = new float[45];
            currentHeights = new float[45];
            previousHeights = new float[45];
            angleStep = 0.13962634015954636;// 2 * PI / 45
        }

        // radius is still 0 until the first onDraw measures the art view.
        if (radius <= 0) {
            return;
        }

        // Silence clears the bars and sets isIdle, so onDraw shows the static circle instead of
        // waves.
        if (isIdle = SpectrumMath.isSilent(data)) {
            Arrays.fill(currentHeights, 0);
            invalidate();
            return;
        }

        // The old heights are saved before the new ones are written, so onDraw can blend from
        // them.
        System.arraycopy(currentHeights, 0, previousHeights, 0, currentHeights.length);

        double total = 0;
        double value;
        for (int i = 0; i < targetHeights.length; i += 1) {
            // The bin index is doubled before it is passed to getDecibels.
            value = SpectrumMath.getDecibels(data, (startIndex + (step > 0 ? step * i : i / -step)) * 2);
            total += value;
            // A reading of 45 or more fills maxLength; 22.5 fills half of it.
            targetHeights[i] = (float) Math.min(value / 45 * maxLength, maxLength);
        }

        for (int i = 0; i < currentHeights.length; i += 1) {
            currentHeights[i] = SpectrumMath.smoothBars(targetHeights, i, 5);
        }

        lastUpdateTime = SystemClock.uptimeMillis();
        // The spawn rate is the mean reading scaled by 26/12 and clamped to [2, 26], then
        // multiplied by sweepDuration/1000. Example: a mean of 6 gives 13; with sweepDuration 50
        // that adds 0.65 per update, so the second update reaches 1.3, spawns one particle and
        // keeps 0.3.
        progress += Math.max(Math.min(total / targetHeights.length / 12d * 26, 26), 2) * sweepDuration / 1000;
        if (progress >= 1) {
            int count = (int) progress;
            spawnParticles(count);
            progress -= count;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        // Measured once. The parent must be an ArtVisualizerView, and the ring sits one stroke
        // width outside half the art view's larger side.
        if (radius == 0) {
            View artView = ((ArtVisualizerView) getParent()).getArtView();
            radius = (artView == null ? 0 : Math.max(artView.getWidth(), artView.getHeight()) / 2) + STROKE_WIDTH;
            innerRadius = Math.min(centerX, centerY);
            // Example: a 225dp view gives innerRadius ≈ 112dp; a 160dp art view gives radius 85dp,
            // so maxLength = min(112 + 20 - 85, 82) = 47dp.
            maxLength = Math.min(innerRadius + DisplayUtils.dpToPx(20.0F) - radius, MAX_RADIUS);
            circleRadius = radius - STROKE_WIDTH / 2;
        }
        boolean hasAnimation = false;
        int count = canvas.save();
        canvas.translate(centerX, centerY);
        long timestamp = SystemClock.uptimeMillis();
        if (!activeParticles.isEmpty()) {
            hasAnimation = true;
            float time;
            double _radius;
            double x;
            double y;
            float particleRadius;
            double alpha;
            for (Iterator<Particle> iterator = activeParticles.iterator(); iterator.hasNext(); ) {
                Particle particle = iterator.next();
                // Particles live 2000 ms. Expired ones are removed through the iterator, which
                // keeps the loop valid, and are returned to the pool.
                if ((time = timestamp - particle.timestamp) >= 2000) {
                    iterator.remove();
                    recycleParticle(particle);
                    continue;
                }
                time /= 2000;
                // Over its life a particle moves linearly from just inside the ring's stroke out
                // to innerRadius.
                _radius = radius - STROKE_WIDTH - PARTICLE_MIN_RADIUS + (innerRadius - (radius - STROKE_WIDTH - PARTICLE_MIN_RADIUS)) * time;

                x = _radius * Math.cos(particle.angle);
                y = _radius * Math.sin(particle.angle);
                // The size goes from PARTICLE_MIN_RADIUS to PARTICLE_MAX_RADIUS and the alpha from
                // 55 to 0. At 1000 ms, time is 0.5 and alpha 27.5 rounds to 28.
                particleRadius = PARTICLE_MIN_RADIUS + (PARTICLE_MAX_RADIUS - PARTICLE_MIN_RADIUS) * time;
                alpha = time * -55f + 55f;
                particlePaint.setColor(ColorUtils.setAlphaComponent(baseColor, (int) (alpha + 0.5)));
                canvas.drawCircle((float) (x + 0.5), (float) (y + 0.5), particleRadius, particlePaint);
            }
        }

        if (!isIdle) {
            float start, y;
            if (wavePath == null) {
                wavePath = new Path();
                // The path and its corner effect are created once, after radius is known.
                wavePaint.setPathEffect(new CornerPathEffect(radius));
            }
            // The blend fraction runs from 0 to 1 over sweepDuration ms after the last update. Any
            // fraction below 1 requests another frame.
            float progress = timestamp - lastUpdateTime >= sweepDuration ? 1f : (float) (timestamp - lastUpdateTime) / sweepDuration;
            hasAnimation |= progress < 1;
            int i;
            double distance;
            double angle;
            float x;
            for (i = 0; i < 3; i += 1) {
                wavePath.reset();
                for (int j = 0; j < currentHeights.length; j += 1) {
                    start = previousHeights[j] + (currentHeights[j] - previousHeights[j]) * progress;
                    // The three layers use 100%, 80% and 60% of the blended height around the same
                    // base radius.
                    distance = radius + start * (1 - i * 0.2f);
                    angle = angleStep * j;
                    x = (float) (distance * Math.cos(angle));
                    y = (float) (distance * Math.sin(angle));
                    if (j == 0) {
                        wavePath.moveTo(x, y);
                    } else {
                        wavePath.lineTo(x, y);
                    }
                }
                wavePath.close();
                // The tallest layer gets the faintest color (index 2) and the smallest gets index
                // 0. Each layer is rotated 120° from the one before, so their peaks do not
                // overlap.
                wavePaint.setColor(colors[2 - i]);
                canvas.drawPath(wavePath, wavePaint);
                canvas.rotate(120);
            }
        } else {
            canvas.drawCircle(0, 0, circleRadius, circlePaint);
        }
        // Undoes the translate and the three rotations so later drawing is unaffected.
        canvas.restoreToCount(count);

        // Frames continue only while particles remain or a blend is unfinished; otherwise the view
        // waits for the next updateData or setColor.
        if (hasAnimation) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean needsRedraw() {
        return false;
    }

    @Override
    public void resume() {
    }

    @Override
    public void setPlaying(boolean isStatic) {

    }

    @Override
    public void setColor(int color) {
        // The palette and circle paint are rebuilt only when the color actually changes.
        if (this.color != color) {
            this.color = color;
            colors = buildColors(color);
            circlePaint.setColor(colors[2]);
            invalidate();
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void setDataSource(Object data, int sampleRate) {

    }
}
