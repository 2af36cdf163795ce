/*
 * Helpers for list-item views: one widens a view's tappable area once it is laid out, the other
 * picks an item's summary text from its content or its tags.
 */
package com.netease.cloudmusic.ui;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;

import com.netease.cloudmusic.utils.StringUtils;

import java.util.List;

public class CommonItemViewUtils {

    // Enlarges the view's touch area by the given amounts through a TouchDelegate on its parent
    public static void addDefaultScreenArea(final View view, final int top, final int bottom, final int left, final int right) {
        ((View)view.getParent()).post(() -> {
            final Rect r = new Rect();
            view.setEnabled(true);
            view.getHitRect(r);
            r.top -= top;
            r.bottom += bottom;
            r.left -= left;
            r.right += right;
            final TouchDelegate del = new TouchDelegate(r, view);
            if (view.getParent() instanceof View) {
                ((View)view.getParent()).setTouchDelegate(del);
            }
        });
    }

    /**
     * With withContent set, returns the content, or "" if it is null or empty; otherwise joins the
     * tags with "|", e.g. [a, b] gives "a|b", and a null or empty list gives "".
     */
    public static String getAbstText(List<String> tagNames, boolean withContent, String content) {
        if(withContent) {
            if(TextUtils.isEmpty(content)) {
                return "";
            } else {
                return content;
            }
        } else {
            if(tagNames != null && !tagNames.isEmpty()) {
                return StringUtils.joinCollection(tagNames, "|");
            }
            return "";
        }
    }
}
