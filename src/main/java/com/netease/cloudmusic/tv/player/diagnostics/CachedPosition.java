/*
 * Remembers the last playback position set, so a new position can be compared against it.
 */
package com.netease.cloudmusic.tv.player.diagnostics;

public final class CachedPosition {
    
    private Long lastPosition;
    
    public final void setLastPosition(long positionMs) {
        this.lastPosition = positionMs;
    }
    
    public final boolean differsFrom(long positionMs) {
        // While nothing has been set the field is null, so the first check always reports a
        // difference.
        return lastPosition == null || lastPosition != positionMs;
    }
}
