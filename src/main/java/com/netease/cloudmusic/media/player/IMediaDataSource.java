package com.netease.cloudmusic.media.player;

/**
 * A media source handed to the video players: where it is read from.
 */
public interface IMediaDataSource {

    String getPath();
}
