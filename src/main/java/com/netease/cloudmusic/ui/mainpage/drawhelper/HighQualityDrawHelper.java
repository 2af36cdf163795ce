/*
 * Draws a high-quality badge icon at the top-left of the helper's canvas. The icon is loaded once
 * and cached. The big variant is used when the helper is wider than half the screen, otherwise the
 * small one. A night-theme alpha is applied when the night theme is active, and onThemeReset drops
 * the cache so the next draw reloads the icon.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.resources2.DrawableRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class HighQualityDrawHelper extends BaseDrawHelper {

    private Rect mRect;
    private Drawable mHighQualityIconDrawable;

    public HighQualityDrawHelper(View container) {
        super(container);
    }

    @Override
    public void onDraw(Canvas canvasInput) {
        if (mHighQualityIconDrawable == null) {
            if (mRect == null) {
                mRect = new Rect();
            }
            Resources resources = ApplicationWrapper.getInstance().getResources();
            // Example on a 1080-pixel-wide screen: a helper 600 pixels wide gets the big icon, and
            // one 540 pixels wide gets the small icon, because the test is strictly greater.
            Drawable drawable = resources.getDrawable(getWidth()
                    > DisplayUtils.getScreenWidthWithContext(getContext()) * 0.5F ? DrawableRes2.HIGH_QUALITY_ICON_BIG : DrawableRes2.HIGH_QUALITY_ICON_SMALL);
            mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.setBounds(mRect);
            mHighQualityIconDrawable = ThemeManager.getInstance().isNightTheme() ? NeteaseMusicUtils.applyNightAlpha(drawable, 178) : drawable;
        }
        mHighQualityIconDrawable.draw(canvasInput);
    }

    @Override
    public void onThemeReset() {
        mHighQualityIconDrawable = null;
    }
}
