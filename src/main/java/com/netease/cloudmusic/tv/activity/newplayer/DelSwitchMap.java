package com.netease.cloudmusic.tv.activity.newplayer;

import com.netease.cloudmusic.tv.playlist.editor.PlaylistEditor;

// Ordinal lookup table for switches over PlaylistEditor.Action.
public final class DelSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[PlaylistEditor.Action.values().length];

    static {
        // Only DEL is mapped, to 1. Every other action reads 0.
        $EnumSwitchMapping$0[PlaylistEditor.Action.DEL.ordinal()] = 1;
    }
}
