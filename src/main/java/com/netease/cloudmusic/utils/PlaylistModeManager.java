/*
 * Keeps the current playlist mode in a static field behind the single instance and sends report
 * messages when the mode enters or leaves 4. It treats mode 4, or a source type in the small
 * codes, as favorite.
 */
package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.bean.CreatePlayListVo;
import com.netease.cloudmusic.constants.CodeConstants;

public final class PlaylistModeManager {
    private static Integer cachedMode;
    public static final PlaylistModeManager INSTANCE = new PlaylistModeManager();

    private PlaylistModeManager() {
    }

    public final void updateMode(int newMode) {
        Integer mode = cachedMode;
        // An unchanged mode returns early, so 4 to 4 sends nothing. Null to 4 sends only command
        // 101, and 4 to 2 sends only the "heart" scene message; both go out before the cache is
        // updated.
        if (mode == null || mode.intValue() != newMode) {
            if (newMode == 4) {
                PlayReportUtils.Companion.sendPlayerCommand(101);
            }
            Integer mode2 = cachedMode;
            if (mode2 != null && mode2.intValue() == 4) {
                PlayReportUtils.Companion.sendSceneMessage("heart");
            }
            cachedMode = Integer.valueOf(newMode);
        }
    }

    public final boolean isFavorite(CreatePlayListVo createPlayListVo) {
        Integer mode = cachedMode;
        boolean isHeartMode
                = false;
        if (mode != null && mode.intValue() == 4) {
            isHeartMode = true;
        }
        return isHeartMode || CodeConstants.CODES.getSmallCodes().contains(
                PlayReportUtils.Companion.getSourceType(createPlayListVo));
    }

    /**
     * Sets the mode without sending any message; null makes the next updateMode count as a change.
     */
    public final void setCachedMode(Integer mode) {
        cachedMode = mode;
    }
}
