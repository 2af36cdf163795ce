/*
 * Sends finished-playback events to the recent-play recorders. Songs are routed by their source's
 * type, and radios are passed straight through. Both methods are meant for a worker thread.
 */
package com.netease.cloudmusic.playback2;

import androidx.annotation.WorkerThread;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Radio;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.recentplay.playlist.RecentPlaylistRecorder;
import com.netease.cloudmusic.recentplay.radio.RecentRadioRecorder;
import com.netease.cloudmusic.recentplay.song.SongPlayRecorder;

public class PlaybackDispatcher {

    @WorkerThread
    public static void dispatchMusic(MusicInfo musicInfo) {
        PlayExtraInfo extraInfo = musicInfo.getMusicSource();
        if (extraInfo == null) {
            return;
        }
        int type = extraInfo.getSourceType();
        // An IllegalStateException from a recorder is printed and swallowed, so the caller carries
        // on.
        try {
            // Source type 1 goes to the playlist recorder and type 9 to the song recorder. Other
            // types are ignored.
            if (type == 1) {
                RecentPlaylistRecorder.getInstance().recordPlaylistPlay(musicInfo);
            } else if (type == 9) {
                SongPlayRecorder.getInstance().recordSongPlay(musicInfo);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    public static void dispatchRadio(Radio radio, long playTime, long duration) {
        RecentRadioRecorder.getInstance().recordRadioPlay(radio, playTime, duration);
    }

}
