package com.netease.cloudmusic.module.player.playback;

import com.netease.cloudmusic.media.audioplayer.NCMAudioPlayer;

/**
 * Message codes of the local playback: the volume-ramp commands its handler posts to itself, and
 * the player info events it reacts to.
 */
public final class AudioConst {

    private AudioConst() {
    }

    /** Handler commands; 500 (focus change) and 111 (progress) are taken there already. */
    public interface PLAY_COMMAND {
        int PAUSE_PREPARE = 501;
        int PLAY_PREPARE = 502;
        int VOLUME_FADE_OUT = 503;
        int VOLUME_FADE_IN = 504;
    }

    /** Info events of the audio player (onInfo what). */
    public interface INFO_EVENT {
        int MEDIA_INFO_BUFFERING_START = NCMAudioPlayer.MEDIA_INFO_BUFFERING_START;
        int MEDIA_INFO_BUFFERING_END = NCMAudioPlayer.MEDIA_INFO_BUFFERING_END;
    }
}
