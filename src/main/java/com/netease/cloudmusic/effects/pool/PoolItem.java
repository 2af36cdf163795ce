package com.netease.cloudmusic.effects.pool;

/**
 * Base of the objects that the visual effects reuse through an {@link ObjectPool} instead of
 * allocating one per frame.
 */
public abstract class PoolItem<T extends PoolItem<T>> {
}
