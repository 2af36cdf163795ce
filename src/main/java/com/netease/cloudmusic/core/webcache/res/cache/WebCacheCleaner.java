/*
 * Declares one final method, clean, that takes a string tag.
 */
package com.netease.cloudmusic.core.webcache.res.cache;

public final class WebCacheCleaner {

    public final void clean(String tag) {
        throw null;
    }

}
