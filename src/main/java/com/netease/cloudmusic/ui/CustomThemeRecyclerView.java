/*
 * RecyclerView that rebinds its rows when the app theme is reset.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.theme.ThemeResetListener;

public class CustomThemeRecyclerView extends RecyclerView implements ThemeResetListener {

    public CustomThemeRecyclerView(Context context) {
        super(context);
    }

    public CustomThemeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomThemeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onThemeReset() {
        // Without an adapter there are no rows to refresh.
        if (getAdapter() == null) {
            return;
        }
        // Binds the rows again so they are drawn under the new theme.
        getAdapter().notifyDataSetChanged();
    }
}
