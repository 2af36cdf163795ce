@file:JvmName("InterpolationKt")

package com.netease.cloudmusic.player.base.strategy.interpolation

/**
 * The result is clamped to [start, end], so a fraction outside 0..1 is pinned; 1.5 over 0..10
 * gives 10. Expects start <= end.
 */
fun lerp(fraction: Float, start: Float, end: Float): Float =
    (start + fraction * (end - start)).coerceAtLeast(start).coerceAtMost(end)

fun lerpLong(fraction: Float, start: Long, end: Long): Long =
    // The float result is truncated toward zero before clamping.
    (start + fraction * (end - start)).toLong().coerceAtLeast(start).coerceAtMost(end)
