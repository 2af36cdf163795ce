/*
 * Shows a theme-tinted image that can optionally be clipped to rounded corners by a
 * RoundedViewHelper built from the layout attributes. setNeedRoundCorner switches the helper on or
 * off for this view, and onDraw lets the helper work on the canvas before the image is drawn.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper;

public class RoundCornerImageView extends ThemeImageView {

    private boolean needRoundCorner;
    private RoundedViewHelper roundedHelper;

    protected RoundCornerImageView() {
        super(null, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper reads android:radius; rounding stays off until setNeedRoundCorner(true).
        roundedHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper acts only when rounding is enabled and a helper was created; the protected
        // no-argument constructor leaves it null.
        if (needRoundCorner && null != roundedHelper) {
            roundedHelper.onDraw(canvas);
        }

      super.onDraw(canvas);
    }

    public void setNeedRoundCorner(boolean needRoundCorner) {
        this.needRoundCorner = needRoundCorner;
        // The flag is stored even without a helper, but enabling or disabling only has an effect
        // when one exists.
        if (this.roundedHelper != null) {
            if (needRoundCorner) {
                roundedHelper.enableRoundedView(this);
            } else {
                roundedHelper.disableRoundedView(this);
            }
        }
    }
}
