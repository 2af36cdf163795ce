/*
 * Plans three fingerprint sample windows for one track, at a quarter, a half and three quarters of
 * its length. Each window gets its own file in the recognize directory and a start time. The
 * window length is kept in the planner and read back through getSegmentDuration, so that call must
 * come after planSegments.
 */
package com.netease.cloudmusic.utils.musicfile.fingerprint;

import com.netease.cloudmusic.utils.AudioMetaReader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FingerprintSegmentPlanner {

    private float segmentDuration = 5.0f;

    public Map<File, Float> planSegments(String musicPath) {
        AudioMetaReader.Meta meta = AudioMetaReader.read(musicPath);
        if (meta == null) return null;
        if (meta.duration <= 0) return null;
        // A 12 s track gives interval 3, window length 3 and starts 3, 6 and 9; a 40 s track gives
        // starts 10, 20 and 30, with length capped at 5.
        float intervalTime = meta.duration / 4.0f;
        segmentDuration = Math.min(intervalTime, 5.0f);
        Map<File, Float> map = new HashMap<>();
        for (int i = 1; i < 4; i++) {
            File destFile = RecognizeFiles.getRecognizeFile(meta.hashCode() + "_" + i);
            Float startT = i * intervalTime;
            map.put(destFile, startT);
        }
        return map;
    }

    public float getSegmentDuration() {
        return segmentDuration;
    }
}
