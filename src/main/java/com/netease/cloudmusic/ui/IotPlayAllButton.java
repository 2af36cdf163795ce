package com.netease.cloudmusic.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.netease.cloudmusic.tv.R;

/**
 * Play-all button of a list page. While its list is not ready it shows dimmed but stays clickable,
 * so the page can tell why nothing plays.
 */
public class IotPlayAllButton extends AppCompatTextView {
    public IotPlayAllButton(Context context) {
        this(context, null);
    }

    public IotPlayAllButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.playAllButton);
        }
    }

    public void enable(boolean enable) {
        setAlpha(enable ? 1f : 0.4f);
    }
}
