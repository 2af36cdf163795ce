/*
 * Draws one line of title text near the bottom of a host view, with optional icons on either side
 * of it. setTitleInfo keeps the full text in mFullTitle and, when the view has layout params,
 * shortens mTitle with an ellipsis to fit the width left after margins and icons. It also caches
 * mTextWidth, which onDraw uses to place the text and the right icon. setDrawableRes loads and
 * sizes the icons, then reruns setTitleInfo on the stored full text so the shortening counts them.
 * onDraw centres the text at the bottom for BOTTOM|CENTER_HORIZONTAL and otherwise lays icon, text
 * and icon out from the left margin.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatDrawableManager;

import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class SingleLineTextDrawHelper extends BaseDrawHelper {
    private static final int TITLE_MARGIN_LEFT = NeteaseMusicUtils.dpToPx(6);
    private static final int TITLE_MARGIN_BOTTOM = NeteaseMusicUtils.dpToPx(8);

    private String mTitle = "";//标题
    private String mFullTitle = "";
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float mTextWidth;//标题宽度

    private Drawable mLeftDrawable;
    private int mLeftDrawableRes;
    private Drawable mRightDrawable;
    private int mRightDrawableRes;

    public SingleLineTextDrawHelper(View view) {
        // Defaults are a 10dp text size and gravity 0, which takes the left-aligned branch in
        // onDraw.
        this(view, 10, 0);
    }

    public SingleLineTextDrawHelper(View view, float measureSize, int gravity) {
        super(view);
        // measureSize is in dp. The resulting pixel size also caps icon bounds in setDrawableRes.
        mPaint.setTextSize(NeteaseMusicUtils.dpToPx(measureSize));
        mGravity = gravity;
    }

    @Override
    public void onThemeReset() {

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(mTitle)) {
            return;
        }
        boolean isNight = ThemeManager.getInstance().isNightTheme();
        // The colour is looked up on each draw, so a theme switch shows on the next draw even
        // though onThemeReset does nothing.
        mPaint.setColor(getContext().getResources().getColor(isNight ? ColorRes2.titleTextNight : ColorRes2.titleTextDay));
        if (mGravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
            canvas.save();
            // The origin moves to the centred text start and to the baseline, TITLE_MARGIN_BOTTOM
            // above the bottom edge. For example, a view 300px wide with 100px of text starts the
            // text at x=100.
            canvas.translate((mTargetView.getWidth() - mTextWidth) / 2, mTargetView.getHeight() - TITLE_MARGIN_BOTTOM);
            canvas.drawText(mTitle, 0, 0, mPaint);
            canvas.restore();
        } else {
            // The baseline plus ascent (a negative value) gives the top of the glyph box, and
            // adding half its height gives its middle. Icons are centred on that line. With height
            // 200, margin 24, ascent -30 and descent 8: 200-24-30+19 = 165.
            float titleHeight = mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent;
            float centerPosition = mTargetView.getHeight() - TITLE_MARGIN_BOTTOM + mPaint.getFontMetrics().ascent
                    + (titleHeight / 2);
            //drawable宽高
            int leftDrawableWidth = 0;
            if (mLeftDrawable != null) {
                // Taking the smaller of bounds and intrinsic size matches the capped bounds set in
                // setDrawableRes.
                leftDrawableWidth = Math.min(mLeftDrawable.getBounds().width(), mLeftDrawable.getIntrinsicWidth());
                int leftDrawableHeight = Math.min(mLeftDrawable.getBounds().height(), mLeftDrawable.getIntrinsicHeight());
                canvas.save();
                canvas.translate(TITLE_MARGIN_LEFT, centerPosition - leftDrawableHeight / 2f);
                mLeftDrawable.draw(canvas);
                canvas.restore();
            }
            // Padding is added only when a left icon exists, so without one the text starts right
            // at the margin.
            leftDrawableWidth = leftDrawableWidth == 0 ? leftDrawableWidth : leftDrawableWidth + TEXT_DRAWABLE_PADDING;
            canvas.drawText(mTitle, TITLE_MARGIN_LEFT + leftDrawableWidth, mTargetView.getHeight() - TITLE_MARGIN_BOTTOM, mPaint);
            if (mRightDrawable != null) {
                int rightDrawableHeight = Math.min(mRightDrawable.getBounds().height(), mRightDrawable.getIntrinsicHeight());
                canvas.save();
                // The right icon follows mTextWidth, which is the shortened budget when the title
                // was ellipsized.
                canvas.translate(TITLE_MARGIN_LEFT + leftDrawableWidth + mTextWidth + TEXT_DRAWABLE_PADDING, centerPosition - rightDrawableHeight / 2f);
                mRightDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Only the text is cleared, which makes onDraw return early. The icons and mTextWidth stay as
     * they are.
     */
    public void reset() {
        mTitle = "";
        mFullTitle = "";
    }

    /**
     * A resource id of 0 means no icon. An icon is reloaded only when its id differs from the
     * stored one.
     */
    public void setDrawableRes(int leftRes, int rightRes) {
        boolean isNight = ThemeManager.getInstance().isNightTheme();
        boolean needRedraw = false;
        if (mLeftDrawableRes != leftRes) {
            mLeftDrawable = null;
            needRedraw = true;
            if (leftRes != 0) {
                Drawable drawable = ThemeHelper.tintVectorDrawableFFF(leftRes);
                // Each side is capped at the text size in pixels: with 30px text and a 48x48 icon,
                // the bounds become 30x30.
                int leftDrawableWidth = (int) Math.min(mPaint.getTextSize(), drawable.getIntrinsicWidth());
                int leftDrawableHeight = (int) Math.min(mPaint.getTextSize(), drawable.getIntrinsicHeight());
                mRect.set(0, 0, leftDrawableWidth, leftDrawableHeight);
                drawable.setBounds(mRect);
                // In night mode the icon gets alpha 178 of 255. This is applied only when loading,
                // so the icon changes only when the id changes.
                mLeftDrawable = isNight ? NeteaseMusicUtils.withAlpha(drawable, 178) : drawable;
                needRedraw = true;
            }
        }
        if (mRightDrawableRes != rightRes) {
            mRightDrawable = null;
            needRedraw = true;
            if (rightRes != 0) {
                // Unlike the left icon, the right one is loaded without ThemeHelper tinting.
                Drawable drawable = AppCompatDrawableManager.get().getDrawable(getContext(), rightRes);
                int rightDrawableWidth = (int) Math.min(mPaint.getTextSize(), drawable.getIntrinsicWidth());
                int rightDrawableHeight = (int) Math.min(mPaint.getTextSize(), drawable.getIntrinsicHeight());
                mRect.set(0, 0, rightDrawableWidth, rightDrawableHeight);
                drawable.setBounds(mRect);
                mRightDrawable = isNight ? NeteaseMusicUtils.withAlpha(drawable, 178) : drawable;
                needRedraw = true;
            }
        }
        mLeftDrawableRes = leftRes;
        mRightDrawableRes = rightRes;
        if (needRedraw) {
            // Recomputes the width budget so the current icons are counted.
            setTitleInfo(mFullTitle);
        }
    }

    public void setTitleInfo(String singleLineText) {
        // Null is stored as an empty string, so onDraw then draws nothing.
        mTitle = mFullTitle = singleLineText == null ? "" : singleLineText;
        // Without layout params no width is known, so the text is kept whole at its measured
        // width.
        if (mTargetView.getLayoutParams() != null) {
            float textViewWidth = mPaint.measureText(mTitle);
            float textPaddingSum = 2f * TITLE_MARGIN_LEFT;
            // Only a positive layout width is used. MATCH_PARENT and WRAP_CONTENT are negative, so
            // they fall back to a third of the screen width.
            float viewWidth = mTargetView.getLayoutParams().width > 0 ? mTargetView.getLayoutParams().width : DisplayUtils.getScreenWidthWithContext(getContext()) / 3f;
            float textContentWidth = viewWidth - textPaddingSum;
            if (mLeftDrawable != null) {
                int leftDrawableWidth = Math.min(mLeftDrawable.getBounds().width(), mLeftDrawable.getIntrinsicWidth());
                textContentWidth -= leftDrawableWidth + TEXT_DRAWABLE_PADDING;
            }
            if (mRightDrawable != null) {
                int rightDrawableWidth = Math.min(mRightDrawable.getBounds().width(), mRightDrawable.getIntrinsicWidth());
                textContentWidth -= rightDrawableWidth + TEXT_DRAWABLE_PADDING;
            }
            // If the budget is no larger than the measured text, the text is ellipsized at the end
            // and the budget becomes mTextWidth. For example, a 300px view with 18px margins
            // leaves 264px. A left icon of 30px plus its padding comes off that, and text
            // measuring 400px is cut to fit.
            if (textContentWidth <= textViewWidth) {
                mTitle = TextUtils.ellipsize(mTitle, mPaint, textContentWidth, TextUtils.TruncateAt.END).toString();
                mTextWidth = textContentWidth;
            } else {
                mTextWidth = textViewWidth;
            }
        } else {
            mTextWidth = mPaint.measureText(mTitle);
        }
    }
}
