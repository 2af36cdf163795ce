/*
 * Draws a circular spectrum around an album-art disc, with bars pushed outward and inward from the
 * art edge and triangular streaks drifting away from it. Each updateData call posts the spectrum
 * to a background HandlerThread, whose computeBars fills a FrameState in a free BufferQueue slot;
 * queueing that slot fires onBufferQueued, which hops to the UI thread, where applyPendingFrame
 * adopts the slot and invalidates. onDraw blends the previous and current arrays over
 * interpolationDuration and moves streaks outward, returning expired ones to streakPool, which
 * both threads share under its lock. Nothing is computed until the first onDraw has set artRadius,
 * and streaks only spawn once getFrameInterval has set interpolationDuration.
 */
package com.netease.cloudmusic.effects.stretch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.ViewParent;

import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.visualizer.buffer.BufferConsumer;
import com.netease.cloudmusic.visualizer.buffer.BufferListener;
import com.netease.cloudmusic.visualizer.buffer.BufferProducer;
import com.netease.cloudmusic.visualizer.buffer.BufferQueue;
import com.netease.cloudmusic.visualizer.buffer.BufferSlot;
import com.netease.cloudmusic.visualizer.buffer.Resettable;
import com.netease.cloudmusic.effects.pool.ItemQueue;
import com.netease.cloudmusic.effects.pool.ObjectPool;
import com.netease.cloudmusic.effects.pool.PoolItem;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.visualizer.view.ArtVisualizerView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

public class StretchVisualizerView extends View implements Visualizer, BufferListener {
    private final static int ringInset = DisplayUtils.dpToPx(15);
    private final static int maxLineLength = DisplayUtils.dpToPx(30);
    private final static int maxRadius = DisplayUtils.dpToPx(43);
    /**
     * Lower bound of a streak vertex's distance from the streak's base point.
     */
    private final static int minRadius = DisplayUtils.dpToPx(10);
    /**
     * Upper bound (exclusive) of a streak vertex's distance, and also how far past the view's edge
     * streaks travel before expiring.
     */
    private final static int maxSpawnOffset = DisplayUtils.dpToPx(25);
    private final static int thickStrokeWidth = DisplayUtils.dpToPx(1.67f);
    private final static int circleStrokeWidth = DisplayUtils.dpToPx(2);
    private final static int lineStrokeWidth = DisplayUtils.dpToPx(1.33f);
    private final static int streakStrokeWidth = DisplayUtils.dpToPx(1);

    /**
     * A triangle whose base point travels outward along angle from startTime; the two vertices are
     * offsets from that moving base point, fixed at spawn.
     */
    private static class Streak extends PoolItem<Streak> {
        double angle;
        long startTime;
        float vertexAx, vertexAy;
        float vertexBx, vertexBy;

        Streak(double angle, long startTime, float vertexAx, float vertexAy, float vertexBx, float vertexBy) {
            this.angle = angle;
            this.startTime = startTime;
            this.vertexAx = vertexAx;
            this.vertexAy = vertexAy;
            this.vertexBx = vertexBx;
            this.vertexBy = vertexBy;
        }
    }

    @Override
    public boolean needsRedraw() {
        return false;
    }

