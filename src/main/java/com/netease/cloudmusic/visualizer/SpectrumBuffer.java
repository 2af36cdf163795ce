/*
 * Poolable wrapper around a fixed float array; FftVisualizer pools these by array length.
 */
package com.netease.cloudmusic.visualizer;

import com.netease.cloudmusic.effects.pool.PoolItem;

class SpectrumBuffer extends PoolItem<SpectrumBuffer> {

    final float[] data;

    SpectrumBuffer(float[] data) {
        this.data = data;
    }
}
