/*
 * Playback callbacks: start receives the current URL, and stop receives the last URL.
 */
package com.netease.cloudmusic.core.playback;

public interface PlaybackListener {

    void onStart(final String currentUrl);

    void onStop(final String lastUrl);
}
