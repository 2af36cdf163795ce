/*
 * Hosts a render view beneath a centered art view, passes FFT data from a Visualizer to the render
 * and spins the art view with an endlessly repeating animator. setVisualizer and setRender each
 * swap one side and reconnect the two through a single shared listener, and setRender rebuilds the
 * Visualizer when the bar count changes. pause and resume switch both sides together.
 * setPlayerDuration must come before startRotation, and startRotation before setRotationSpeed,
 * because the animator's duration is read from the clock.
 */
package com.netease.cloudmusic.visualizer.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.netease.cloudmusic.visualizer.Visualizer;
import com.netease.cloudmusic.visualizer.PlaybackClock;

public class ArtVisualizerView extends FrameLayout {
    /**
     * Applied to every render handed to setRender.
     */
    protected int color = Color.WHITE;
    private int state = -1;
    private Visualizer visualizer;
    private PlaybackClock timing;
    private Visualizer.FftListener visualizerListener;
    private ObjectAnimator rotationAnimator;
    protected com.netease.cloudmusic.effects.stretch.Visualizer render;
    /**
     * Written by the animator's update listener and read back through getCurrentRotation.
     */
    private float rotationAngle = 0;
    protected View artView;
    /**
     * Saved by stopRotation so that startRotation(true) can continue from the same point.
     */
    private long pausedPlayTime;

    public ArtVisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateRotation(ValueAnimator animation) {
        // The fraction covers one 0–360 turn, so 0.25 gives 90 degrees; the modulo turns the final
        // 360 into 0.
        rotationAngle = animation.getAnimatedFraction() * 360 % 360;
    }

    private void bindVisualizer() {
        // Built once and reused for every later visualizer and render, so each start call passes
        // the same callbacks.
        if (visualizerListener == null) {
            visualizerListener = new Visualizer.FftListener() {
                @Override
                public void onComplex(Object data, int dataHashCode) {
                    // render may still be unset when data arrives, so each callback checks it
                    // first.
                    if (render != null) {
                        render.updateData(data, dataHashCode);
                    }
                }

                @Override
                public void onAmplitude(Object data, int dataHashCode) {
                    if (render != null) {
                        render.setDataSource(data, dataHashCode);
                    }
                }
            };
        }
        // Starts only once both sides are present; otherwise setRender starts the visualizer
        // later.
        if (render != null && visualizer != null) {
            visualizer.setBarCount(render.getBarCount(visualizer));
            visualizer.start(visualizerListener, render.getFrameInterval(visualizer), render.needsRedraw(), render.isAvailable());
        }
    }

