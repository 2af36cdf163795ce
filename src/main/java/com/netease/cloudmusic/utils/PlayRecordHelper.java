package com.netease.cloudmusic.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the tracks played since the current play resource was set; a new resource clears it.
 */
public class PlayRecordHelper {

    private static final PlayRecordHelper INSTANCE = new PlayRecordHelper();

    private final Set<Long> playedIds = new HashSet<>();

    public static PlayRecordHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        playedIds.clear();
    }
}
