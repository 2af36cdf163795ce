/*
 * Lays several drawables out in one row inside a single drawable, each drawn at its intrinsic
 * size, centred vertically against the tallest and separated by a gap. The intrinsic width and
 * height report the row's total size so the row can be used, for example, as a compound drawable.
 * Alpha and color filters are forwarded to every non-null entry. The nested listener fires a
 * callback when a touch-down lands near a TextView's right compound drawable.
 */
package com.netease.cloudmusic.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.List;

/**
 * 在一个Drawable中画出所有图标 <br>
 * 通过<code>getIntrinsicWidth()</code>来得到总宽度
 * <code>getIntrinsicHeight()</code>得到总高度
 */
public class MultiIconDrawable extends Drawable {

    /**
     * Entries may be null; drawing, sizing and alpha/filter forwarding all skip them.
     */
    public Drawable[] mDrawables = null;
    public Context mContext;
    /**
     * Computed once in the constructor and used only for vertical centring in draw;
     * getIntrinsicHeight recomputes its value separately.
     */
    private int maxHeight;

    public MultiIconDrawable(Context context, Drawable... ids) {
        mContext = context;
        mDrawables = ids;
        maxHeight = 0;
        for (Drawable drawable : ids) {
            if (drawable != null) {
                int h = drawable.getIntrinsicHeight();
                if (h > maxHeight)
                    maxHeight = h;
            }
        }
    }

    public MultiIconDrawable(Context context, List<Drawable> ids) {
        mContext = context;
        // Copies the list, so later changes to the list are not seen.
        mDrawables = ids.toArray(new Drawable[ids.size()]);
        maxHeight = 0;
        for (Drawable drawable : ids) {
            if (drawable != null) {
                int h = drawable.getIntrinsicHeight();
                if (h > maxHeight)
                    maxHeight = h;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawables == null || mDrawables.length == 0) {
            return;
        }
        // The canvas is moved right after each icon, so every icon is drawn at its own origin.
        for (int i = 0; i < mDrawables.length; ++i) {
            Drawable d = mDrawables[i];
            if (d != null) {
                mDstRect.left = 0;
                mDstRect.right = d.getIntrinsicWidth();
                mDstRect.top = 0;
                mDstRect.bottom = d.getIntrinsicHeight();
                mDrawables[i].setBounds(mDstRect);
                // Centres each icon against the tallest, e.g. maxHeight 30 and icon height 20
                // translate by 5.
                if (maxHeight > 0) {
                    canvas.save();
                    canvas.translate(0, (maxHeight - mDstRect.bottom) / 2);
                    mDrawables[i].draw(canvas);
                    canvas.restore();
                }
                // Advances by the icon width plus the gap, except after the last entry; a null
                // entry does not advance.
                if (i != mDrawables.length - 1) {
                    canvas.translate(mDstRect.right + padding - mDstRect.left, 0);
                }
            }
        }
    }

    @Override
    public int getIntrinsicHeight() {
        if (mDrawables == null || mDrawables.length == 0) {
            return 0;
        }
        int height = 0;
        for (Drawable drawable : mDrawables) {
            if (drawable != null) {
                int h = drawable.getIntrinsicHeight();
                if (h > height)
                    height = h;
            }
        }
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        if (mDrawables == null || mDrawables.length == 0) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < mDrawables.length; ++i) {
            Drawable d = mDrawables[i];
            if (d != null) {
                // With the flag set, padding is added after every non-null entry including the
                // last; e.g. two 20px icons with padding 4 give 48, and 44 when the flag is
                // cleared.
                if (mIsNeedEndPadding) {
                    width += d.getIntrinsicWidth() + (i != mDrawables.length ? padding : 0);
                } else {
                    width += d.getIntrinsicWidth() + (i != mDrawables.length - 1 ? padding : 0);
                }
            }
        }
        return width;
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawables != null) {
            for (Drawable drawable : mDrawables) {
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
            }
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (mDrawables != null) {
            for (Drawable drawable : mDrawables) {
                if (drawable != null) {
                    drawable.setColorFilter(cf);
                }
            }
        }
    }

    /**
     * Scratch rectangle reused for each icon's bounds during draw.
     */
    private final Rect mDstRect = new Rect();
    /**
     * The default gap is 2dp in pixels and is used both in draw and in the width.
     */
    private int padding = NeteaseMusicUtils.dpToPx(2f);
    private boolean mIsNeedEndPadding = true;

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setNeedEndPadding(boolean isNeedEndPadding) {
        mIsNeedEndPadding = isNeedEndPadding;
    }

    public static abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
        // This is the drawable on the view to look if a touch occurred inside
        // its boundaries.
        Drawable drawable;

        // This makes the touch area on the drawable a little bit bigger
        private int fuzz = 10;

        /**
         * Captures the right compound drawable at construction time, so a drawable set later is
         * not seen.
         */
        public RightDrawableOnTouchListener(final TextView view) {
            final Drawable[] drawables = view.getCompoundDrawables();
            // RIGHT is the 3rd item in the drawables array
            // Drawable item is NULL if a drawable doesn't exist
            if (drawables != null && drawables.length == 4)
                drawable = drawables[2];
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            // Only ACTION_DOWN is tested; the hit area spans the drawable's width from the right
            // edge, inside the vertical padding, grown by fuzz pixels, and any other touch returns
            // false so normal handling continues.
            if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                final Rect bounds = drawable.getBounds();
                // Take touch slop into account
                if (x >= (view.getWidth() - bounds.width() - fuzz)
                        && x <= (view.getWidth() - view.getPaddingRight() + fuzz)
                        && y >= (view.getPaddingTop() - fuzz)
                        && y <= (view.getHeight() - view.getPaddingBottom()) + fuzz)
                    return onDrawableTouch(event);
            }
            return false;
        }

        /**
         * Returns whether the touch on the drawable was consumed; the result is passed back from
         * onTouch.
         */
        public abstract boolean onDrawableTouch(final MotionEvent event);
    }
}
