package com.netease.cloudmusic.ui.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Wraps a drawable so that its alpha (set by the state lists for pressed and disabled copies)
 * is applied on platforms before API 21, where a shared drawable would ignore or leak it.
 */
public class SupportV21AlphaDrawable extends LayerDrawable {

    public SupportV21AlphaDrawable(Drawable drawable) {
        super(new Drawable[]{drawable.mutate()});
    }
}
