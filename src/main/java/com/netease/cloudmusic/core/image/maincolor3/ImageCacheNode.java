/*
 * Abstract link in a singly linked chain. Subclasses implement fetch for a cache key and request.
 * next stays null until setNext is called.
 */
package com.netease.cloudmusic.core.image.maincolor3;

import com.facebook.cache.common.CacheKey;

public abstract class ImageCacheNode {

    private ImageCacheNode next;

    public final ImageCacheNode getNext() {
        return next;
    }

    public final void setNext(ImageCacheNode next) {
        this.next = next;
    }

    public abstract void fetch(CacheKey cacheKey, ImageRequest2 request);

}