    public void pause() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
        if (render != null) {
            render.setPlaying(false);
        }
    }

    public void resume() {
        if (visualizer != null) {
            visualizer.setEnabled(true);
        }
        if (render != null) {
            render.resume();
        }
    }

    public void setArtView(View artView, int width, int height) {
        // Passing the current view again does nothing, so it is never added twice.
        if (this.artView != artView) {
            // The old view is removed only while this layout is still its parent.
            if (this.artView != null && this.artView.getParent() == this) {
                this.removeView(this.artView);
            }
            LayoutParams lp = new LayoutParams(width, height);
            lp.gravity = Gravity.CENTER;
            this.addView(artView, lp);
            this.artView = artView;
        }
    }

    public View getArtView() {
        return artView;
    }

    public float getCurrentRotation() {
        return rotationAngle;
    }

    public com.netease.cloudmusic.effects.stretch.Visualizer getRender() {
        return render;
    }

    /**
     * Replaces the render view; returns 0 on success, -3 or -1 if a new visualizer could not be created.
     */
    @SuppressLint("TryCatchExceptionError")
    public int setRender(com.netease.cloudmusic.effects.stretch.Visualizer render) {
        // Stays 0 unless creating a new visualizer fails.
        int ret = 0;
        if (this.render != render) {
            // Enabled state is read before pause so it can be restored at the end.
            boolean enabled = visualizer != null && visualizer.isEnabled();
            pause();
            if (visualizer != null) {
                // A null listener cuts the data flow to the old render before that render is
                // removed.
                visualizer.start(null, 0, false, false);
            }
            if (this.render != null) {
                removeView((View) this.render);
            }
            if (artView != null) {
                // The preferred size replaces the art view's size only when both sides are
                // positive; the addView call below requests layout.
                Pair<Integer, Integer> size = render.getPreferredSize();
                if (size.first > 0 && size.second > 0) {
                    ViewGroup.LayoutParams layoutParams = artView.getLayoutParams();
                    layoutParams.width = size.first;
                    layoutParams.height = size.second;
                }
            }
            // Index 0 draws the render beneath the art view.
            this.addView((View) render, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (visualizer != null) {
                // A new visualizer is needed when there was no render before or the bar counts
                // differ, for example 64 bars replaced by 128.
                if (this.render == null || this.render.getBarCount(visualizer) != render.getBarCount(visualizer)) {
                    visualizer.release();
                    Visualizer visualizer = null;
                    try {
                        // create() is called on the released instance to get a new one.
                        visualizer = this.visualizer.create();
                        visualizer.setBarCount(render.getBarCount(visualizer));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // A RuntimeException whose message contains "-3" returns -3 and anything
                        // else returns -1; the field then keeps whatever the local holds, which is
                        // null when create itself threw.
                        if (e instanceof RuntimeException && e.getMessage() != null && e.getMessage().contains("-3")) {
                            ret = -3;
                        } else {
                            ret = -1;
                        }
                    }
                    this.visualizer = visualizer;
                }
                // This is the field again, so after a failed create it is null and start is
                // skipped.
                if (visualizer != null) {
                    visualizer.start(visualizerListener, render.getFrameInterval(visualizer), render.needsRedraw(), render.isAvailable());
                }
            }
            this.render = render;
            this.render.setColor(color);

            // resume now acts on the new render, because the field was assigned above.
            if (enabled) {
                resume();
            }
        }
        return ret;
    }

    public void startRotation(boolean usePaused) {
        if (artView == null) {
            return;
        }
        if (rotationAnimator == null) {
            // Built only on the first call; the duration of one turn is the clock's delay.
            rotationAnimator = ObjectAnimator.ofFloat(artView, ROTATION, 0f, 360f)
                    .setDuration(timing.getDelay());
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.addUpdateListener(this::updateRotation);
        }
        if (!rotationAnimator.isRunning()) {
            // With usePaused the turn continues from the saved play time; otherwise it starts at
            // 0.
            rotationAnimator.setCurrentPlayTime(usePaused ? pausedPlayTime : 0);
            rotationAnimator.start();
        }
    }

    public void stopRotation(boolean resetAngle) {
        if (rotationAnimator == null) return;
        // The play time must be read before cancel so a later resume can continue from it.
        pausedPlayTime = rotationAnimator.getCurrentPlayTime();
        rotationAnimator.cancel();

        if (resetAngle) {
            rotationAnimator.setCurrentPlayTime(0);
            rotationAngle = 0f;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The angle is kept, and the visualizer is released and cleared before detaching.
        stopRotation(false);
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        super.onDetachedFromWindow();
    }

    public void setArtViewWidth(int width) {
        // Non-positive widths are ignored; the art view is made square.
        if (width <= 0) return;
        if (null != artView) {
            ViewGroup.LayoutParams params = artView.getLayoutParams();
            params.width = width;
            params.height = width;
            artView.requestLayout();
        }
    }

    public void setPlayerDuration(PlaybackClock timing) {
        this.timing = timing;
    }

    public void setRotationSpeed(float speed) {
        // Duration is delay divided by speed, so a delay of 20000 at speed 2 gives 10000 ms per
        // turn.
        rotationAnimator.setDuration((long) (timing.getDelay() / speed));
    }

    public void setVisualizer(Visualizer visualizer) {
        if (this.visualizer != visualizer) {
            if (this.visualizer != null) {
                // The old visualizer is stopped but not released before it is replaced.
                this.visualizer.stop();
                this.visualizer = null;
            }
            this.visualizer = visualizer;
            bindVisualizer();
        }
    }

}
