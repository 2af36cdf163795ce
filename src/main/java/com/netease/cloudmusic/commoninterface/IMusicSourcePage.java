package com.netease.cloudmusic.commoninterface;

import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;

/**
 * A page that names the music source of the songs it starts.
 */
public interface IMusicSourcePage {
    PlayExtraInfo getCurPageMusicSource();
}
