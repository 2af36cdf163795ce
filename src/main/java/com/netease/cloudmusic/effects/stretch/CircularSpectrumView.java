/*
 * Draws an audio spectrum as a ring around an art view, with two closed outlines, spokes joining
 * them, and fading particles that fly outward. updateData maps FFT data to 180 bars at 2° apart,
 * smooths them, and keeps the previous lengths. onDraw blends the previous and current lengths
 * over one frame interval, so the shape moves smoothly between data updates. updateData does
 * nothing visible until the first onDraw has measured the radii, because it waits for innerRadius
 * to become non-zero. setColor changes both colours and marks the gradient shaders to be rebuilt
 * on the next draw.
 */
package com.netease.cloudmusic.effects.stretch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.ViewParent;

import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.effects.pool.ItemQueue;
import com.netease.cloudmusic.effects.pool.ObjectPool;
import com.netease.cloudmusic.effects.pool.PoolItem;
import com.netease.cloudmusic.music.base.visualizer.ResourceIds;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.visualizer.view.ArtVisualizerView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

public class CircularSpectrumView extends View implements Visualizer {

    private static final int RING_GAP = DisplayUtils.dpToPx(15f);
    private static final int BAR_MAX_LENGTH_DP = DisplayUtils.dpToPx(30f);
    private static final int MAX_RADIUS = DisplayUtils.dpToPx(43f);
    private static final int THIN_STROKE = DisplayUtils.dpToPx(1.67f);
    private static final int THICK_STROKE = DisplayUtils.dpToPx(2f);
    private static final int LINE_STROKE = DisplayUtils.dpToPx(1.33f);

    private int lastColor = -1;
    private float[] hslBuffer = new float[3];
    /**
     * Starts from the colour for -1 (white) at 70% lightness, so the ring has a light grey colour
     * before setColor is called. Because lastColor is also -1, calling setColor(-1) first changes
     * nothing.
     */
    private int barColor = SpectrumMath.withLightness(-1, hslBuffer);
    private int glowColor = SpectrumMath.shiftHue(barColor, 10, hslBuffer);
    /**
     * Particle textures. Each spawned particle takes one of these at random, and the width of the
     * first one sets where particles start.
     */
    private Bitmap[] particleBitmaps;
    /**
     * Starts true, so a plain circle is drawn until updateData sees non-zero data.
     */
    private boolean silent = true;
    private Random random = new Random();
    private ObjectPool<Particle> pool = new ObjectPool<>();
    private ItemQueue<Particle> particles = new ItemQueue<>();
    private Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CornerPathEffect cornerEffect;
    private Path outerPath;
    private Path innerPath;
    private int innerRadius;
    private int halfSize;
    private float phase;
    /**
     * Set only by getFrameInterval. It is used both as the blend duration in onDraw and as the
     * time factor for the particle spawn rate.
     */
    private float frameInterval;
    private float[] barLengths;
    private float[] prevBarLengths;
    private float[] barTarget;
    private double[] powerDb;
    private int barMaxLength;
    private int outerRadius;
    private float[] capLengths;
    private float[] prevCapLengths;
    private float[] capTarget;
    private float[] pointBuffer;
    private double angleStep;
    private long lastUpdateTime;
    private int sampleCount;
    private int startBin;
    private int binStep;
    private int lastSampleRate;
    /**
     * When true, onDraw rebuilds both RadialGradient shaders from the current colours and radii,
     * then clears the flag.
     */
    private boolean dirty = true;

    public CircularSpectrumView(Context context) {
        super(context);
        context.getResources();
        Drawable second = AppUtils.getAppDrawable(ResourceIds.resourceIdSecond);
        Drawable third = AppUtils.getAppDrawable(ResourceIds.resourceIdThird);
        Drawable fourth = AppUtils.getAppDrawable(ResourceIds.resourceIdFourth);
        // Each drawable must be a BitmapDrawable, or the cast fails while the view is being built.
        particleBitmaps = new Bitmap[]{((BitmapDrawable) second).getBitmap(),
                ((BitmapDrawable) third).getBitmap(),
                ((BitmapDrawable) fourth).getBitmap()};
        // SRC_ATOP keeps each texture's own alpha but replaces its colour with barColor, so every
        // particle is tinted the ring colour.
        particlePaint.setColorFilter(new PorterDuffColorFilter(barColor, PorterDuff.Mode.SRC_ATOP));
        linePaint.setStrokeWidth(LINE_STROKE);
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean needsRedraw() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void setDataSource(Object dataSource, int samplingRate) {

    }

    @Override
    public void resume() {

    }

    /**
     * Every particle spawned in one call gets the same start time but its own random direction and
     * texture.
     */
    private void spawnParticles(int count) {
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * (Math.PI * 2);
            long startTime = SystemClock.uptimeMillis();
            Bitmap tex = particleBitmaps[random.nextInt(particleBitmaps.length)];
            particles.enqueue(obtainParticle(angle, startTime, tex));
        }
    }

