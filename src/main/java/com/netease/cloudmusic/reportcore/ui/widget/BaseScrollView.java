package com.netease.cloudmusic.reportcore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view the app's focus-aware scroll containers build on.
 */
public class BaseScrollView extends ScrollView {

    public BaseScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
