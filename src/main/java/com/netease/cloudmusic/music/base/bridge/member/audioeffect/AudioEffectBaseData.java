package com.netease.cloudmusic.music.base.bridge.member.audioeffect;

import java.io.Serializable;

/**
 * The audio effect a user track shares (UserTrack.getAudioEffectBaseData).
 */
public class AudioEffectBaseData implements Serializable {

    private static final long serialVersionUID = 1L;
}
