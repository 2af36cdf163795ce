/*
 * An EditText that takes its text and hint colors from ThemeManager, draws a theme-tinted
 * underline unless it is set up as a text edit area, and shows a clear icon at the right while it
 * is focused and holds text. A ThemeResetter is bound to this view; onThemeReset records the theme
 * it applied, and on attach and at the end of a temporary detach the resetter is asked to reapply
 * the theme if needed. Touching the icon area shows a half-transparent pressed copy on down and
 * empties the text on up.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.resources2.DrawableRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.theme.core.ThemeResetter;
import com.netease.cloudmusic.ui.drawable.PaddingLeftBackgroundDrawable;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class CustomThemeEditText extends AppCompatEditText implements ThemeResetListener {
    /**
     * This and linePaint stay null in layout-editor mode.
     */
    private ThemeResetter themeResetter;

    private boolean clearable;
    private Drawable clearDrawable;
    private Drawable clearPressedDrawable;

    private Paint linePaint;

    public CustomThemeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            themeResetter = new ThemeResetter(this);
            linePaint = createLinePaint();
        }
        clearable = true;
        getResources();

        clearDrawable = AppUtils.getAppDrawable(DrawableRes2.clearInputIcon);
        int color = ThemeManager.getInstance().getIconColorByDefaultColor(ColorPaletteKt.paletteColor37);
        ThemeHelper.configDrawableTheme(clearDrawable, color);
        // mutate() gives the pressed copy its own state, so setAlpha(127), about half of 255, dims
        // only the copy and not clearDrawable.
        clearPressedDrawable = clearDrawable.getConstantState().newDrawable().mutate();
        clearPressedDrawable.setAlpha(127);

        // By default there is no background and the underline is drawn.
        setForTextEditArea(false);

        // If no bottom padding was set, 2dp is reserved, the same as the underline's stroke width.
        if (getPaddingBottom() == 0) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getOriginPaddingBottom());
        }
        // Applies the themed colors once during construction.
        onThemeReset();
    }

    /**
     * The color is taken once, when the paint is created; onThemeReset does not update it, so
     * setLineColor is the way to change it.
     */
    public static Paint createLinePaint() {
        Paint paint = new Paint();
        paint.setColor(getLineColor());
        paint.setStrokeWidth(NeteaseMusicUtils.dpToPx(2f));
        return paint;
    }

    /**
     * Night theme gives a faint translucent white, custom background or custom dark themes give a
     * stronger translucent white, and all others give translucent black. Masking with 0xFFFFFFFF
     * leaves an int unchanged.
     */
    public static int getLineColor() {
        ThemeManager t = ThemeManager.getInstance();
        if (t.isNightTheme()) {
            return 0x0CFFFFFF & 0xFFFFFFFF;
        } else if (t.isCustomBgTheme() || t.isCustomDarkTheme()) {
            return 0x33FFFFFF & 0xFFFFFFFF;
        }
        return 0x26000000 & 0xFFFFFFFF;
    }

    /**
     * Subclasses can override this to change the default bottom padding.
     */
    protected int getOriginPaddingBottom() {
        return NeteaseMusicUtils.dpToPx(2f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (themeResetter != null) {
            themeResetter.checkIfNeedResetTheme();
        }
    }

    private boolean textEditArea;

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is already shifted by the scroll offset, so the offset is added to keep the
        // line at the visible bottom edge. For example, height 100 with scrollY 40 draws at y=140.
        // The line is drawn before super.onDraw, so the text paints over it.
        if (!textEditArea) {
            int right = getWidth() + getScrollX();
            float y = getHeight() + getScrollY();
            canvas.drawLine(0, y, right, y, linePaint);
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
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The icon shows only when the view is focused and the text is not empty. The left
        // drawable is kept and the top and bottom ones are cleared.
        if (clearable) {
            if (focused && getText().length() > 0) {
                setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, clearDrawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (clearable) {
            // Applies the same show-or-hide rule after every text change, so emptying the text
            // removes the icon.
            if (getText().length() > 0 && isFocused()) {
                setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, clearDrawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
            }
        }
    }

    @Override
    public void onThemeReset() {
        // Skipped in the layout editor, where no resetter exists.
        if (isInEditMode()) {
            return;
        }
        // Calls super.setTextColor because this class's setTextColor calls onThemeReset, which
        // would loop forever.
        super.setTextColor(ThemeManager.getInstance().getColorByDefaultColor(ColorPaletteKt.paletteColor51));
        setHintTextColor(ThemeManager.getInstance().getColorByDefaultColor(ColorPaletteKt.paletteColor50));
        if (themeResetter != null) {
            // Records the theme just applied, for later checks on attach.
            themeResetter.saveCurrentThemeInfo();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch area is any x greater than width - 2*paddingRight - icon width. For example,
        // width 300, padding 10 and icon 24 give x > 256. Down swaps in the pressed copy; up
        // empties the text, and onTextChanged then removes the icon. Other actions fall through to
        // super.
        if (getCompoundDrawables()[2] != null) {
            boolean touchable = event.getX() > (getWidth() - getPaddingRight() * 2 - clearDrawable.getIntrinsicWidth());
            if (touchable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, clearPressedDrawable, null);
                        return true;
                    case MotionEvent.ACTION_UP:
                        setText("");
                        return true;
                    default:
                }
            }
        }
        // If super throws an IndexOutOfBoundsException or a NullPointerException, the error is
        // caught and the event is reported as unhandled.
        try {
            return super.onTouchEvent(event);
        } catch (IndexOutOfBoundsException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Turning the icon off removes it at once; turning it on shows nothing until the next focus
     * change or text change.
     */
    public void setClearable(boolean clearable) {
        this.clearable = clearable;
        if (!clearable) {
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
        }
    }

    /**
     * True gives a white PaddingLeftBackgroundDrawable and no underline; false gives no
     * background, so onDraw draws the underline. Padding is kept in both cases.
     */
    public void setForTextEditArea(boolean forTextEditArea) {
        this.textEditArea = forTextEditArea;
        if (forTextEditArea) {
            PaddingLeftBackgroundDrawable d = new PaddingLeftBackgroundDrawable(0xFFFFFFFF, true, false);
            DeviceUtils.setBackgroundKeepPadding(this, d);
        } else {
            DeviceUtils.setBackgroundKeepPadding(this, null);
        }
    }

    /**
     * Needs linePaint, which exists only outside layout-editor mode.
     */
    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    /**
     * Both setTextColor overloads set the color and then run onThemeReset, which replaces it with
     * the themed color; setTextColorWithOutThemeReset keeps a custom color until the next theme
     * reset.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        onThemeReset();
    }

    public void setTextColorWithOutThemeReset(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList color) {
        super.setTextColor(color);
        onThemeReset();
    }
}
