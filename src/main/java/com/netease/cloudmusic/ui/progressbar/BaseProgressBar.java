/*
 * Static helpers build fixed-size loading drawables whose border width scales with their size. The
 * ProgressBar base constructor can force indeterminate mode and then calls a parsing hook for
 * subclasses.
 */
package com.netease.cloudmusic.ui.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import app.dialog.core.drawable.LoadingDrawable;

public class BaseProgressBar extends ProgressBar {

    /**
     * Reports the radius value as both intrinsic width and height, so the drawable is sized as a
     * square of that many pixels.
     */
    public static class FixedProgressDrawable extends LoadingDrawable {

        private int size;

        public FixedProgressDrawable(int color, int radius, float width) {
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

    public static int getProgressBarBackgroundColor() {
        return 436207615;
    }

    /**
     * WRAP_CONTENT or more than 20dp gives 4dp, more than 12dp gives 2dp, and anything else gives
     * 1dp; exactly 20dp falls in the 2dp band.
     */
    public static int getDrawableBorderSize(int width) {
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT || width > NeteaseMusicUtils.dpToPx(20.0F)) {
            return NeteaseMusicUtils.dpToPx(4.0F);
        } else if (width > NeteaseMusicUtils.dpToPx(12.0F)) {
            return NeteaseMusicUtils.dpToPx(2.0F);
        } else {
            return NeteaseMusicUtils.dpToPx(1.0F);
        }
    }

    public static FixedProgressDrawable getFixedProgressDrawable(int color, int radius) {
        // The radius doubles as the width for getDrawableBorderSize, so a radius above 20dp gets a
        // 4dp border.
        return new FixedProgressDrawable(color, radius, getDrawableBorderSize(radius));
    }

    public static FixedProgressDrawable getFixedProgressDrawable(int color, int radius, float width) {
        // Here the border width is given in dp and converted to pixels, not derived from the
        // radius.
        return new FixedProgressDrawable(color, radius, NeteaseMusicUtils.dpToPx(width));
    }

    public BaseProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public BaseProgressBar(Context context, AttributeSet attrs, boolean indeterminate) {
        super(context, attrs);

        int[] widthAttrs = new int[]{android.R.attr.layout_width};
        TypedArray ta = (context instanceof ContextThemeWrapper ? ((ContextThemeWrapper) context).getBaseContext()
                : context).obtainStyledAttributes(attrs, widthAttrs);


        ta.recycle();

        // Keeps indeterminate mode if XML already set it; the flag can only turn it on.
        setIndeterminate(isIndeterminate() || indeterminate);

        // Runs inside the constructor, so subclass overrides execute before the subclass's own
        // field initializers.
        onParseStyledAttributes(context, attrs);
    }

    protected void onParseStyledAttributes(Context context, AttributeSet attrs) {
        //default none.
    }
}
