package com.netease.cloudmusic.image.animation;

import android.graphics.drawable.Animatable;

/**
 * Wraps an animatable that is handed over without its drawable and forwards the Animatable calls
 * to it.
 */
public class AnimatableDrawableWrapper<A extends Animatable> implements Animatable {
    protected final A animatable;

    public AnimatableDrawableWrapper(A animatable) {
        this.animatable = animatable;
    }

    @Override
    public void start() {
        animatable.start();
    }

    @Override
    public void stop() {
        animatable.stop();
    }

    @Override
    public boolean isRunning() {
        return animatable.isRunning();
    }
}
