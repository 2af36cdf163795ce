/*
 * Stateless singleton that classifies a cache entry as missing, partial or full from its span
 * count, covered bytes and content length.
 */
package com.netease.cloudmusic.tv.player.diagnostics;

import com.netease.cloudmusic.tv.playback2.CacheStatus;

public final class CacheStatusResolver {
    
    public static final CacheStatusResolver INSTANCE = new CacheStatusResolver();
    
    private CacheStatusResolver() {
    }
    
    public final CacheStatus resolveStatus(int spanCount, long coveredBytes, long contentLength) {
        // This check comes before the length checks, so zero spans or zero covered bytes report
        // MISS even when the content length is unknown.
        if (spanCount <= 0 || coveredBytes <= 0) {
            return CacheStatus.MISS;
        }
        
        // Without a known content length the cache can only be partial
        if (contentLength <= 0) {
            return CacheStatus.PARTIAL;
        }
        
        // Covering the length or more counts as full, e.g. 5000 covered of 4096 gives
        // FULLY_CACHED, while 4095 gives PARTIAL.
        if (coveredBytes >= contentLength) {
            return CacheStatus.FULLY_CACHED;
        }
        
        return CacheStatus.PARTIAL;
    }
}