    @Override
    public void setPlaying(boolean active) {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void setDataSource(Object trackInfo, int playbackPosition) {
    }

    @Override
    public void resume() {
    }

    @Override
    public int getBarCount(com.netease.cloudmusic.visualizer.Visualizer config) {
        return config.getSupportedSizes()[1];
    }

    @Override
    public Pair<Integer, Integer> getPreferredSize() {
        // A square of 225dp on each side.
        int size = DisplayUtils.dpToPx(225);
        return new Pair<>(size, size);
    }

    /**
     * Last colour passed to setColor, compared so that repeated calls skip the recomputation;
     * mainColor and shadowColor are derived from it.
     */
    private int color = 0xFFFFFFFF;
    private int mainColor;
    private int shadowColor;
    /**
     * Zero means the ring geometry has not been measured yet; the first onDraw sets it, and it is
     * reset to zero when the outer radius comes out non-positive so that the next draw measures
     * again.
     */
    private int artRadius;
    private int gradientRadius;
    private int viewRadius;
    private int barMaxHeight;

    /**
     * Cached inputs of the bin mapping, so that sampleOffset and sampleStride are only recomputed
     * when the data size or position argument changes.
     */
    private int durationMs;
    private int sampleCount;
    private int sampleOffset;
    private int sampleStride;

    private boolean gradientDirty = true;
    private Paint glowPaint, linePaint, strokePaint, streakPaint;
    private Path wavePath, echoWavePath;
    private CornerPathEffect wavePathEffect;

    /**
     * Starts true, so only a plain circle is drawn until the first non-silent frame arrives.
     */
    private boolean silent = true;
    /**
     * The slot whose heights and widths arrays currentHeights and currentWidths point into; it is
     * held until the next slot is adopted, so the producer cannot refill arrays that are still
     * being drawn.
     */
    private BufferSlot displayedFrame;

    private Random random = new Random();

    private final ObjectPool<Streak> streakPool = new ObjectPool<>();
    private ItemQueue<Streak> streaks = new ItemQueue<>();
    /**
     * Fractional streak count carried between frames by computeBars on the render thread.
     */
    private float spawnAccumulator;

    /**
     * Per-slot payload that is reused across frames; its arrays are allocated on the slot's first
     * use and are overwritten in place afterwards.
     */
    private static class FrameState implements Resettable {
        ObjectPool<Streak> streaks = new ObjectPool<>();
        float[] heights;
        float[] widths;
        boolean silent;

        @Override
        public void reset() {
            streaks.clear();
        }
    }

    /**
     * Producer end, used on the render thread, and consumer end, used on the UI thread, of one
     * four-slot queue.
     */
    private BufferProducer workerQueue;
    private BufferConsumer displayQueue;

    private Handler uiHandler;

    /**
     * Milliseconds over which onDraw blends from the previous arrays to the current ones;
     * lastFrameTime marks when the current frame was adopted.
     */
    private float interpolationDuration;
    private long lastFrameTime;

    /**
     * 180 bins around a full turn, so angleStep is 2 degrees.
     */
    private final static int numBins = 180;
    private double[] magnitudes;
    /**
     * barHeights and barWidths are render-thread scratch; current and previous are the UI thread's
     * interpolation endpoints.
     */
    private float[] barHeights, currentHeights, previousHeights;
    private float[] barWidths, currentWidths, previousWidths;
    /**
     * Four floats per bin: the inner point (from widths) and then the outer point (from heights),
     * drawn as one radial segment each.
     */
    private float[] linePoints;
    private double angleStep;

    private Handler renderHandler;
    private HandlerThread renderThread;
    private RequestPool requestPool = new RequestPool();

    public StretchVisualizerView(Context context) {
        super(context);

        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        streakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        streakPaint.setStrokeWidth(streakStrokeWidth);
        linePaint.setStrokeWidth(lineStrokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        startRenderThread();

        // A Handler built without a Looper binds to the constructing thread, so applyPendingFrame
        // runs on the thread that created the view.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                applyPendingFrame();
            }
        };

        Pair<?, ?> bufferQueue = BufferQueue.create(4);
        workerQueue = (BufferProducer) bufferQueue.first;
        displayQueue = (BufferConsumer) bufferQueue.second;
        // Registers this view so that each slot queued by computeBars triggers onBufferQueued.
        displayQueue.setListener(this);
    }

    @Override
    public void onBufferQueued() {
        // Defers the work to uiHandler rather than touching view state from the thread that queued
        // the slot.
        uiHandler.sendEmptyMessage(1);
    }

