/*
 * Builds styled text on a SpannableStringBuilder, remembering the range of the last appended text
 * in start and end. setSpan can then layer extra spans on that same range.
 */
package com.netease.cloudmusic.utils;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SpanBuilder {

    private SpannableStringBuilder builder;

    /**
     * Range of the most recent appendSpan; both are 0 before any append, so an early setSpan
     * covers the empty range 0..0.
     */
    private int start = 0, end = 0;

    private SpanBuilder(@Nullable CharSequence initText) {
        if (initText == null) {
            builder = new SpannableStringBuilder();
        } else {
            builder = SpannableStringBuilder.valueOf(initText);
        }
    }

    public static SpanBuilder of(@Nullable CharSequence initText) {
        return new SpanBuilder(initText);
    }

    /**
     * Appending "cd" to "ab" sets start to 2 and end to 4. The three-argument append exists only
     * from API 21; older versions append and then call setSpan, which needs end updated first.
     */
    public SpanBuilder appendSpan(@NonNull CharSequence text, @NonNull Object what) {
        start = builder.length();

        if (Build.VERSION.SDK_INT >= 21) {
            builder.append(text, what, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(text);
            end = builder.length();
            setSpan(what);
        }

        end = builder.length();
        return this;
    }

    public SpanBuilder appendColor(CharSequence text, @ColorInt int color) {
        return appendSpan(text, new ForegroundColorSpan(color));
    }

    public SpannableStringBuilder build() {
        return builder;
    }

    public SpanBuilder setSpan(@NonNull Object what) {
        builder.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
