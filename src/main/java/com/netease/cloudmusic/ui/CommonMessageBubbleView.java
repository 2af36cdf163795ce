/*
 * Badge view with two modes: a small solid dot sized by mDotSize, or a pill holding text. Setting
 * any text switches it to text mode through setBubbleWithText, which installs a rounded
 * background, wraps the layout size and measures the text width; setBubbleWithoutText returns it
 * to the dot. onMeasure and onDraw both branch on mShowBubbleWithText.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cloudmusic.commonui.BackgroundStyleable;
import com.netease.cloudmusic.commonui.CommonDimenRes;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

//消息气泡view
public class CommonMessageBubbleView extends BadgeView {
    /**
     * Draws the text in text mode and fills the circle in dot mode; setBubbleWithText and the dot
     * branch of onDraw each set its color.
     */
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean mShowBubbleWithText;
    protected boolean mUsingInTop;
    /**
     * Width of the current text in mPaint, used to center it horizontally; it is remeasured on
     * every setText while in text mode.
     */
    protected float mTextWidth;
    protected Rect mClipBounds = new Rect();

    public CommonMessageBubbleView(Context context, View target) {
        super(context, target);
        mDotSize = getResources().getDimensionPixelSize(CommonDimenRes.DOT_SIZE);
    }

    public CommonMessageBubbleView(Context context) {
        super(context);
        mDotSize = getResources().getDimensionPixelSize(CommonDimenRes.DOT_SIZE);
    }

    @Override
    protected int getPadding() {
        return 0;
    }

    public CommonMessageBubbleView(Context context, View target, int xOffset, int yOffset) {
        super(context, target, xOffset, yOffset);
        mDotSize = getResources().getDimensionPixelSize(CommonDimenRes.DOT_SIZE);
    }

    /**
     * Dot diameter in pixels; setDotSize changes it without requesting layout, so a new size
     * applies at the next measure.
     */
    protected int mDotSize;

    public CommonMessageBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        mDotSize = resources.getDimensionPixelSize(CommonDimenRes.DOT_SIZE);

        TypedArray array = context.obtainStyledAttributes(attrs, BackgroundStyleable.ATTRS);
        // A dot size given in XML overrides the default read just above, which stays as the
        // fallback.
        mDotSize = array.getDimensionPixelSize(BackgroundStyleable.DOT_SIZE_ATTR, getResources().getDimensionPixelSize(CommonDimenRes.DOT_SIZE));
        array.recycle();
    }

    protected int getTextColor() {
        return Color.WHITE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mShowBubbleWithText) {
            getBackground().draw(canvas);
            // Offset from the top of a textSize-high box to the baseline that centers the glyphs:
            // at size 12 with ascent -10 and descent 3, this gives 6 + 3.5 = 9.5.
            float baseLine = getTextSize() / 2 - (getPaint().descent() + getPaint().ascent()) / 2;
            canvas.translate((getMeasuredWidth() - mTextWidth) / 2, (getMeasuredHeight() - getTextSize()) / 2);
            canvas.drawText(getText(), 0, getText().length(), 0, baseLine, mPaint);
        } else {
            // Dot mode does not draw the background; the circle is drawn from the current clip
            // origin with a radius of half the width.
            canvas.getClipBounds(mClipBounds);
            canvas.translate(mClipBounds.left, mClipBounds.top);
            mPaint.setColor(getBackgroundColor(mUsingInTop));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (float)getWidth() / 2, mPaint);
        }
    }

    public static int getBackgroundColor() {
        return getBackgroundColor(false);
    }

    public static int getBackgroundColor(boolean isTabIcon) {
        return Color.RED;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mShowBubbleWithText) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Keeps the pill at least as wide as it is tall, so a single character sits in a
            // circle: 20x30 becomes 30x30.
            if(getMeasuredWidth() < getMeasuredHeight()) {
                setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
            }
        } else {
            setMeasuredDimension(mDotSize, mDotSize);
        }
    }

    public void setBubbleWithText() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params the view stays in dot mode, and the next setText calls this again.
        if(params == null || mPaint == null) {
            return;
        }
        mShowBubbleWithText = true;
        setBackgroundDrawable(new BackgroundDrawable());
        setTextColor(getTextColor());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int padding = NeteaseMusicUtils.dpToPx(3.5f);
        this.setPadding(padding, 0, padding, 0);
        mPaint.setColor(getTextColor());
        mPaint.setTextSize(getTextSize());
        mTextWidth = mPaint.measureText(getText().toString());
        requestLayout();
    }

    public void setBubbleWithoutText() {
        mShowBubbleWithText = false;
        setBackgroundColor(Color.TRANSPARENT);
        getLayoutParams().height = getLayoutParams().width = mDotSize;
        this.setPadding(0, 0, 0, 0);
        requestLayout();
    }

    public void setDotSize(int dotSize){
        mDotSize = dotSize;
    }

    class BackgroundDrawable extends Drawable {
        private RectF mBackgroundRect = new RectF();
        /**
         * Separate from the outer mPaint, so filling the background does not change the text
         * color.
         */
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        @Override
        public void draw(Canvas canvas) {
            mBackgroundRect.set(getBounds());
            mPaint.setColor(getBackgroundColor(mUsingInTop));
            // A corner radius of half the view height gives the pill fully rounded ends.
            canvas.drawRoundRect(mBackgroundRect, getHeight() / 2, getHeight() / 2, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text,type);
        // The first text switches the view into text mode, which measures the width; later texts
        // only remeasure it.
        if(!mShowBubbleWithText) {
            setBubbleWithText();
        } else {
            mTextWidth = mPaint.measureText(getText().toString());
        }
    }

    public void setUsingInTop() {
        // The flag is passed to getBackgroundColor each time the dot or the pill is drawn.
        mUsingInTop = true;
    }
}
