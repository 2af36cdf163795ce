/*
 * A themed text view that colors each case-insensitive occurrence of a keyword with the theme's
 * highlight color before showing the text. setHighlightedText replaces the text; any
 * IndexOutOfBoundsException raised while setting spans is printed and swallowed.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.utils.StringUtils;

public class CustomThemeHighlightTextView extends CustomThemeTextView {

    public CustomThemeHighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyHighlight(CharSequence raw, String keyword, boolean append) {
        // A blank keyword or null text is shown unhighlighted.
        if (StringUtils.isBlank(keyword) || raw == null) {
            if (append) {
                append(raw);
            } else {
                setText(raw);
            }
            return;
        }
        CharSequence content;
        // An existing SpannableString gets the spans added in place, so the caller's object is
        // changed; any other CharSequence is copied into a new SpannableString.
        if (!(raw instanceof SpannableString)) {
            content = new SpannableString(raw);
        } else {
            content = raw;
        }
        int indexOf = -1;
        int startIndex = 0;
        // Matching is done on lower-cased copies, and the found indices are applied to the
        // original text. Example: "Abcab" with "ab" gives spans [0,2) and [3,5). The search
        // restarts after each match, so matches never overlap: "aaa" with "aa" gives only [0,2).
        final String str = raw.toString().toLowerCase();
        final String keyword2 = keyword.toLowerCase(); // 小写关键字
        while ((indexOf = str.indexOf(keyword2, startIndex)) != -1) {
            int indexEnd = indexOf + keyword.length();
            // Stops when a match would run past the end of the text.
            if (indexEnd > str.length()) {
                break;
            }
            ThemeManager t = ThemeManager.getInstance();
            ((SpannableString) content).setSpan(new ForegroundColorSpan(t.getColor(ColorRes2.highlightTextColor)),
                    indexOf,
                    indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex = indexOf + keyword.length();
        }
        if (append) {
            append(content);
        } else {
            setText(content);
        }
    }

    /**
     * If span setting throws, the view keeps its previous text.
     */
    public void setHighlightedText(CharSequence raw, String keyword) {
        try {
            applyHighlight(raw, keyword, false);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
