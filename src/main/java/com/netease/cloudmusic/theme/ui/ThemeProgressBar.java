/*
 * Styles a ProgressBar from the current theme. The constructor reads layout_width from XML, can
 * force indeterminate mode, runs the initAttributes hook and then onThemeReset. onThemeReset
 * either tints the spinner (below Lollipop it first installs a LoadingDrawable whose stroke width
 * comes from the layout width) or colors the progress and background layers of a determinate bar.
 * setDrawableColor and setUseThemeColor store a setting and re-run onThemeReset, while attaching
 * and the end of a temporary detach ask the ThemeResetter to check the theme. Static helpers give
 * other callers the same colors and stroke sizing.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.graphics.ColorUtils;

import app.dialog.core.drawable.LoadingDrawable;

import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.resources2.DimenRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.theme.core.ThemeResetter;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class ThemeProgressBar extends ProgressBar implements ThemeResetListener {

    private ThemeResetter themeResetter;


    /**
     * Below Lollipop, becomes true once the LoadingDrawable is installed, so later resets only
     * tint it instead of replacing it.
     */
    private boolean indeterminateDrawableSet = false;


    /**
     * Raw layout_width from XML: a px size, or WRAP_CONTENT/MATCH_PARENT; it picks the stroke
     * width of the pre-Lollipop spinner.
     */
    private int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;


    /**
     * Explicit spinner color; 0 means unset, and onThemeReset then falls back to
     * getDrawableColor().
     */
    private int drawableColor;


    /**
     * For determinate bars, uses the theme color for the progress layer and the theme color at
     * alpha 25 for the background, instead of palette colors.
     */
    private boolean useThemeColor;


    /**
     * Subclass hook called from the constructor after indeterminate mode is set and before the
     * first onThemeReset, so fields set here already affect the initial colors.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {

    }


    public ThemeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }


    public ThemeProgressBar(Context context, AttributeSet attrs, boolean initAsIndeterminate) {
        super(context, attrs);
        // The layout preview gets no resetter, and onThemeReset also returns early in edit mode.
        if (!isInEditMode()) {
            themeResetter = new ThemeResetter(this);
        }
        int[] attrsArray = new int[]{
                android.R.attr.layout_width
        };
        // layout_width is read through the base context when the given context is a
        // ContextThemeWrapper.
        Context baseContext = (context instanceof ContextThemeWrapper) ? ((ContextThemeWrapper) context).getBaseContext() : context;
        TypedArray typedArray = baseContext.obtainStyledAttributes(attrs, attrsArray);
        layoutWidth = typedArray.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        typedArray.recycle();
        // A bar already indeterminate from XML stays so; the flag can only switch indeterminate
        // mode on.
        setIndeterminate(isIndeterminate() || initAsIndeterminate);
        initAttributes(context, attrs);
        onThemeReset();
    }


    // Stroke width in px for a progress bar of the given layout width.
    public static int getStrokeWidthForSize(int size) {
        float strokeWidth;
        // WRAP_CONTENT or a size of at least 20dp gets 4dp. Otherwise, a 16dp bar (above 12dp)
        // gets 2dp, and a 12dp one gets 1dp.
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT || size >= NeteaseMusicUtils.dpToPx(20.0f)) {
            strokeWidth = 4;
        } else {
            strokeWidth = size <= NeteaseMusicUtils.dpToPx(12.0f) ? 1 : 2;
        }
        return NeteaseMusicUtils.dpToPx(strokeWidth);
    }


    /**
     * LoadingDrawable that reports the given size as both intrinsic width and height, so a host
     * sized from the drawable gets a fixed square.
     */
    public static class SizedIndeterminateDrawable extends LoadingDrawable {
        private int size;

        public SizedIndeterminateDrawable(int color, int size, float strokeWidth) {
            super(color, strokeWidth);
            this.size = size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }
    }


    /**
     * Sized from the small progress bar dimension, with a stroke width chosen for that same size
     * by getStrokeWidthForSize.
     */
    public static SizedIndeterminateDrawable getCustomThemeProgressBarSmallDrawable() {
        int progressBarSmallSize = ApplicationWrapper.getInstance().getResources().getDimensionPixelSize(DimenRes2.progressBarSmallSize);
        return new SizedIndeterminateDrawable(getDrawableColor(), progressBarSmallSize, getStrokeWidthForSize(progressBarSmallSize));
    }


    public static int getDrawableColor() {
        return ThemeManager.getInstance().getIconColorByDefaultColor(ColorPaletteKt.paletteColor37);
    }


    public static int getProgressBarBackgroundColor() {
        ThemeManager themeManager = ThemeManager.getInstance();
        // 25 << 24 sets alpha 25 of 255 (about 10%): on white (0x19ffffff) for custom-background,
        // night or custom-dark themes, and on black otherwise.
        if (themeManager.isCustomBgTheme() || themeManager.isNightTheme() || themeManager.isCustomDarkTheme())
            return (25 << 24 | 0xffffff);
        else
            return (25 << 24);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (themeResetter != null) {
            themeResetter.checkIfNeedResetTheme();
        }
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
            // Saves the current theme info before colors are applied; the attach and
            // temporary-detach hooks call checkIfNeedResetTheme on this same resetter.
            themeResetter.saveCurrentThemeInfo();
        }
        if (isIndeterminate()) {
            int color = drawableColor;
            if (drawableColor == 0) {
                color = getDrawableColor();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (!indeterminateDrawableSet) {
                    setIndeterminateDrawable(new LoadingDrawable(color, getStrokeWidthForSize(layoutWidth)));
                    indeterminateDrawableSet = true;
                } else {
                    MDTintHelper.setTint(this, color);
                }
            } else {
                MDTintHelper.setTint(this, color);
            }
        } else {
            // Requires the progress drawable to be a LayerDrawable with android.R.id.progress and
            // background layers; any other drawable makes this cast throw.
            LayerDrawable drawable = (LayerDrawable) getProgressDrawable();
            ThemeHelper.configDrawableTheme(drawable.findDrawableByLayerId(android.R.id.progress),
                    useThemeColor ? ThemeManager.getInstance().getThemeColor() : ThemeManager.getInstance().getIconColorByDefaultColor(ColorPaletteKt.paletteColor43));
            ThemeHelper.configDrawableTheme(drawable.findDrawableByLayerId(android.R.id.background),
                    useThemeColor ? ColorUtils.setAlphaComponent(ThemeManager.getInstance().getThemeColor(), 25)
                            : getProgressBarBackgroundColor());
        }
    }

    public void setDrawableColor(int drawableColor) {
        this.drawableColor = drawableColor;
        onThemeReset();
    }

    public void setUseThemeColor(boolean useThemeColor) {
        this.useThemeColor = useThemeColor;
        onThemeReset();
    }
}
