/*
 * Callback that writes a song's filter music id, the type "song" and, when present, its alg into a
 * BI log map under _resource_1 keys.
 */
package com.netease.cloudmusic.module.vipprivilege.playback;

import android.text.TextUtils;

import com.netease.cloudmusic.meta.MusicInfo;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Fills the song resource fields of a BI log entry.
 */
final class ResourceMapFiller implements Function1<Map<String, Object>, Unit> {
    /**
     * Read on every invoke, so a change to the song before logging shows up in the entry.
     */
    private final MusicInfo musicInfo;

    ResourceMapFiller(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    @Override
    public Unit invoke(Map<String, Object> map) {
        map.put("_resource_1_id", musicInfo.getFilterMusicId());
        map.put("_resource_1_type", "song");
        // TextUtils.isEmpty is true for null as well as "", so in both cases the alg key is left
        // out rather than written blank.
        if (!TextUtils.isEmpty(musicInfo.getAlg())) {
            map.put("_resource_1_alg", musicInfo.getAlg());
        }
        return null;
    }
}