    /**
     * Runs on the UI thread for each queued slot and swaps its arrays in as the new current frame.
     */
    private void applyPendingFrame() {
        BufferSlot slot = displayQueue.acquire();
        FrameState state = (FrameState) slot.getResetter();
        silent = state.silent;

        if (!silent) {
            // The current values are copied rather than referenced, because those arrays belong to
            // displayedFrame, which is released below and may then be refilled. When the new frame
            // is silent, previous keeps the last sounding values.
            System.arraycopy(currentHeights, 0, previousHeights, 0, currentHeights.length);
            System.arraycopy(currentWidths, 0, previousWidths, 0, currentWidths.length);
        }

        currentHeights = state.heights;
        currentWidths = state.widths;
        streaks.addAll(state.streaks);

        // The old slot is released only after currentHeights and currentWidths have stopped
        // pointing into it.
        if (displayedFrame != null) {
            displayQueue.release(displayedFrame);
        }
        displayedFrame = slot;

        // Restarts the blend in onDraw from t = 0.
        lastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void updateData(Object data, int playbackPosition) {
        int size = SpectrumMath.getLength(data);
        if (size <= 0) return;

        if (sampleCount != size || durationMs != playbackPosition) {
            sampleCount = size;
            durationMs = playbackPosition;

            float duration = playbackPosition / 1000f;
            float binWidth = duration / size;
            sampleOffset = (int) Math.ceil(1000f / binWidth);

            // positive stride skips source bins, negative stride repeats each source bin
            int sourceBins = Math.min((int) (4800f / binWidth), size / 2 - 1) - sampleOffset + 1;
            sampleStride = sourceBins >= numBins ? sourceBins / numBins : -(int) Math.ceil((float) numBins / sourceBins);
        }

        // Allocated on the first data, before any frame can clear silent, so onDraw never reads
        // these arrays while they are null.
        if (magnitudes == null) {
            magnitudes = new double[numBins];
            barHeights = new float[numBins];
            currentHeights = new float[numBins];
            previousHeights = new float[numBins];
            barWidths = new float[numBins];
            currentWidths = new float[numBins];
            previousWidths = new float[numBins];
            linePoints = new float[numBins * 4];
            angleStep = 2 * Math.PI / numBins;
        }

        // Waits for onDraw to set artRadius, because computeBars scales by barMaxHeight. The
        // offset and stride travel as arg1 and arg2, so the render thread uses this call's values.
        if (artRadius > 0) {
            renderHandler.sendMessage(renderHandler.obtainMessage(1, sampleOffset, sampleStride, requestPool.obtain(data, size)));
        }
    }

    private void startRenderThread() {
        renderThread = new HandlerThread("StretchRender");
        renderThread.start();

        renderHandler = new Handler(renderThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                RequestPool.Request req = (RequestPool.Request) msg.obj;

                computeBars(req.data, msg.arg1, msg.arg2);

                requestPool.recycle(req);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already started a thread, so this only runs again after a detach has
        // cleared it.
        if (renderThread == null) {
            startRenderThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending work is dropped before the looper quits, and the field is cleared so that a
        // later attach starts a fresh thread and handler.
        renderHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        renderThread.quit();
        renderThread = null;
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the render thread: it takes a free slot, fills its FrameState from the spectrum, and
     * queues it for the UI thread.
     */
    private void computeBars(Object data, int sampleOffset, int sampleStride) {
        BufferSlot slot = workerQueue.dequeue();

        FrameState state = (FrameState) slot.getResetter();
        // Slots start without a FrameState; one is attached on first use and reused after that.
        if (state == null) {
            state = new FrameState();
            slot.setResetter(state);
        }

        boolean allZero = SpectrumMath.isSilent(data);
        state.silent = allZero;

        if (state.heights == null) {
            state.heights = new float[barHeights.length];
            state.widths = new float[barHeights.length];
        }

        if (!allZero) {
            double maxMag = 0;
            double total = 0;
            int startIdx = sampleOffset;

            for (int i = 0; i < barHeights.length; i++) {
                // Bar i reads source bin sampleOffset + i*stride, or sampleOffset + i/3 when the
                // stride is -3; the position passed is idx*2, which matches the size/2 - 1 cap
                // used in updateData.
                int idx = startIdx + (sampleStride > 0 ? i * sampleStride : i / -sampleStride);
                double mag = SpectrumMath.getDecibels(data, idx * 2);
                magnitudes[i] = mag;

                if (mag > maxMag) {
                    maxMag = mag;
                }
                total += mag;
            }

            // Only bins above 60% of the loudest survive. With a maximum of 50 the threshold is
            // 30: a magnitude of 40 gives h of about 0.889, so the bar is 0.889 of barMaxHeight;
            // 25 gives 0; 50 gives h of about 1.11, which is clamped to full height.
            double maxThreshold = maxMag * 0.6d;

            for (int i = 0; i < barHeights.length; i++) {
                double h = (magnitudes[i] > maxThreshold ? magnitudes[i] : 0d) / 45d;
                barHeights[i] = (float) Math.min(barMaxHeight * h, barMaxHeight);
                barWidths[i] = (float) Math.min(maxLineLength * h, maxLineLength);
            }

            // The smoothed results go into the slot's own arrays, so the scratch arrays can be
            // reused on the next frame while the UI still holds this one.
            for (int i = 0; i < state.heights.length; i++) {
                state.heights[i] = SpectrumMath.smoothBars(barHeights, i, 9);
                state.widths[i] = SpectrumMath.smoothBars(barWidths, i, 9);
            }

            // streaks per second, scaled by the average magnitude
            double density = Math.max(Math.min((total / barHeights.length) / 14d * 28d, 28d), 16d);
            // Density is clamped to 16..28. For example, an average of 7 gives 14, which rises to
            // 16. The fractional remainder carries over between frames: density 16 with
            // interpolationDuration 50 adds 0.8 per frame. If getFrameInterval was never called,
            // interpolationDuration is 0 and nothing spawns.
            spawnAccumulator = (float) (spawnAccumulator + density * interpolationDuration / 1000d);

            // Only whole streaks spawn; the fraction remains for later frames.
            if (spawnAccumulator >= 1f) {
                int count = (int) spawnAccumulator;
                spawnStreaks(count, state.streaks);
                spawnAccumulator -= count;
            }
        } else {
            // Silent frames zero the bars but leave spawnAccumulator untouched.
            Arrays.fill(state.heights, 0f);
            Arrays.fill(state.widths, 0f);
        }

        workerQueue.queue(slot);
    }

    private void spawnStreaks(int count, ObjectPool<Streak> dest) {
        for (int i = 0; i < count; i++) {
            double baseAngle = random.nextDouble() * (2 * Math.PI);
            // onDraw ages streaks against this same uptime clock.
            long spawnTime = SystemClock.uptimeMillis();

            // both vertices lie within half a turn, the second at least 10 degrees after the first
            double spreadA = random.nextDouble() * 2.9670597283903604;
            // 2.967 radians is 170 degrees and 0.1745 is 10 degrees, so spreadA falls in [0, 170)
            // and spreadB in [spreadA + 10, 180) degrees, both measured from the perpendicular to
            // baseAngle.
            double spreadB = spreadA + 0.17453292519943295 + (Math.PI - spreadA - 0.17453292519943295) * random.nextDouble();
            double perpendicular = Math.PI / 2 + baseAngle;
            double vertexAngleA = spreadA + perpendicular;
            double vertexAngleB = spreadB + perpendicular;

            int rangeA = maxSpawnOffset - minRadius;
            // nextInt(range) + minRadius yields a value in [minRadius, maxSpawnOffset); this needs
            // maxSpawnOffset > minRadius, which holds for 25dp against 10dp.
            int radiusA = random.nextInt(rangeA) + minRadius;
            int radiusB = minRadius + random.nextInt(rangeA);

            float vaX = (float) (radiusA * Math.cos(vertexAngleA) + 0.5);
            float vaY = (float) (radiusA * Math.sin(vertexAngleA) + 0.5);
            float vbX = (float) (radiusB * Math.cos(vertexAngleB) + 0.5);
            float vbY = (float) (radiusB * Math.sin(vertexAngleB) + 0.5);

            dest.add(obtainStreak(baseAngle, spawnTime, vaX, vaY, vbX, vbY));
        }
    }

    /**
     * Called on the render thread while recycleStreak runs on the UI thread, hence the lock on
     * streakPool; a null from take means the pool was empty.
     */
    private Streak obtainStreak(double angle, long startTime, float vertexAx, float vertexAy, float vertexBx, float vertexBy) {
        Streak pooled;
        synchronized (streakPool) {
            pooled = streakPool.take();
        }

        if (pooled != null) {
            pooled.angle = angle;
            pooled.startTime = startTime;
            pooled.vertexAx = vertexAx;
            pooled.vertexAy = vertexAy;
            pooled.vertexBx = vertexBx;
            pooled.vertexBy = vertexBy;
            return pooled;
        }

        return new Streak(angle, startTime, vertexAx, vertexAy, vertexBx, vertexBy);
    }

    private void recycleStreak(Streak streak) {
        synchronized (streakPool) {
            streakPool.add(streak);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        if (cx <= 0 || cy <= 0) return;

        // Measured once on the first draw. The art view is looked up on the parent, or on the
        // grandparent when this view is nested one level deeper, as inside
        // VisualizerContainerView.
        if (artRadius == 0) {
            ViewParent parent = getParent();
            ArtVisualizerView artParent = (ArtVisualizerView) (parent instanceof ArtVisualizerView ? parent : parent.getParent());
            View artView = artParent.getArtView();
            int artSize = artView != null ? Math.max(artView.getWidth(), artView.getHeight()) / 2 : 0;
            artRadius = ringInset + artSize;

            viewRadius = Math.min(cx, cy);
            // Example at 1x density: a 150px art view gives artRadius 15 + 75 = 90; a 225px view
            // gives viewRadius 112, barMaxHeight min(12, 43) = 12 and gradientRadius 100.
            barMaxHeight = Math.min(viewRadius - artRadius - DisplayUtils.dpToPx(10), maxRadius);
            gradientRadius = artRadius + DisplayUtils.dpToPx(10);
        }

        int saved = canvas.save();
        canvas.translate(cx, cy);

        // Rebuilt on the first draw and after each setColor. With the example above, blendCenter
        // 75/100 = 0.75 puts the 0x66 alpha stop at the art edge, fading to transparent at
        // gradientRadius.
        if (gradientDirty) {
            float blendCenter = (artRadius - ringInset) * 1f / gradientRadius;
            glowPaint.setShader(new RadialGradient(
                0f, 0f, gradientRadius,
                new int[]{mainColor, ColorUtils.setAlphaComponent(mainColor, 0x66), ColorUtils.setAlphaComponent(mainColor, 0)},
                new float[]{0f, blendCenter, 1f},
                Shader.TileMode.CLAMP
            ));

            float outerRadius = artRadius + barMaxHeight;
            if (outerRadius <= 0) {
                // Clearing artRadius forces the next draw to measure the geometry again.
                artRadius = 0;
                return;
            }

            // Radial lines are transparent at the centre, shadowColor at the art edge and
            // mainColor at the tips.
            linePaint.setShader(new RadialGradient(
                0f, 0f, outerRadius,
                new int[]{0, shadowColor, mainColor},
                new float[]{0f, (artRadius - ringInset) / outerRadius, 1f},
                Shader.TileMode.CLAMP
            ));

            gradientDirty = false;
        }

        canvas.drawCircle(0f, 0f, gradientRadius, glowPaint);

        long now = SystemClock.uptimeMillis();
        boolean needsAnimation = false;

        if (!streaks.isEmpty()) {
            needsAnimation = true;

            if (wavePath == null) {
                wavePath = new Path();
            }

            Iterator<Streak> it = streaks.iterator();
            // Each streak moves from the art edge to maxSpawnOffset past the view's edge over 1500
            // ms. At t = 0.5 the fill alpha is 31 * 0.5 + 0.5, truncated to 16, and the stroke
            // alpha is 76.5 + 0.5 = 77.
            float startR = artRadius - ringInset;
            float endR = viewRadius + maxSpawnOffset;
            float lifetime = 1500f;

            while (it.hasNext()) {
                Streak streak = it.next();
                float elapsed = now - streak.startTime;

                if (elapsed >= lifetime) {
                    // Expired streaks leave the live list and return to the shared pool.
                    it.remove();
                    recycleStreak(streak);
                    continue;
                }

                float t = elapsed / lifetime;
                double r = t * (endR - startR) + startR;

                float baseX = (float) (r * Math.cos(streak.angle) + 0.5f);
                float baseY = (float) (r * Math.sin(streak.angle) + 0.5f);

                wavePath.reset();
                wavePath.moveTo(baseX, baseY);
                wavePath.lineTo(baseX + streak.vertexAx, baseY + streak.vertexAy);
                wavePath.lineTo(baseX + streak.vertexBx, baseY + streak.vertexBy);
                wavePath.close();

                double fillAlpha = t * -31f + 31f;
                streakPaint.setColor(ColorUtils.setAlphaComponent(mainColor, (int) (fillAlpha + 0.5)));
                streakPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(wavePath, streakPaint);

                double strokeAlpha = t * -153f + 153f;
                streakPaint.setColor(ColorUtils.setAlphaComponent(mainColor, (int) (strokeAlpha + 0.5)));
                streakPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(wavePath, streakPaint);
            }
        }

        if (!silent) {
            if (wavePath == null) {
                wavePath = new Path();
            }
            if (echoWavePath == null) {
                echoWavePath = new Path();
            }

            if (wavePathEffect == null) {
                wavePathEffect = new CornerPathEffect(artRadius);
            }
            strokePaint.setPathEffect(wavePathEffect);

            float elapsed = SystemClock.uptimeMillis() - lastFrameTime;
            // Example: interpolationDuration 50 and 20 ms elapsed give t = 0.4. Any elapsed time
            // reaches the first branch when the duration is 0, so the frame snaps straight to t =
            // 1.
            float t = elapsed >= interpolationDuration ? 1f : elapsed / interpolationDuration;
            needsAnimation |= t < 1f;

            echoWavePath.reset();

            for (int i = 0; i < currentWidths.length; i++) {
                // Example: artRadius 90, previous width 10 and current width 20 at t = 0.4 give 90
                // - 14 = 76; the radius is floored at 0 for wide bars.
                float r = Math.max(artRadius - (previousWidths[i] + (currentWidths[i] - previousWidths[i]) * t), 0f);

                double angle = i * angleStep;
                double rd = r;
                float px = (float) (rd * Math.cos(angle));
                float py = (float) (rd * Math.sin(angle));

                if (i == 0) {
                    echoWavePath.moveTo(px, py);
                } else {
                    echoWavePath.lineTo(px, py);
                }

                int idx = i * 4;
                linePoints[idx] = px;
                linePoints[idx + 1] = py;
            }
            echoWavePath.close();

            wavePath.reset();

            for (int i = 0; i < currentHeights.length; i++) {
                // The outer ring sits the interpolated height beyond the art edge.
                float r = artRadius + previousHeights[i] + (currentHeights[i] - previousHeights[i]) * t;

                double angle = i * angleStep;
                double rd = r;
                float px = (float) (rd * Math.cos(angle));
                float py = (float) (rd * Math.sin(angle));

                if (i == 0) {
                    wavePath.moveTo(px, py);
                } else {
                    wavePath.lineTo(px, py);
                }

                int idx = i * 4 + 2;
                linePoints[idx] = px;
                linePoints[idx + 1] = py;
            }
            wavePath.close();

            // Radial segments are drawn first, so both rings are painted over them.
            canvas.drawLines(linePoints, linePaint);

            strokePaint.setStrokeWidth(thickStrokeWidth);
            strokePaint.setColor(shadowColor);
            canvas.drawPath(echoWavePath, strokePaint);

            strokePaint.setColor(mainColor);
            canvas.drawPath(wavePath, strokePaint);
        } else {
            strokePaint.setStrokeWidth(circleStrokeWidth);
            strokePaint.setColor(mainColor);
            // Silent frames show only a ring at the art edge.
            canvas.drawCircle(0f, 0f, artRadius, strokePaint);
        }

        canvas.restoreToCount(saved);

        if (needsAnimation) {
            // Drawing continues while streaks are alive or the blend is unfinished; otherwise it
            // waits for the next applyPendingFrame.
            postInvalidateOnAnimation();
        }
    }

    /**
     * Scratch buffer for the SpectrumMath colour calls; it is declared before the initializer
     * block below because instance initializers run in textual order.
     */
    private float[] hslBuffer = new float[3];

    {
        mainColor = SpectrumMath.withLightness(0xFFFFFFFF, hslBuffer);
        shadowColor = SpectrumMath.shiftHue(mainColor, 10f, hslBuffer);
    }

    @Override
    public int getFrameInterval(com.netease.cloudmusic.visualizer.Visualizer config) {
        // Example: getLatency 100 gives count 60 and interpolationDuration 1000000/60, about
        // 16666.7.
        int count = (int) (config.getLatency() * 0.6d);
        interpolationDuration = 1000000f / count;
        return count;
    }

    @Override
    public void setColor(int color) {
        // A changed colour recomputes both derived colours and flags the gradients for rebuilding
        // on the next draw.
        if (this.color != color) {
            this.color = color;
            mainColor = SpectrumMath.withLightness(color, hslBuffer);
            shadowColor = SpectrumMath.shiftHue(mainColor, 10f, hslBuffer);
            gradientDirty = true;
            invalidate();
        }
    }
}
