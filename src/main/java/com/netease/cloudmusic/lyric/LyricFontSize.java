/*
 * Defines four lyric font size presets. Each preset pairs a title string, a normal and a big pixel
 * size, and a half-open scale range from min inclusive to max exclusive. The pixel sizes are
 * resolved from dimension resources once, when the constants initialize, so the application
 * instance must exist before this enum is first used. fromScale maps a zoom scale to the first
 * preset whose range contains it. The ranges are contiguous from 0.5 up to 3.1.
 */
package com.netease.cloudmusic.lyric;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;

public enum LyricFontSize {
    LyricFontNormal(ResourceIds.lyricFontNormalTitle, com.netease.cloudmusic.DimenRes.lyricNormalSize1, com.netease.cloudmusic.DimenRes.lyricBigSize1, new float[]{0.5f, 1.1f}, 0),
    LyricFontBig(ResourceIds.lyricFontBigTitle, com.netease.cloudmusic.DimenRes.lyricNormalSize2, com.netease.cloudmusic.DimenRes.lyricBigSize2, new float[]{1.1f, 1.5f}, 1),
    LyricFontSuperBig(ResourceIds.lyricFontSuperBigTitle, com.netease.cloudmusic.DimenRes.lyricNormalSize3, com.netease.cloudmusic.DimenRes.lyricBigSize3, new float[]{1.5f, 2.0f}, 2),
    LyricFontHolyshit(ResourceIds.lyricFontHolyshitTitle, com.netease.cloudmusic.DimenRes.lyricNormalSize4, com.netease.cloudmusic.DimenRes.lyricBigSize4, new float[]{2f, 3.1f}, 3);

    private final int level;
    private final float[] scaleRange;
    private final int normalSize;
    private final int bigSize;

    @StringRes
    private final int titleRes;

    LyricFontSize(int titleRes, @DimenRes int normalId, @DimenRes int bigId, float[] scaleRange, int level) {
        this.titleRes = titleRes;
        normalSize = NeteaseMusicApplication.getInstance().getResources().getDimensionPixelSize(normalId);
        bigSize = NeteaseMusicApplication.getInstance().getResources().getDimensionPixelSize(bigId);
        this.scaleRange = scaleRange;
        this.level = level;
    }

    /**
     * Upper bounds are exclusive, so a scale of 1.5 maps to LyricFontSuperBig, not LyricFontBig. A
     * scale below 0.5, or at or above 3.1, matches no range and falls back to LyricFontNormal.
     */
    public static LyricFontSize fromScale(float scale) {
        for (LyricFontSize size : getAll()) {
            if (size.containsScale(scale)) {
                return size;
            }
        }
        return LyricFontNormal;
    }

    @NonNull
    public static LyricFontSize[] getAll() {
        // A new array is built on every call, so a caller changing it does not affect other
        // callers.
        return new LyricFontSize[] {LyricFontNormal, LyricFontBig, LyricFontSuperBig, LyricFontHolyshit};
    }

    public float getMinScale() {
        if (scaleRange != null && scaleRange.length==2) {
            return scaleRange[0];
        }
        // 1.0 is returned only when the range is missing or does not hold exactly two values.
        return 1.0f;
    }

    public String getTitle() {
        return NeteaseMusicApplication.getInstance().getString(titleRes);
    }

    public float getDefaultSizePx() {
        return getSizePx(1);
    }

    /**
     * Layer 2 selects the big size. Every other value, including the 1 used by getDefaultSizePx,
     * selects the normal size.
     */
    public int getSizePx(int layer) {
        return layer == 2 ? bigSize : normalSize;
    }

    public boolean containsScale(float scale){
        return scaleRange != null && scaleRange.length==2 && scale >= scaleRange[0] && scale < scaleRange[1];
    }
}