    @Override
    public void setPlaying(boolean playing) {
    }

    /**
     * Reuses a pooled particle when there is one and overwrites all three fields. It only
     * allocates a new one when the pool is empty.
     */
    private Particle obtainParticle(double angle, long startTime, Bitmap tex) {
        Particle particle = pool.acquire();
        if (particle != null) {
            particle.angle = angle;
            particle.startTime = startTime;
            particle.bitmap = tex;
        } else {
            particle = new Particle(angle, startTime, tex);
        }
        return particle;
    }

    private void recycleParticle(Particle particle) {
        pool.release(particle);
    }

    @Override
    public int getBarCount(com.netease.cloudmusic.visualizer.Visualizer visualizer) {
        // Uses the second entry of the visualizer's supported sizes.
        return visualizer.getSupportedSizes()[1];
    }

    @Override
    public Pair<Integer, Integer> getPreferredSize() {
        int size = DisplayUtils.dpToPx(225f);
        return new Pair<>(size, size);
    }

    @Override
    public int getFrameInterval(com.netease.cloudmusic.visualizer.Visualizer visualizer) {
        // Asks for frames at 60% of the visualizer latency, for example latency 50 gives an
        // interval of 30. frameInterval then becomes 1000000 / 30, about 33333.3.
        int interval = (int) (visualizer.getLatency() * .6);
        frameInterval = 1000000f / interval;
        return interval;
    }

