package com.netease.cloudmusic.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontally scrolling list of a page block; its holders give it a horizontal layout manager.
 */
public class CanScrollHorizonRecyclerView extends RecyclerView {
    public CanScrollHorizonRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CanScrollHorizonRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CanScrollHorizonRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
