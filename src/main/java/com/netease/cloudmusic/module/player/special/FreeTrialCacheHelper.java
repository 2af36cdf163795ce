package com.netease.cloudmusic.module.player.special;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene;
import com.netease.cloudmusic.module.player.playback2.BasePlayerController;

/**
 * A song played under a free-trial scene may only be heard during that trial, so the cache it left
 * is dropped when it ends.
 */
public final class FreeTrialCacheHelper {

    private FreeTrialCacheHelper() {
    }

    public static void clearFreeTrialCacheOnEnd(BasePlayerController<?> controller, MusicInfo musicInfo) {
        if (controller == null || musicInfo == null) {
            return;
        }
        if (musicInfo.getTrialMode() != FreeTrialScene.NORMAL.getValue()) {
            controller.removeCache(musicInfo);
        }
    }
}
