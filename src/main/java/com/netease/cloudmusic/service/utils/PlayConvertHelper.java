/*
 * Converts MusicInfo lists into new ArrayLists of SimpleMusicInfo and skips null entries; the
 * second form can also copy program and radio ids from a Program list, paired by index.
 */
package com.netease.cloudmusic.service.utils;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayConvertHelper {
    /**
     * A null or empty input gives an empty list, never null, and the output keeps input order.
     */
    public static ArrayList<SimpleMusicInfo> convertMusicInfoListToSimpleMusicInfos(List<MusicInfo> musicInfos) {
        ArrayList<SimpleMusicInfo> simples = new ArrayList<>();
        if (musicInfos == null || musicInfos.isEmpty()) {
            return simples;
        }
        for (int i = 0; i < musicInfos.size(); i++) {
            if (musicInfos.get(i) != null) {
                simples.add(musicInfos.get(i).toSimpleMusicInfo());
            }
        }
        return simples;
    }

    public static ArrayList<SimpleMusicInfo> convertMusicInfoListToSimpleMusicInfos(List<MusicInfo> musicInfos, List<Program> programs) {
        ArrayList<SimpleMusicInfo> simples = new ArrayList<>();
        if (musicInfos == null || musicInfos.isEmpty()) {
            return simples;
        }
        // Ids are copied only when both lists have the same length; for example, 3 songs with 2
        // programs copy no ids at all.
        boolean shouldConvertProgramToSimpleInfo = (programs != null && programs.size() == musicInfos.size());
        for (int i = 0; i < musicInfos.size(); i++) {
            if (musicInfos.get(i) == null) {
                // A null song also skips its program, because pairing follows the index i and not
                // the position in the output.
                continue;
            }
            SimpleMusicInfo simpleMusicInfo = musicInfos.get(i).toSimpleMusicInfo();
            if (shouldConvertProgramToSimpleInfo) {
                Program program = programs.get(i);
                simpleMusicInfo.setProgramId(program.getId());
                simpleMusicInfo.setRadioId(program.getRadioId());
            }
            simples.add(simpleMusicInfo);
        }
        return simples;
    }
}
