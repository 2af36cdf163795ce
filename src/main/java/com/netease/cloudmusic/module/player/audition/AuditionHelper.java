package com.netease.cloudmusic.module.player.audition;

import com.netease.cloudmusic.meta.virtual.SongUrlInfo;

/**
 * Rules for audition (trial clip) URLs.
 */
public final class AuditionHelper {

    public static final AuditionHelper instance = new AuditionHelper();

    private AuditionHelper() {
    }

    // A URL that only plays a trial clip is not kept, so a later request can get the full song.
    public boolean canCache(SongUrlInfo urlInfo) {
        return urlInfo != null && urlInfo.getFreeTrialInfo() == null;
    }
}
