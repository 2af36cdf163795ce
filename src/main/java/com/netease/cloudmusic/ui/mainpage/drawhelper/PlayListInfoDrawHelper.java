/*
 * Overlays a playlist's status icons on a target view: a high-quality badge at the top-left origin
 * and a privacy icon in the bottom-right corner. updatePlayListInfo sets the two flags, and onDraw
 * draws nothing when both are false. Each drawable is loaded lazily on first draw and cached until
 * onThemeReset clears both caches.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.resources2.DrawableRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

/**
 * 可以支持显示：私密状态，高品质音乐 等Icon
 */
public class PlayListInfoDrawHelper extends BaseDrawHelper {

    /**
     * Both caches hold the night-alpha variant when they were built under the night theme.
     */
    private Drawable mPrivacyIconDrawable;
    private Drawable mHighQualityIconDrawable;

    private boolean mIsPrivacy;
    private boolean mHighQuality;

    public PlayListInfoDrawHelper(View targetView) {
        super(targetView);
        mIsPrivacy = false;
        mHighQuality = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mIsPrivacy || mHighQuality) {
        } else {
            return;
        }

        // The theme is read once per draw and used only when a cache is empty.
        boolean nightTheme = ThemeManager.getInstance().isNightTheme();
        //高品质音乐
        if (mHighQuality) {
            if (mHighQualityIconDrawable == null) {
                // Views wider than half the screen get the large badge, and others get the small
                // one. The choice is fixed once the badge is cached, so a later width change keeps
                // the old size until onThemeReset.
                Drawable normal = ApplicationWrapper.getInstance().getResources().getDrawable(getWidth() > DisplayUtils.getScreenWidthWithContext(getContext()) * 0.5f ? DrawableRes2.highQualityIconLarge : DrawableRes2.highQualityIconSmall);
                mRect.set(0, 0, normal.getIntrinsicWidth(), normal.getIntrinsicHeight());
                normal.setBounds(mRect);
                mHighQualityIconDrawable = nightTheme ? NeteaseMusicUtils.getAlphaDrawable(normal,178) : normal;
            }

            // There is no translate, so the badge is drawn at the canvas origin using the bounds
            // set from mRect.
            mHighQualityIconDrawable.draw(canvas);
        }

        //私密歌单
        if (mIsPrivacy) {
            // The privacy icon is drawn after the badge, so it lands on top wherever the two
            // overlap.
            if (mPrivacyIconDrawable == null) {
                Drawable icon = DebugUtils.getAppDrawable(DrawableRes2.privacyIcon);
                icon.setBounds(new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
                // The night alpha is fixed when the icon is cached. onThemeReset clears the
                // cached icons, so they are rebuilt for the new theme on the next draw.
                mPrivacyIconDrawable = nightTheme ? NeteaseMusicUtils.getAlphaDrawable(icon,178) : icon;
            }

            canvas.save();
            // This translates so that the icon's bottom-right corner meets the view's bottom-right
            // corner.
            canvas.translate(getWidth() - mPrivacyIconDrawable.getIntrinsicWidth(), getHeight() - mPrivacyIconDrawable.getIntrinsicHeight());
            mPrivacyIconDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onThemeReset() {
        mPrivacyIconDrawable = null;
        mHighQualityIconDrawable = null;
    }

    /**
     * 配置PlayList的一些信息
     * @param isPrivacy 是否是私密歌单
     * @param isHighQuality 是否是高品质音乐
     */
    public void updatePlayListInfo(boolean isPrivacy, boolean isHighQuality) {
        // The flags are only stored here; callers redraw the view themselves for the change to
        // show.
        this.mIsPrivacy = isPrivacy;
        this.mHighQuality = isHighQuality;
    }
}
