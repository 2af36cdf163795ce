/*
 * Video player contract covering listener registration, renderer setup from a request, attaching
 * to a view container, playback control and release.
 */
package com.netease.cloudmusic.tv.playback2;

import android.view.ViewGroup;

public interface Player {
    void addListener(PlayerEventListener listener);

    void setRenderer(VideoRequest request);

    void attachToContainer(ViewGroup container);

    void resume();

    void pause();

    void seekTo(long positionMs);

    long getDuration2();

    long getCurrentPosition2();

    void release();
}
