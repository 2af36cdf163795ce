/*
 * Tab layout that replaces the scroll-based fading-edge strengths with fixed values, so edge
 * fading no longer depends on where the strip is scrolled.
 */
package com.netease.cloudmusic.ui.span;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.cloudmusic.theme.ui.tabs.ThemeTabLayout;

/**
 * 左侧边缘不做渐变透明，右侧边缘始终渐变透明的 TabLayout。
 */
public class EdgeTransparentTabLayout extends  ThemeTabLayout {
    public EdgeTransparentTabLayout(Context context) {
        super(context);
    }

    public EdgeTransparentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdgeTransparentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        //不透明
        return 0;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        // Full strength at any scroll position, so the right edge stays faded even when the strip
        // is scrolled to its end.
        return 1;
    }
}
