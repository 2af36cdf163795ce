/*
 * A ProgressBar whose colors onThemeReset reapplies: in indeterminate mode it tints the spinner
 * with a settable color, and otherwise it tints the progress and background layers of a layered
 * drawable. Static helpers build square loading drawables whose border grows with their size. The
 * constructor reads layout_width, settles the indeterminate flag, runs the subclass hook and then
 * tints, in that order.
 */
package com.netease.cloudmusic.ui.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.commonui.CommonDimenRes;
import com.netease.cloudmusic.tv.ui.DrawableFactory2;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import app.dialog.core.drawable.LoadingDrawable;

public class CommonProgressBar extends ProgressBar {

    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean hadSetDrawable;
    private int drawableColor;


    public static int getProgressBarBackgroundColor() {
        // Black with alpha 25 in the top byte, used for the background layer in determinate mode.
        return 25 << 24 | 0x000000;
    }

    public static int getDrawableColor() {
        return 51 << 24 | 0x000000;
    }


    public static int getDrawableBorderSize(int width) {
        // Exactly 20dp is not below 20dp, so it gets 4dp; exactly 12dp gets 1dp; WRAP_CONTENT
        // always gets 4dp.
        if (width != ViewGroup.LayoutParams.WRAP_CONTENT && width < NeteaseMusicUtils.dpToPx(20.0F)) {
            if (width <= NeteaseMusicUtils.dpToPx(12.0F)) {
                return NeteaseMusicUtils.dpToPx(1.0F);
            } else {
                return NeteaseMusicUtils.dpToPx(2.0F);
            }
        } else {
            return NeteaseMusicUtils.dpToPx(4.0F);
        }
    }

    public static SmallCircularProgressDrawable getCustomThemeProgressBarSmallDrawable(int color, int radius) {
        // A radius of 0 falls back to the smallProgressSize dimension, which then also sets the
        // border width.
        if (radius == 0) {
            radius = ApplicationWrapper.getInstance().getResources().getDimensionPixelSize(CommonDimenRes.smallProgressSize);
        }
        return new SmallCircularProgressDrawable(color, radius, getDrawableBorderSize(radius));
    }

    public static class SmallCircularProgressDrawable extends LoadingDrawable {

        private int size;

        public SmallCircularProgressDrawable(int color, int radius, float width) {
            super(color, width);

            size = radius;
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

    public static SmallCircularProgressDrawable getCustomThemeProgressBarSmallDrawable() {
        // The smallProgressSize dimension becomes the drawable's size, and the border width is
        // derived from it.
        int strokeWidth = ApplicationWrapper.getInstance().getResources().getDimensionPixelSize(CommonDimenRes.smallProgressSize);

        return new SmallCircularProgressDrawable(getDrawableColor(), strokeWidth, getDrawableBorderSize(strokeWidth));
    }

    public static SmallCircularProgressDrawable getCustomThemeProgressBarDrawable(int color, int radius, int borderSize) {
        // borderSize is taken in dp and converted to pixels here.
        return new SmallCircularProgressDrawable(color, radius, NeteaseMusicUtils.dpToPx(borderSize));
    }

    public CommonProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public CommonProgressBar(Context context, AttributeSet attrs, boolean indeterminate) {
        super(context, attrs);


        int[] widthAttrs = new int[]{android.R.attr.layout_width};
        // For a ContextThemeWrapper the attribute is read through its base context;
        // getLayoutDimension keeps WRAP_CONTENT or MATCH_PARENT as their constants and defaults to
        // WRAP_CONTENT.
        TypedArray ta = (context instanceof ContextThemeWrapper ? ((ContextThemeWrapper) context).getBaseContext()
                : context).obtainStyledAttributes(attrs, widthAttrs);

        width = ta.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        ta.recycle();

        // Must precede onThemeReset, which branches on isIndeterminate.
        setIndeterminate(isIndeterminate() || indeterminate);

        // Runs before onThemeReset so a subclass can adjust state first, for example by calling
        // setDrawableColor.
        onParseStyledAttributes(context, attrs);

        onThemeReset();

    }

    public void onThemeReset() {
        if (isIndeterminate()) {
            // A drawableColor of 0 counts as unset, so fully transparent black falls back to the
            // default tint.
            MDTintHelper.setTint(this, drawableColor == 0 ? getDrawableColor() : drawableColor);
        } else {
            // Determinate mode needs a LayerDrawable as the progress drawable; any other type
            // throws ClassCastException here.
            LayerDrawable ld = (LayerDrawable) getProgressDrawable();
            // The OR forces the alpha byte to 0xFF, so the progress layer tint is always opaque.
            DrawableFactory2.INSTANCE.tintDrawable(ld.findDrawableByLayerId(android.R.id.progress), 0xFF000000 | 5944807);
            DrawableFactory2.INSTANCE.tintDrawable(ld.findDrawableByLayerId(android.R.id.background), getProgressBarBackgroundColor());
        }
    }

    protected void onParseStyledAttributes(Context context, AttributeSet attrs) {
        //default none.
    }

    public void setDrawableColor(int color) {
        // Reapplied at once; passing 0 restores the default tint in indeterminate mode.
        this.drawableColor = color;
        onThemeReset();
    }


}
