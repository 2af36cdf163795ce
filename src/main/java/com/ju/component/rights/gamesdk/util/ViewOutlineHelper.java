/*
 * Rounds selected corners of a view by setting an outline provider and clipping to it. A corner is
 * kept square by extending the rounded rectangle past that edge by radius, so the curve falls
 * outside the view.
 */
package com.ju.component.rights.gamesdk.util;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 描述: view轮廓圆角.
 */
public class ViewOutlineHelper {

    /**
     * 直接给view轮廓设置成圆角.
     *
     * @param view  需要设置圆角的view.
     * @param style 左上角、右上角、左下角、右下角.
     */
    public static void setRoundOutline(View view, final int style, final int radius) {
        // A null view or style 0 leaves the view unchanged, and below Lollipop nothing is done
        // because the outline APIs do not exist there.
        if (view == null || style == 0)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Style 1 rounds all corners. Styles 2, 3, 4 and 5 keep only the top-left,
                    // top-right, bottom-right and bottom-left curve. Styles 6, 7, 8 and 9 keep the
                    // left, top, right and bottom pair. Example: a 100x50 view with radius 10 and
                    // style 2 gets 0,0,110,60, so only the top-left curve lies inside the view.
                    // Other values set no shape.
                    switch (style) {
                        case 1:
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                            break;
                        case 2:
                            outline.setRoundRect(0, 0, view.getWidth() + radius, view.getHeight() + radius, radius);
                            break;
                        case 3:
                            outline.setRoundRect(-radius, 0, view.getWidth(), view.getHeight() + radius, radius);
                            break;
                        case 4:
                            outline.setRoundRect(-radius, -radius, view.getWidth(), view.getHeight(), radius);
                            break;
                        case 5:
                            outline.setRoundRect(0, -radius, view.getWidth() + radius, view.getHeight(), radius);
                            break;
                        case 6:
                            outline.setRoundRect(0, 0, view.getWidth() + radius, view.getHeight(), radius);
                            break;
                        case 7:
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
                            break;
                        case 8:
                            outline.setRoundRect(-radius, 0, view.getWidth(), view.getHeight(), radius);
                            break;
                        case 9:
                            outline.setRoundRect(0, -radius, view.getWidth(), view.getHeight(), radius);
                            break;
                    }
                }
            };
            view.setOutlineProvider(outlineProvider);
            // The clipping is what actually hides drawing outside the rounded shape.
            view.setClipToOutline(true);
        }
    }
}
