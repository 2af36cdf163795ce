/*
 * A loading progress bar that shows an animated vector as its indeterminate drawable and tints
 * itself with the theme color on each theme reset.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.netease.cloudmusic.resources2.DrawableRes2;
import com.netease.cloudmusic.skin.ThemeManager;

public class ListLoadingProgressBar extends ThemeProgressBar {
    public ListLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attributeSet) {
        // Replaces the indeterminate drawable with the list-loading animation; no attributes from
        // attributeSet are read.
        Drawable d = AnimatedVectorDrawableCompat.create(getContext(), DrawableRes2.listLoadingAnimation);
        setIndeterminateDrawable(d);
    }

    @Override
    public void onThemeReset() {
        // Does not call super, so only this tint is applied on theme reset.
        MDTintHelper.setTint(this, ThemeManager.getInstance().getThemeColorWithNight());
    }
}
