/*
 * Draws a new-message badge, either as a solid dot or as a pill-shaped bubble with centred text,
 * in colours picked from the current theme. The setBubble* methods set the mode flags
 * mShowBubbleWithText and mShowBorder, swap the background drawable, adjust layout params and
 * padding, and request layout. onMeasure and onDraw then branch on those same flags. Text is
 * painted with this view's own mPaint rather than the TextView paint, so mTextWidth must be
 * remeasured whenever the text or text size changes. The ThemeResetter records the theme on each
 * reset and re-checks it on attach and after a temporary detach; onThemeReset replays the current
 * mode so every colour is recomputed.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.commonui.CommonDimenRes;
import com.netease.cloudmusic.resources2.AttributeIds;
import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.resources2.DimenRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.theme.core.ThemeResetter;
import com.netease.cloudmusic.ui.BadgeView;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

/**
 * Feature:新消息气泡控件
 */
public class MessageBubbleView extends BadgeView implements ThemeResetListener {

    private static final String TAG = "MessageBubbleView";

    public static int getBackgroundColor() {
        return getBackgroundColor(false);
    }

    /**
     * The checks run in order and the first match wins. A red theme gets white when the badge sits
     * in a top bar and palette colour 2 otherwise. Night themes get palette colour 18, while
     * white, custom-colour and custom-background themes share palette colour 1. Any other theme
     * falls back to the skin resource colour.
     */
    public static int getBackgroundColor(boolean usingInTop) {
        ThemeManager tm = ThemeManager.getInstance();
        if (tm.isRedTheme()) {
            return usingInTop ? Color.WHITE : ColorPaletteKt.paletteColor2;
        }
        if (tm.isWhiteTheme() || tm.isCustomColorTheme()) {
            return ColorPaletteKt.paletteColor1;
        }
        if (tm.isNightTheme()) {
            return ColorPaletteKt.paletteColor18;
        }
        if (tm.isCustomBgTheme()) {
            return ColorPaletteKt.paletteColor1;
        }
        return tm.getColor(ColorRes2.message_bubble_background);
    }

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mClipBounds = new Rect();
    private ThemeResetter mThemeResetter;
    private float mTextWidth;
    private int mBorderWidth;
    private boolean mShowBorder;
    private boolean mShowBubbleWithText;
    private int mDotSize;
    /**
     * 控制是否需要在夜间主题下使用不同的描边颜色
     */
    private boolean needBorderTheme;
    private boolean mUsingInTop;

    public void disableUsingInTop() {
        disableUsingInTop(false);
    }

    public void disableUsingInTop(boolean refresh) {
        usingInTop(false, refresh);
    }

    /**
     * Unless setNeedBorderTheme(true) was called, the border is white in every theme; with it,
     * night themes get a fixed opaque colour instead.
     */
    protected int getBorderColor() {
        if (!needBorderTheme) {
            return Color.WHITE;
        }

        ThemeManager tm = ThemeManager.getInstance();
        if (tm.isNightTheme()) {
            return 0xFF18191B;
        } else {
            return Color.WHITE;
        }
    }

    protected int getTextColor() {
        ThemeManager tm = ThemeManager.getInstance();
        if (tm.isRedTheme()) {
            // In a red theme the top-bar fill is white (see getBackgroundColor), so the text takes
            // the theme colour to stay visible against it.
            return mUsingInTop ? tm.getThemeColor() : Color.WHITE;
        } else if (tm.isNightTheme()) {
            return 0xb2ffffff;
        }
        return Color.WHITE;
    }

    public int getThisBackgroundColor(boolean mUsingInTop) {
        return getBackgroundColor(mUsingInTop);
    }

    @Override
    public void onThemeReset() {
        if (mThemeResetter != null) {
            mThemeResetter.saveCurrentThemeInfo();
        }
        if (mShowBubbleWithText) {
            setBubbleWithText();
        } else {
            if (mShowBorder) {
                setBubbleWithoutTextButBorder();
            } else {
                setBubbleWithoutText();
            }
        }
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
    }

    public MessageBubbleView(Context context) {
        super(context);

        // mBorderWidth is 3dp only outside edit mode; in the layout preview it stays 0.
        if (!isInEditMode()) {
            mThemeResetter = new ThemeResetter(this);
            mBorderWidth = DisplayUtils.dpToPx(3.0f);
        }
        mDotSize = getResources().getDimensionPixelSize(CommonDimenRes.comm_ui_new_message_dot_size);
        needBorderTheme = false;
    }

