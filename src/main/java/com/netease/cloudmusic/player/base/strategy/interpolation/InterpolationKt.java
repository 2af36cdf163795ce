/*
 * Linear interpolation helpers that map a fraction onto a range and clamp the result into it, so a
 * fraction of 1.5 over 0..10 gives 10.
 */
package com.netease.cloudmusic.player.base.strategy.interpolation;

import kotlin.ranges.RangesKt;

public final class InterpolationKt {
    public final static float lerp(float fraction, float start, float end) {
        float result = RangesKt.coerceAtLeast(start + fraction * (end - start), start);
        return RangesKt.coerceAtMost(result, end);
    }

    public final static long lerpLong(float fraction, long start, long end) {
        // The float result is truncated by the cast before clamping: fraction 0.5 over 0..3 gives
        // 1.5, then 1.
        long result = RangesKt.coerceAtLeast((long) (start + fraction * (end - start)), start);
        return RangesKt.coerceAtMost(result, end);
    }

}
