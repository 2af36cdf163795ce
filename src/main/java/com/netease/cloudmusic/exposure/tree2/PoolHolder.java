/*
 * Bundles reusable scratch objects: a RectF, a two-element location array, an int state, and two
 * pools whose create() hands out new LayoutInfo instances or Double values of -1.
 */
package com.netease.cloudmusic.exposure.tree2;

import android.graphics.RectF;

import com.netease.cloudmusic.reportcore.pool.ObjectPool;

public class PoolHolder {
    public int state = 0;
    public final RectF tmpRectF = new RectF();
    public final int[] location = new int[2];
    public final ObjectPool<LayoutInfo> rectPool = new ObjectPool<LayoutInfo>(20) {
        @Override
        public LayoutInfo create() {
            return new LayoutInfo();
        }
    };

    public final ObjectPool<Double> doublePool = new ObjectPool<Double>(20) {
        @Override
        public Double create() {
            return -1d;
        }
    };
}
