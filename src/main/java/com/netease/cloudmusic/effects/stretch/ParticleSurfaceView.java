/*
 * Renders an audio-reactive ring of particles on a transparent SurfaceView. FFT frames passed to
 * updateData are reduced to 30 band levels, which set a particle count and start speed for each
 * band and an overall opacity boost. Two message loops on the handler, a burst loop (what 0) and a
 * spectrum loop (what 1), each reschedule themselves and forward their spawn work to a render
 * thread that exists between surfaceCreated and surfaceDestroyed. That thread runs at most one
 * spawn task and then draws one frame about every 20 ms. It holds the holder's monitor for both,
 * so spawning, drawing and clearing of the particle queue are serialized.
 */
package com.netease.cloudmusic.effects.stretch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.effects.pool.ItemQueue;
import com.netease.cloudmusic.effects.pool.ObjectPool;
import com.netease.cloudmusic.effects.pool.PoolItem;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.visualizer.view.ArtVisualizerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class ParticleSurfaceView extends SurfaceView implements Visualizer, SurfaceHolder.Callback {

    private int color = 0xFFFFFFFF;
    private float[] hsv = new float[3];
    /**
     * Color for spectrum particles and for half of each burst, derived from color by
     * SpectrumMath.withLightness with hsv passed in; setColor keeps the two in step.
     */
    private int argbColor = SpectrumMath.withLightness(0xFFFFFFFF, hsv);
    /**
     * Per-band results of the latest updateData call, read later by spawnParticles on the render
     * thread; hues[i] is used there as the start speed of band i's particles.
     */
    private float[] spectrum = new float[VISUALIZER_BAND_COUNT];
    private int[] particleCounts = new int[VISUALIZER_BAND_COUNT];
    private float[] hues = new float[VISUALIZER_BAND_COUNT];
    /**
     * Cached band layout, rebuilt only when the FFT length or sampling_rate changes; stepSize is
     * the number of bins per band, negative when there are fewer usable bins than bands.
     */
    private int sampleCount;
    private int frameInterval;
    private int startIndex;
    private int stepSize;
    private Random random = new Random();
    /**
     * Distance from the center where particles start, measured on the first frame; 0 means not yet
     * measured.
     */
    private int radius;
    /**
     * Handler() binds to the looper of the thread that constructs the view; its messages carry
     * only the loop id and are forwarded to the render thread.
     */
    private Handler handler = new DrawHandler();
    private static final int VISUALIZER_BAND_COUNT = 30;
    private static final float VISUALIZER_HIGH_FREQ = 4800f;
    private static final float VISUALIZER_LOW_FREQ = 800f;
    private static final float PARTICLE_BASE_SPEED = 10f;
    private static final int PARTICLE_MAX_COUNT = 45;
    private static final int PARTICLE_MIN_COUNT = 5;
    private static final int PARTICLE_VOLUME_FACTOR = 10;

    /**
     * alphaLevel (0 to 127) raises particle opacity with loudness. startPendingFlag lets the next
     * FFT frame start the spectrum loop once, and resumePending lets the next resume() start the
     * burst loop once.
     */
    private int alphaLevel;
    private boolean startPendingFlag = true;
    private boolean resumePending;

    /**
     * Expired particles are returned to particlePool, and obtainParticle reuses them.
     */
    private ObjectPool<Particle> particlePool = new ObjectPool<>();
    private ItemQueue<Particle> activeParticles = new ItemQueue<>();
    private SurfaceHolder holder;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RenderThread renderThread = null;

    public ParticleSurfaceView(Context context) {
        super(context);

        paint.setStrokeWidth(3);
        this.holder = getHolder();
        this.holder.addCallback(this);
        // With the surface above the window and a transparent format, the cleared pixels show the
        // views beneath.
        setZOrderOnTop(true);
        this.holder.setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * Tasks are queued from the handler's thread under the list's lock; run executes at most one
     * per iteration, so a backlog drains one task per frame.
     */
    class RenderThread extends Thread {
        ArrayList<Runnable> tasks = new ArrayList<>();
        volatile boolean running = true;

        public void post(Runnable task) {
            synchronized (tasks) {
                tasks.add(task);
            }
        }

        public void quit() {
            running = false;
        }

        public Runnable pollTask() {
            synchronized (tasks) {
                if (tasks.size() > 0) {
                    return tasks.remove(0);
                }
            }
            return null;
        }

        @Override
        public void run() {
            // running is checked only between iterations, so quit() takes effect after the current
            // frame and sleep.
            while (running) {
                Runnable r = pollTask();
                if (r != null) {
                    synchronized (holder) {
                        r.run();
                    }
                }
                try {
                    drawFrame();
                    Thread.sleep(1000 / 50);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag does not end the loop; only quit() does.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void drawFrame() {
        Canvas c = null;
        try {
            // lockCanvas can return null while the surface is unavailable; then nothing is drawn,
            // and only a canvas that was actually locked is unlocked and posted.
            c = holder.lockCanvas();
            if (c != null) {
                synchronized (holder) {
                    drawParticles(c);
                }
            }
        } finally {
            if (holder != null && c != null) {
                try {
                    holder.unlockCanvasAndPost(c);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * With clear, all pending messages and particles are dropped. Without clear, the burst loop (0)
     * and spectrum loop (1) stop and existing particles keep animating. In both cases the next FFT frame
     * restarts loop 1 and the next resume() restarts loop 0.
     */
    @Override
    public void setPlaying(boolean clear) {
        if (clear) {
            handler.removeCallbacksAndMessages(null);
            synchronized (holder) {
                activeParticles.clear();
            }
        } else {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        alphaLevel = 0;
        startPendingFlag = true;
        resumePending = true;
    }

    @Override
    public int getFrameInterval(com.netease.cloudmusic.visualizer.Visualizer visualizer) {
        return visualizer.getLatency();
    }

    @Override
    public int getBarCount(com.netease.cloudmusic.visualizer.Visualizer visualizer) {
        return visualizer.getSupportedSizes()[1];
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
    public Pair<Integer, Integer> getPreferredSize() {
        int dp = DisplayUtils.dpToPx(225);
        return new Pair<>(dp, dp);
    }

    @Override
    public void updateData(Object fft, int sampling_rate) {
        int len = SpectrumMath.getLength(fft);
        if (len > 0) {
            // For example, sampling_rate 44100000 with 1024 values gives sampleDuration ≈ 43.07,
            // startIndex ceil(18.57) = 19, an upper bin of min(111, 511) = 111, validCount 93 and
            // stepSize 93 / 30 = 3, so the bands read bins 19, 22, … 106.
            if (sampleCount != len || frameInterval != sampling_rate) {
                sampleCount = len;
                frameInterval = sampling_rate;
                float sampleDuration = frameInterval / 1000f / sampleCount;
                startIndex = (int) Math.ceil(VISUALIZER_LOW_FREQ / sampleDuration);
                int validCount = Math.min((int) (VISUALIZER_HIGH_FREQ / sampleDuration), sampleCount / 2 - 1) - startIndex + 1;
                // When there are fewer usable bins than bands, the step is stored negated:
                // validCount 10 gives -3, and each bin then feeds three neighboring bands.
                stepSize = validCount >= VISUALIZER_BAND_COUNT ? validCount / VISUALIZER_BAND_COUNT : -(int) Math.ceil((float) VISUALIZER_BAND_COUNT / (float) validCount);
            }

            float total = 0f;
            float max = 0f;
            for (int i = 0; i < VISUALIZER_BAND_COUNT; i++) {
                // A positive step reads bin startIndex + i * step; a negative step reads
                // startIndex + i / |step|, which repeats bins.
                int index = startIndex + (stepSize > 0 ? i * stepSize : i / -stepSize);
                float db = (float) (SpectrumMath.getDecibels(fft, index * 2));
                spectrum[i] = db;

                if (db > max) {
                    max = db;
                }

                total += db;
            }

            for (int i = 0; i < VISUALIZER_BAND_COUNT; i++) {
                float db = spectrum[i];

                // This is in effect the level truncated: 30.7 gives 30 particles, and a level
                // below 1 gives zero or a negative count, neither of which spawns anything.
                int particleCount = (int) (PARTICLE_MAX_COUNT * (db / PARTICLE_MAX_COUNT));
                // Only bands equal to the frame's positive maximum are raised to at least 5; ties
                // all get raised.
                if (particleCount < PARTICLE_MIN_COUNT
                        && db == max
                        && db > 0f) {
                    particleCount = PARTICLE_MIN_COUNT;
                }

                particleCounts[i] = particleCount;

                float ratio = db / PARTICLE_MAX_COUNT;
                // A level of 0 maps to 65 and a level of 45 maps to 322.
                hues[i] = ratio * 257f + 65f;
            }

            // The average level is divided by 10, capped at 1 and scaled to 127: an average of 5
            // gives 63, and any average of 10 or more gives 127.
            total /= VISUALIZER_BAND_COUNT;
            total = Math.min(total / PARTICLE_VOLUME_FACTOR, 1.0f);
            total *= 127;
            alphaLevel = (int) total;

            // Only the first frame after construction or setPlaying sends message 1; after that
            // the spectrum loop reschedules itself.
            if (startPendingFlag) {
                handler.sendEmptyMessage(1);
                startPendingFlag = false;
            }
        }
    }

    private static class Particle extends PoolItem<Particle> {
        float startRadius;
        float acceleration;
        float angle;
        int color;
        int lifetime;
        long startTime;

        Particle(float startRadius, float acceleration, float angle, int color, int lifetime, long startTime) {
            this.startRadius = startRadius;
            this.acceleration = acceleration;
            this.angle = angle;
            this.color = color;
            this.lifetime = lifetime;
            this.startTime = startTime;
        }
    }

    /**
     * A pooled particle has every field overwritten, so no state from its previous life is left.
     */
    private Particle obtainParticle(float startRadius, float a, float angle, int color, int lifetime, long startTime) {
        Particle particle = particlePool.obtain();
        if (particle != null) {
            particle.startRadius = startRadius;
            particle.acceleration = a;
            particle.angle = angle;
            particle.color = color;
            particle.lifetime = lifetime;
            particle.startTime = startTime;
        } else {
            particle = new Particle(startRadius, a, angle, color, lifetime, startTime);
        }
        return particle;
    }

    private void drawParticles(Canvas c) {
        // Clears to transparent first, so each frame starts empty.
        c.drawColor(0, PorterDuff.Mode.CLEAR);

        int w = getWidth();
        int h = getHeight();
        // The first frame measures the art view and starts the burst loop. The parent must be an
        // ArtVisualizerView or the cast throws, and without an art view particles start 5 dp from
        // the center.
        if (radius == 0) {
            View artView = ((ArtVisualizerView) getParent()).getArtView();
            int r = 0;
            if(artView != null){
                r = Math.max(artView.getWidth(), artView.getHeight()) / 2;
            }
            radius = r + DisplayUtils.dpToPx(5);
            handler.sendEmptyMessage(0);
        }
        if (!activeParticles.isEmpty()) {
            int saveCount = c.save();
            c.translate(w / 2f, h / 2f);
            long currentTime = SystemClock.uptimeMillis();
            for (Iterator<Particle> iter = activeParticles.iterator(); iter.hasNext(); ) {
                Particle particle = iter.next();
                long elapsedTime = currentTime - particle.startTime;
                if (elapsedTime >= particle.lifetime) {
                    iter.remove();
                    recycleParticle(particle);
                } else {
                    float distance;
                    // With zero acceleration the particle moves at a constant startRadius pixels
                    // per second.
                    if(particle.acceleration == 0) {
                        distance = particle.startRadius * elapsedTime / 1000f;
                    } else {
                        // Otherwise speed changes linearly and is held at or above 0, and distance
                        // is (v² - v0²) / 2a. A spectrum particle with v0 = 65 and a = -49 ends
                        // its 1000 ms at speed 16, having moved (256 - 4225) / -98 ≈ 40.5 px.
                        float v = Math.max(0, particle.startRadius + particle.acceleration * elapsedTime / 1000);
                        distance = (v * v - particle.startRadius * particle.startRadius) / 2f / particle.acceleration;
                    }
                    double r = radius + distance;
                    float px = (float) (r * Math.cos(particle.angle) + 0.5f);
                    float py = (float) (r * Math.sin(particle.angle) + 0.5f);
                    // Opacity starts between 128 and 255, depending on loudness, and fades
                    // linearly to 0; halfway through with alphaLevel 63 it is 191 - 95.5,
                    // truncated to 95.
                    int maxAlpha = Math.min(alphaLevel + 128, 255);
                    int alpha = (int) (maxAlpha - maxAlpha * elapsedTime * 1f / particle.lifetime);

                    if (alpha >= 0 && alpha <= 255) {
                        paint.setColor(ColorUtils.setAlphaComponent(particle.color, alpha));
                        c.drawPoint(px, py, paint);
                    }
                }
            }
            c.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching drops pending loop messages and all particles, and re-arms both start flags.
        setPlaying(true);
        super.onDetachedFromWindow();
    }

    @Override
    public void resume() {
        if (resumePending) {
            handler.sendEmptyMessage(0);
            resumePending = false;
        }
    }

    @Override
    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            argbColor = SpectrumMath.withLightness(color, hsv);
        }
    }

    private class DrawHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // With no render thread the message is dropped. Each loop reschedules only from
            // spawnParticles, so that loop stops until updateData or resume sends it again after
            // setPlaying.
            if (renderThread != null) {
                // the message is recycled once this returns, so read its code now
                final int what = msg.what;
                renderThread.post(new Runnable() {
                    @Override
                    public void run() {
                        spawnParticles(what);
                    }
                });
            }
        }
    }

    // op 0 emits a burst around the art, any other op emits spectrum-driven particles
    void spawnParticles(int op) {
        // Runs as a render-thread task, so it holds the holder monitor while adding to
        // activeParticles.
        long currentTime = SystemClock.uptimeMillis();
        if (op == 0) {
            // Each burst adds 140 particles lasting 1500 ms at random angles: white ones (color
            // -1) at speeds in [0, 20) px/s and tinted ones at speeds in [10, 30).
            for (int i = 0; i < 70; i++) {
                activeParticles.add(obtainParticle(PARTICLE_BASE_SPEED * 1f + (2f * random.nextFloat() - 1f) * PARTICLE_BASE_SPEED, 0, (float) (2 * Math.PI * random.nextFloat()), -1, 1500, currentTime));

                activeParticles.add(obtainParticle(PARTICLE_BASE_SPEED * 2f + (2f * random.nextFloat() - 1f) * PARTICLE_BASE_SPEED, 0, (float) (2 * Math.PI * random.nextFloat()), argbColor, 1500, currentTime));
            }
            // Bursts repeat every 70 ms, so about 21 bursts overlap during one 1500 ms lifetime.
            handler.sendEmptyMessageDelayed(op, 70);
        } else {
            // The circle is split into 30 sectors of 12 degrees. Particles for band i start at
            // random angles inside sector i and decelerate at 49 px/s² for 1000 ms.
            float sectorSize = (float) (Math.PI * 2 / VISUALIZER_BAND_COUNT);
            for (int i = 0; i < VISUALIZER_BAND_COUNT; ++i) {
                float angle = i * sectorSize;
                int particleCount = particleCounts[i];

                for (int j = 0; j < particleCount; j++) {
                    float a = angle + sectorSize * random.nextFloat();
                    float r = hues[i];
                    // The start speed is hues[i] times a random factor in (0.5, 1].
                    float startRadius = r * (1 - 0.5f * random.nextFloat());
                    activeParticles.add(obtainParticle(startRadius, -49f, a, argbColor, 1000, currentTime));
                }
            }
            // Repeats every 50 ms, using whatever counts the latest FFT frame left.
            handler.sendEmptyMessageDelayed(op, 50);
        }
    }

    private void recycleParticle(Particle particle) {
        particlePool.add(particle);
    }

    @Override
    @SuppressLint("NewThreadWarning")
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface gets a new render thread; handler messages that arrive while none
        // exists are dropped.
        renderThread = new RenderThread();
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // quit() only clears the running flag, so the old thread may still finish its current
        // iteration; clearing the field makes the handler drop later spawn requests.
        renderThread.quit();
        renderThread = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    public void setDataSource(Object waveForm, int sampling_rate) {
    }
}
