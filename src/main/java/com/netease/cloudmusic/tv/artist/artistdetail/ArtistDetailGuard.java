/*
 * Declares a single boolean readiness query for implementers to answer.
 */
package com.netease.cloudmusic.tv.artist.artistdetail;

public interface ArtistDetailGuard {
    boolean isReady();
}
