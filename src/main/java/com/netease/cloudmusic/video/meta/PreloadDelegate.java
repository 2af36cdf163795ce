package com.netease.cloudmusic.video.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * Player callbacks held back while a video preloads, in the order they arrived.
 */
public class PreloadDelegate {

    private final List<Runnable> cachedCallbacks = new ArrayList<>();

    public void cacheCallback(Runnable callback) {
        cachedCallbacks.add(callback);
    }

    public boolean isEmpty() {
        return cachedCallbacks.isEmpty();
    }

    public List<Runnable> getCacheCallbacks() {
        return new ArrayList<>(cachedCallbacks);
    }

    public void clearCachedCallbacks() {
        cachedCallbacks.clear();
    }
}
