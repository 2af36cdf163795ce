/*
 * Focus callback that reports the view, whether it gained focus, and a position.
 */
package com.netease.cloudmusic.tv.activity;

import android.view.View;

public interface FocusChangeListener {
    void onFocusChange(View view, boolean hasFocus, int position);
}
