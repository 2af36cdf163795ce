/*
 * Draws a radio title in small text near the bottom-left of a target view, coloured for the day or
 * night theme. setRadioInfo stores the title, and may shorten it with "..." when it is both longer
 * than nine characters and wider than the view's layout width. onDraw draws it only while it is
 * non-blank. onThemeReset does nothing because the colour is looked up on every draw.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StringUtils;

public class RadioInfoDrawHelper extends BaseDrawHelper {
    /**
     * Titles of this many characters or fewer are never measured or shortened.
     */
    private static final int MAX_TXT_LENGTH = 9;

    private static final int TITLE_MARGIN_LEFT = NeteaseMusicUtils.dpToPx(3.0f);
    private static final int TITLE_MARGIN_BOTTOM = NeteaseMusicUtils.dpToPx(8.0f);
    private String mRadioTitle;
    private Paint mPaint;

    public RadioInfoDrawHelper(View targetView) {
        super(targetView);
        mRadioTitle = "";
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(NeteaseMusicUtils.dpToPx(10.0f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (StringUtils.isNotBlank(mRadioTitle) && mPaint != null) {
            boolean isNightTheme = ThemeManager.getInstance().isNightTheme();
            // Resolving the colour on each draw lets theme switches apply without any cached
            // state.
            mPaint.setColor(ApplicationWrapper.getInstance().getResources().getColor(isNightTheme ? ColorRes2.radioTitleNight : ColorRes2.radioTitleDay));
            canvas.save();
            // The origin moves to the left margin and up from the bottom, so the text baseline
            // sits TITLE_MARGIN_BOTTOM above the view's bottom edge.
            canvas.translate(TITLE_MARGIN_LEFT, mTargetView.getHeight() - TITLE_MARGIN_BOTTOM);
            canvas.drawText(mRadioTitle, 0, 0, mPaint);
            canvas.restore();
        }
    }

    @Override
    public void onThemeReset() {

    }

    public void reset() {
        mRadioTitle = "";
    }

    public void setRadioInfo(String title) {
        if (title == null) {
            // A null title becomes empty, which onDraw treats as nothing to draw.
            title = "";
        }
        mRadioTitle = title;

        if (mRadioTitle.length() > MAX_TXT_LENGTH) {
            float textWidth = mPaint.measureText(mRadioTitle);
            float viewWidth;
            ViewGroup.LayoutParams params = mTargetView.getLayoutParams();
            // When the layout width is not a positive value (for example a match or wrap
            // constant), a third of the screen width is assumed instead.
            if (params.width <= 0) {
                viewWidth = DisplayUtils.getScreenWidth() / 3;
            } else {
                viewWidth = params.width;
            }
            if (viewWidth <= textWidth) {
                // The length is scaled by the share of the text that fits, times 0.8. For example,
                // 12 characters 120 px wide in a 100 px view keep (int)(12 * 0.8 * 100 / 120) = 8
                // characters, followed by "...".
                int reduceLength = (int) (mRadioTitle.length() * 0.8 * (viewWidth / textWidth));
                mRadioTitle = mRadioTitle.substring(0, reduceLength) + "...";
            }
        }
    }
}
