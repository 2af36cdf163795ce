/*
 * Builds a fresh list of short feature keys by asking FunctionBlockManager's blocked checks one at
 * a time. Each key is added only when its check returns true, in a fixed order from atmosphere to
 * kSong. An empty list means none of the six checks reported a block.
 */
package com.netease.cloudmusic.tv.block;

import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager;

import java.util.ArrayList;
import java.util.List;

public final class FeatureNameList {
    public static final FeatureNameList INSTANCE = new FeatureNameList();

    private FeatureNameList() {
    }

    public final List<String> getEnabledFeatureNames() {
        List<String> result = new ArrayList<>();
        FunctionBlockManager funcBlockMgr = FunctionBlockManager.INSTANCE;
        if (funcBlockMgr.isAtmosphereBlocked()) {
            result.add("atmosphere");
        }
        if (funcBlockMgr.isAtmosListenBlocked()) {
            result.add("atmosListen");
        }
        if (funcBlockMgr.isPlayerSkinBlocked()) {
            result.add("playerSkin");
        }
        if (funcBlockMgr.isLyricEffectBlocked()) {
            result.add("lyricEffect");
        }
        if (funcBlockMgr.isHighQualityBlocked()) {
            result.add("highQuality");
        }
        if (funcBlockMgr.isKSongBlocked()) {
            result.add("kSong");
        }
        return result;
    }
}