    @Override
    public void updateData(Object data, int samplingRate) {
        int length = SpectrumMath.getLength(data);
        if (length > 0) {
            // Rebuilds the bin mapping only when the data length or sampling rate changes. All the
            // per-bar arrays are reallocated and zeroed at that point.
            if (sampleCount != length || lastSampleRate != samplingRate) {
                sampleCount = length;
                lastSampleRate = samplingRate;
                // For example, samplingRate 44100000 and length 1024 give hzPerBin ≈ 43.07.
                // startBin is then ceil(23.22) = 24, and endBin is min(111, 511) = 111, so range
                // is 88.
                float hzPerBin = samplingRate / 1000f / sampleCount;
                startBin = (int) Math.ceil(1000f / hzPerBin);
                int endBin = (int) (4800f / hzPerBin);
                endBin = Math.min(endBin, sampleCount / 2 - 1);
                int range = endBin - startBin + 1;
                // Positive: bins skipped per bar; negative: number of bars sharing one bin
                binStep = range >= 180 ? range / 180 : -(int) Math.ceil(180f / range);
                powerDb = new double[180];
                barTarget = new float[180];
                barLengths = new float[180];
                prevBarLengths = new float[180];
                capTarget = new float[180];
                capLengths = new float[180];
                prevCapLengths = new float[180];
                // Four floats per bar hold one line segment from its cap point to its bar point,
                // used by drawLines.
                pointBuffer = new float[720];
                // π/90 is 2°, so the 180 bars go once around the full circle.
                angleStep = Math.PI / 90;
            }

            if (innerRadius > 0) {
                silent = SpectrumMath.isSilent(data);
                if (!silent) {
                    // Keeps the current lengths as the start point for the blend in onDraw before
                    // new targets replace them.
                    System.arraycopy(barLengths, 0, prevBarLengths, 0, barLengths.length);
                    System.arraycopy(capLengths, 0, prevCapLengths, 0, capLengths.length);

                    double loudest = 0;
                    double totalPower = 0;
                    for (int i = 0; i < barTarget.length; i++) {
                        int bin = binStep > 0 ? startBin + binStep * i : startBin + i / -binStep;
                        // The bin number is doubled because getDecibels reads a pair of adjacent
                        // values starting at that index.
                        powerDb[i] = SpectrumMath.getDecibels(data, bin * 2);
                        if (powerDb[i] > loudest) {
                            loudest = powerDb[i];
                        }
                        totalPower += powerDb[i];
                    }
                    double downScale = 0.60;
                    // Bars at or below 60% of the loudest bar drop to zero, so only peaks show.
                    // For example, with loudest 40 the threshold is 24. A bar of 30 dB gives power
                    // 0.667 and a target of 0.667 × barMaxLength.
                    double threshold = loudest * downScale;
                    for (int i = 0; i < barTarget.length; i++) {
                        double db = powerDb[i] > threshold ? powerDb[i] : 0;
                        double power = db / 45.0;
                        barTarget[i] = (float) Math.min(barMaxLength * power, barMaxLength);
                        capTarget[i] = (float) Math.min(BAR_MAX_LENGTH_DP * power, BAR_MAX_LENGTH_DP);
                    }
                    for (int i = 0; i < capLengths.length; i++) {
                        // Both arrays are smoothed with the 9-tap kernel, which wraps from bar 179
                        // back to bar 0 because the ring is closed.
                        barLengths[i] = SpectrumMath.smoothBars(barTarget, i, 9);
                        capLengths[i] = SpectrumMath.smoothBars(capTarget, i, 9);
                    }

                    lastUpdateTime = SystemClock.uptimeMillis();
                    double avgPower = totalPower / barTarget.length;
                    // The spawn rate grows with the average dB and is clamped to 10 to 17. For
                    // example, an average of 7 gives 8.5, which is raised to 10.
                    double speed = Math.max(Math.min(avgPower / 14.0 * 17.0, 17), 10);
                    // Accumulates fractional particle spawns between frames
                    phase += speed * frameInterval / 1000.0;
                    if (phase >= 1) {
                        int toEmit = (int) phase;
                        spawnParticles(toEmit);
                        phase -= toEmit;
                    }
                } else {
                    // Silent data collapses both ring outlines. Live particles keep flying out
                    // until they expire in onDraw.
                    Arrays.fill(barLengths, 0);
                    Arrays.fill(capLengths, 0);
                }
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        if (innerRadius == 0) {
            ViewParent parent = getParent();
            // The ArtVisualizerView must be the parent or the grandparent. Anything else fails the
            // cast, and a null art view counts as size zero.
            ArtVisualizerView visualizer = parent instanceof ArtVisualizerView ? (ArtVisualizerView) parent :
                    (ArtVisualizerView) parent.getParent();
            View image = visualizer.getArtView();
            int size = image != null ? Math.max(image.getWidth(), image.getHeight()) / 2 : 0;
            innerRadius = size + RING_GAP;
            halfSize = Math.min(cx, cy);
            // Bars can grow at most to the view edge minus 10dp past the inner radius, and never
            // more than MAX_RADIUS.
            barMaxLength = Math.min(halfSize - innerRadius - DisplayUtils.dpToPx(10f), MAX_RADIUS);
            outerRadius = innerRadius + DisplayUtils.dpToPx(10f);
        }

        int save = canvas.save();
        canvas.translate(cx, cy);

        if (dirty) {
            // The glow is solid barColor at the centre, fades to alpha 102 at the art view's edge
            // (innerRadius - RING_GAP), and is fully transparent at outerRadius.
            glowPaint.setShader(new RadialGradient(0, 0, outerRadius, new int[] {
                            barColor,
                            ColorUtils.setAlphaComponent(barColor, 102),
                            ColorUtils.setAlphaComponent(barColor, 0)},
                    new float[]{0, (innerRadius - RING_GAP) * 1f / outerRadius, 1}, Shader.TileMode.CLAMP));
            int lineRadius = innerRadius + barMaxLength;
            // The spokes are transparent at the centre, take glowColor at the art edge and
            // barColor at the outer bar limit, so their colour depends on distance from the
            // centre.
            linePaint.setShader(new RadialGradient(0, 0, lineRadius,
                    new int[]{0, glowColor, barColor},
                    new float[]{0, (innerRadius - RING_GAP) / (float) lineRadius, 1}, Shader.TileMode.CLAMP));
            dirty = false;
        }
        canvas.drawCircle(0, 0, outerRadius, glowPaint);

        boolean postInvalidate = false;
        long now = SystemClock.uptimeMillis();
        if (!particles.isEmpty()) {
            Iterator<Particle> iterator = particles.iterator();
            int width = particleBitmaps[0].getWidth();
            // Particles start one texture width inside the art edge and travel to halfSize.
            float nearR = innerRadius - RING_GAP - width;
            float edgeR = halfSize;
            float dist = edgeR - nearR;
            while (iterator.hasNext()) {
                Particle particle = iterator.next();
                float delta = now - particle.startTime;
                // Each particle lives 1500 ms, moving outward in a straight line at a steady speed
                // while fading. For example, at 750 ms t is 0.5, so it is halfway along and its
                // alpha is (int)(153 - 76.5 + 0.5) = 77.
                if (delta < 1500) {
                    float t = delta / 1500;
                    double d = nearR + dist * t;
                    double c = Math.cos(particle.angle);
                    double s = Math.sin(particle.angle);
                    particlePaint.setAlpha((int) (153 + -153 * t + 0.5));
                    float px = (float) (d * c + 0.5);
                    float py = (float) (d * s + 0.5);
                    // The computed point is the bitmap's top-left corner, not its centre.
                    canvas.drawBitmap(particle.bitmap, px, py, particlePaint);
                } else {
                    // Expired particles leave the queue and go back to the pool for obtainParticle
                    // to reuse.
                    iterator.remove();
                    recycleParticle(particle);
                }
            }
            // Any remaining particle needs another frame to keep moving, even with no new data.
            postInvalidate = true;
        }

        if (!silent) {
            if (innerPath == null) {
                innerPath = new Path();
            }
            if (outerPath == null) {
                outerPath = new Path();
            }
            if (cornerEffect == null) {
                // Created once, with a corner radius as large as the full ring, so neighbouring
                // vertices are rounded into a smooth curve.
                cornerEffect = new CornerPathEffect(innerRadius + barMaxLength);
            }
            outlinePaint.setPathEffect(cornerEffect);

            float elapsed = SystemClock.uptimeMillis() - lastUpdateTime;
            // Fraction of the frame interval that has passed since the last data update, capped at
            // 1. While it is below 1, further frames are requested.
            float anim = elapsed >= frameInterval ? 1 : elapsed / frameInterval;
            if (!postInvalidate && anim < 1) {
                postInvalidate = true;
            }
            outerPath.reset();
            for (int i = 0; i < capLengths.length; i++) {
                float len = prevCapLengths[i] + (capLengths[i] - prevCapLengths[i]) * anim;
                // These lengths point inward from innerRadius, clamped at the centre. They fill
                // the even pair of each segment in pointBuffer.
                float r = Math.max(innerRadius - len, 0);
                double angle = angleStep * i;
                float x = (float) (r * Math.cos(angle));
                float y = (float) (r * Math.sin(angle));
                if (i == 0) {
                    outerPath.moveTo(x, y);
                } else {
                    outerPath.lineTo(x, y);
                }
                pointBuffer[4 * i] = x;
                pointBuffer[4 * i + 1] = y;
            }
            outerPath.close();

            innerPath.reset();
            for (int i = 0; i < barLengths.length; i++) {
                // These lengths point outward from innerRadius. They fill the odd pair of each
                // segment, so each spoke joins the two outlines at the same angle.
                float r = innerRadius + prevBarLengths[i] + (barLengths[i] - prevBarLengths[i]) * anim;
                double angle = angleStep * i;
                float x = (float) (r * Math.cos(angle));
                float y = (float) (r * Math.sin(angle));
                if (i == 0) {
                    innerPath.moveTo(x, y);
                } else {
                    innerPath.lineTo(x, y);
                }
                pointBuffer[4 * i + 2] = x;
                pointBuffer[4 * i + 3] = y;
            }
            innerPath.close();
            
            canvas.drawLines(pointBuffer, linePaint);

            outlinePaint.setStrokeWidth(THIN_STROKE);
            outlinePaint.setColor(glowColor);
            canvas.drawPath(outerPath, outlinePaint);
            outlinePaint.setColor(barColor);
            canvas.drawPath(innerPath, outlinePaint);
        } else {
            outlinePaint.setStrokeWidth(THICK_STROKE);
            outlinePaint.setColor(barColor);
            // In silence only a thick plain circle is drawn at the inner radius, with no spokes or
            // outlines.
            canvas.drawCircle(0, 0, innerRadius, outlinePaint);
        }

        canvas.restoreToCount(save);

        if (postInvalidate) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void setColor(int color) {
        // Repeating the same colour skips the HSL work and the shader rebuild.
        if (lastColor != color) {
            lastColor = color;
            barColor = SpectrumMath.withLightness(color, hslBuffer);
            glowColor = SpectrumMath.shiftHue(barColor, 10, hslBuffer);
            particlePaint.setColorFilter(new PorterDuffColorFilter(barColor, PorterDuff.Mode.SRC_ATOP));
            dirty = true;
            invalidate();
        }
    }

    /**
     * Pooled particle record: a direction in radians, a start time in uptime milliseconds, and a
     * texture. All three are overwritten when it is reused.
     */
    class Particle extends PoolItem<Particle> {

        double angle;
        long startTime;
        Bitmap bitmap;

        Particle(double angle, long startTime, Bitmap bitmap) {
            this.angle = angle;
            this.startTime = startTime;
            this.bitmap = bitmap;
        }
    }
}
