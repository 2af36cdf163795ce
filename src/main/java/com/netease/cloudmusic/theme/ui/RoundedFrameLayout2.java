/*
 * A FrameLayout whose background is chosen from the theme and that can have rounded corners. The
 * constructor reads bgFlag, paddingBg and bgStyle, builds the rounding helper, and calls
 * onThemeReset at once, so the background is applied before first layout. After that, the
 * ThemeResetter re-applies the background when a theme change is detected on attach or after a
 * temporary detach. onThemeReset picks between a padding background and a styled background.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.netease.cloudmusic.resources2.AttributeIds;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.theme.core.ThemeResetter;
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper;

public class RoundedFrameLayout2 extends FrameLayout implements ThemeResetListener {
    protected int bgStyle;
    protected int paddingBgColor;
    private ThemeResetter themeResetter;
    private boolean bgFlag;
    private int bgOffsetY;
    private int bgOffsetX;
    private RoundedViewHelper roundedHelper;

    public RoundedFrameLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            themeResetter = new ThemeResetter(this);
        }

        // Both offsets stay 0 in the shown code; they are only passed on to ThemeHelper.configBg.
        bgOffsetX = 0;
        bgOffsetY = 0;

        TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.RoundedFrameLayout2, 0, 0);
        bgFlag = a.getBoolean(AttributeIds.RoundedFrameLayout2_bgFlag, false);
        // Read as a pixel dimension with a default of 0. A positive value selects the
        // padding-background path in onThemeReset.
        paddingBgColor = a.getDimensionPixelSize(AttributeIds.RoundedFrameLayout2_paddingBg, 0);
        bgStyle = a.getInteger(AttributeIds.RoundedFrameLayout2_bgStyle, 0);

        a.recycle();

        if (!isInEditMode()) {
            roundedHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs);
            onThemeReset();
        }
    }

    public void setPaddingBg(int paddingBgColor, boolean needBg) {
        // Applies the background first, then stores both values so that later theme resets repeat
        // the same configuration.
        ThemeHelper.configPaddingBg(this, paddingBgColor, needBg);
        this.paddingBgColor = paddingBgColor;
        this.bgFlag = needBg;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (themeResetter != null) {
            themeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper draws before the children and the layout's own content, so it acts on the
        // canvas first.
        if (null != roundedHelper) {
            roundedHelper.onDraw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (themeResetter != null) {
            themeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    public void onThemeReset() {
        if (isInEditMode()) {
            return;
        }
        if (themeResetter != null) {
            themeResetter.saveCurrentThemeInfo();
        }
        // A positive paddingBgColor takes precedence; bgStyle and the offsets are used only when
        // it is 0 or negative.
        if (paddingBgColor > 0) {
            setPaddingBg(paddingBgColor, bgFlag);
        } else {
            ThemeHelper.configBg(this, bgStyle, bgFlag, bgOffsetX, bgOffsetY);
        }
    }
}