    public MessageBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            mThemeResetter = new ThemeResetter(this);
            mBorderWidth = DisplayUtils.dpToPx(3.0f);
        }
        mDotSize = getResources().getDimensionPixelSize(CommonDimenRes.comm_ui_new_message_dot_size);
        needBorderTheme = false;

        // The dotSize attribute overrides the dot size set just above, and falls back to a
        // different dimension resource when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.MessageBubbleView);
        mDotSize = a.getDimensionPixelSize(AttributeIds.MessageBubbleView_dotSize,
                (int) getResources().getDimensionPixelSize(DimenRes2.message_bubble_dot_size));
        a.recycle();
    }

    public MessageBubbleView(Context context, View anchor) {
        super(context, anchor);

        if (!isInEditMode()) {
            mThemeResetter = new ThemeResetter(this);
            mBorderWidth = DisplayUtils.dpToPx(3.0f);
        }
        mDotSize = getResources().getDimensionPixelSize(CommonDimenRes.comm_ui_new_message_dot_size);
        needBorderTheme = false;
    }

    public MessageBubbleView(Context context, View anchor, int j, int disciplineOffsetX) {
        super(context, anchor, j, disciplineOffsetX);
        if (!isInEditMode()) {
            mThemeResetter = new ThemeResetter(this);
            mBorderWidth = DisplayUtils.dpToPx(3.0f);
        }
        mDotSize = getResources().getDimensionPixelSize(CommonDimenRes.comm_ui_new_message_dot_size);
        needBorderTheme = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mThemeResetter != null) {
            mThemeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outside edit mode super.onDraw is never called, so the TextView's own text drawing is
        // replaced entirely by the code below.
        if (isInEditMode()) {
            super.onDraw(canvas);
        } else {
            if (mShowBubbleWithText) {
                Drawable background = getBackground();
                background.draw(canvas);

                // Puts the baseline so the glyphs sit centred in a box one text size tall. For
                // example, with text size 30, ascent -28 and descent 7: 15 - (7 - 28) / 2 = 25.5.
                float offset = getTextSize() / 2 - (getPaint().descent() + getPaint().ascent()) / 2;
                // The translation centres a box of mTextWidth by text size inside the measured
                // bounds, so padding does not shift the text.
                canvas.translate((getMeasuredWidth() - mTextWidth) / 2, (getMeasuredHeight() - getTextSize()) / 2);
                canvas.drawText(getText(), 0, getText().length(), 0, offset, mPaint);
            } else {
                // Dot mode: the fill circle is drawn relative to the clip origin. With a border,
                // the radius shrinks by mBorderWidth so that the background drawable, which
                // View.draw paints before onDraw, shows as a ring around it.
                canvas.getClipBounds(mClipBounds);
                canvas.translate(mClipBounds.left, mClipBounds.top);
                mPaint.setColor(getThisBackgroundColor(mUsingInTop));
                if (mShowBorder) {
                    canvas.drawCircle(((float) getWidth()) / 2, ((float) getHeight()) / 2, ((float) getWidth()) / 2 - mBorderWidth, mPaint);
                } else {
                    canvas.drawCircle(((float) getWidth()) / 2, ((float) getHeight()) / 2, ((float) getWidth()) / 2, mPaint);
                }
            }
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mThemeResetter != null) {
            mThemeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mShowBubbleWithText) {
            // Text mode keeps the TextView measurement but squares any result narrower than it is
            // tall. For example, 20x28 becomes 28x28, or 31x31 with a 3px border. Wider text keeps
            // its width and becomes a pill through the height/2 corner radius.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (getMeasuredWidth() < getMeasuredHeight()) {
                if (mShowBorder) {
                    setMeasuredDimension(getMeasuredHeight() + mBorderWidth, getMeasuredHeight() + mBorderWidth);
                } else {
                    setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
                }
            }
        } else {
            // Dot mode ignores the measure specs and always uses mDotSize for both dimensions.
            setMeasuredDimension(mDotSize, mDotSize);
        }
    }

    public void setBubbleWithText() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Returns without changing mode when the view has no layout params yet. The setText
        // override can trigger this call before the view is added to a parent.
        if (lp == null) {
            return;
        }

        // This subclass's fields are still unassigned while the TextView constructor runs, and
        // that constructor can reach this method through setText; the null check covers that case.
        if (mPaint == null) {
            return;
        }

        mShowBubbleWithText = true;
        BubbleDrawable2 bubbleDrawable2 = new BubbleDrawable2();
        setBackgroundDrawable(bubbleDrawable2);
        setTextColor(getTextColor());

        // Wrap-content sizing hands the final size to onMeasure, which squares short text into a
        // circle.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setTextPadding();
        mPaint.setColor(getTextColor());
        mPaint.setTextSize(getTextSize());
        // This width feeds the horizontal centring in onDraw and is measured with mPaint at the
        // current text size.
        mTextWidth = mPaint.measureText(getText().toString());
        requestLayout();
    }

    public void setBubbleWithTextAndBorder() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        if (mPaint == null) {
            return;
        }
        // Same as setBubbleWithText, except it also turns on the border. mShowBorder is never
        // cleared by the text setters, so the border stays on across later theme resets.
        mShowBubbleWithText = true;
        mShowBorder = true;
        BubbleDrawable2 bubbleDrawable2 = new BubbleDrawable2();
        setBackgroundDrawable(bubbleDrawable2);
        setTextColor(getTextColor());

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setTextPadding();
        mPaint.setColor(getTextColor());
        mPaint.setTextSize(getTextSize());
        mTextWidth = mPaint.measureText(getText().toString());
        requestLayout();
    }

    public void setBubbleWithoutText() {
        mShowBubbleWithText = false;
        // A transparent background replaces any bubble drawable, leaving onDraw's circle as the
        // only thing painted. Like the next setter, this one expects layout params to be present.
        setBackgroundColor(Color.TRANSPARENT);
        getLayoutParams().height = getLayoutParams().width = mDotSize;
        setPadding(0, 0, 0, 0);
        requestLayout();
    }

    public void setBubbleWithoutTextButBorder() {
        mShowBubbleWithText = false;
        mShowBorder = true;
        BubbleDrawable2 bubbleDrawable2 = new BubbleDrawable2();
        setBackgroundDrawable(bubbleDrawable2);
        getLayoutParams().height = getLayoutParams().width = mDotSize;
        setPadding(0, 0, 0, 0);
        requestLayout();
    }

    /**
     * 设置点状新消息提醒的尺寸
     */
    public void setDotSize(int dotSize) {
        // Only stores the value, which is used at the next measure pass; no layout is requested
        // here.
        this.mDotSize = dotSize;
    }

    @Override
    protected int getPadding() {
        return 0;
    }

    public void setNeedBorderTheme(boolean needBorderTheme) {
        this.needBorderTheme = needBorderTheme;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Any text set while in a dot mode switches the badge to text mode. When already in text
        // mode, only the width used for centring is refreshed.
        if (!mShowBubbleWithText) {
            setBubbleWithText();
        }else{
            mTextWidth = mPaint.measureText(getText().toString());
        }
    }

    protected void setTextPadding() {
        int px35dp = NeteaseMusicUtils.dpToPx(3.5f);
        setPadding(px35dp, 0, px35dp, 0);
    }

    @Override
    public void setTypeface(@Nullable Typeface tf, int style) {
        super.setTypeface(tf, style);
        // Keeps mPaint's typeface in step with the TextView, since mPaint draws the text. The null
        // check covers calls made during superclass construction.
        if (mPaint != null) {
            mPaint.setTypeface(Typeface.create(tf, style));
        }
    }

    public void usingInTop(boolean mUsingInTop, boolean refreshImmediately) {
        // Acts only on a change of value. Background colours are read at draw time, so
        // invalidate() is enough for them; without refreshImmediately, the text colours stay as
        // they are until the next setBubble* call or theme reset.
        if (this.mUsingInTop != mUsingInTop) {
            this.mUsingInTop = mUsingInTop;
            if (refreshImmediately) {
                int textColor = getTextColor();
                setTextColor(textColor);
                mPaint.setColor(textColor);
                invalidate();
            }
        }
    }

    public void setUsingInTop() {
        setUsingInTop(false);
    }

    public void setUsingInTop(boolean refreshImmediately) {
        usingInTop(true, refreshImmediately);
    }

    /**
     * 消息气泡的圆角背景，需要描边时先绘制描边再绘制填充
     */
    public class BubbleDrawable2 extends Drawable {

        private RectF fillRect = new RectF();

        private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private RectF outerRect = new RectF();

        @Override
        public void draw(Canvas canvas) {
            if (mShowBorder) {
                // The outer rect is filled solid in the border colour, and the fill is then drawn
                // inset by half the border width on each side. For example, bounds 0..40 x 0..30
                // with a 4px border give a fill of 2..38 x 2..28.
                outerRect.set(getBounds());
                String boundsInfo = "left = " + getBounds().left + " right = " + getBounds().right + " top = " + getBounds().top + " bottom = " + getBounds().bottom;
                borderPaint.setColor(getBorderColor());
                canvas.drawRoundRect(outerRect, getHeight() / 2.0f, getHeight() / 2.0f, borderPaint);

                fillRect.left = getBounds().left + mBorderWidth / 2.0f;
                fillRect.top = getBounds().top + mBorderWidth / 2.0f;
                fillRect.right = getBounds().right - mBorderWidth / 2.0f;
                fillRect.bottom = getBounds().bottom - mBorderWidth / 2.0f;
            } else {
                fillRect.set(getBounds());
            }
            fillPaint.setColor(getThisBackgroundColor(mUsingInTop));
            // The corner radius is half the view height, not the inset height, giving a circle or
            // a pill.
            canvas.drawRoundRect(fillRect, getHeight() / 2.0f, getHeight() / 2.0f, fillPaint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }
}
