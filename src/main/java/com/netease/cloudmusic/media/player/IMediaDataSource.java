package com.netease.cloudmusic.media.player;

/**
 * A media source handed to the video players: where it is read from.
 */
public interface IMediaDataSource {

    String getPath();

    /** Frees what reading the source holds; a source that only names a path holds nothing. */
    default void close() throws java.io.IOException {
    }
}
