/*
 * Contract that supplies the current playing id, playlist and heart-list ids, and the user quality
 * setting.
 */
package com.netease.cloudmusic.player.base.strategy.cache;

import java.util.List;

public interface PlayerStrategyInfo {

    long getCurrentPlayingId();

    List<Long> getPlaylistIds();

    List<Long> allHeartMusicIds();

    int getUserQualitySettings();

}
