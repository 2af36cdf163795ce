/*
 * Draws or removes a border on a GenericDraweeView through its hierarchy's RoundingParams.
 * loadAttributes() reads enablement, color, width and padding from the ThemeBorder attributes and
 * then calls onThemeReset(). onThemeReset() applies the border only when it is enabled and either
 * the view is in edit mode or ThemeManager reports a general-rule theme; otherwise it removes the
 * border. The borderApplied flag turns applyBorder and removeBorder into no-ops when the border is
 * already in the requested state. As a ThemeResetListener, onThemeReset also reacts to theme
 * changes.
 */
package com.netease.cloudmusic.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.GenericDraweeView;
import com.netease.cloudmusic.resources2.AttributeIds;
import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;

public class ThemeBorderHelper implements ThemeResetListener {
    private final GenericDraweeView view;
    private boolean borderEnabled;
    private int borderColor;
    private int borderWidth;
    private int borderPadding;
    private boolean borderApplied;

    public ThemeBorderHelper(@NonNull GenericDraweeView view) {
        this.view = view;
    }

    private void applyBorder() {
        if (borderApplied) {
            return;
        }
        borderApplied = true;
        // Existing rounding settings are reused so only the border and padding change.
        // setRoundingParams then pushes the edited object back to the hierarchy.
        RoundingParams params = view.getHierarchy().getRoundingParams();
        if (params == null) {
            params = new RoundingParams();
        }
        params.setBorder(borderColor, borderWidth);
        params.setPadding(borderPadding);
        view.getHierarchy().setRoundingParams(params);
    }

    private void removeBorder() {
        if (!borderApplied) {
            return;
        }
        borderApplied = false;
        RoundingParams params = view.getHierarchy().getRoundingParams();
        if (params != null) {
            // Only width and padding are reset; the border color and any corner rounding remain in
            // the params.
            params.setBorderWidth(0);
            params.setPadding(0);
            view.getHierarchy().setRoundingParams(params);
        }
    }

    public void loadAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        TypedArray ta = context.obtainStyledAttributes(attrs, AttributeIds.ThemeBorder, defStyleAttr, 0);
        borderEnabled = ta.getBoolean(AttributeIds.ThemeBorder_drawBorder, false);
        borderColor = ta.getColor(AttributeIds.ThemeBorder_borderColor, ContextCompat.getColor(context, ColorRes2.defaultBorderColor));
        // When the attributes are absent, the defaults are a 1 pixel width and no padding.
        borderWidth = ta.getDimensionPixelSize(AttributeIds.ThemeBorder_borderWidth, 1);
        borderPadding = ta.getDimensionPixelSize(AttributeIds.ThemeBorder_borderPadding, 0);
        ta.recycle();
        // An Application context carries no activity theme, so the attributes resolve to their
        // defaults.
        if (context instanceof Application) {
            Log.w("ThemeBorderHelper", "the view(" + view + ") context(" + context + ") is application, this context is no theme, will use default color and size");
        }
        onThemeReset();
    }

    public void setBorderEnabled(boolean enabled) {
        if (borderEnabled != enabled) {
            borderEnabled = enabled;
            onThemeReset();
            // When disabling, onThemeReset returns at once because borderEnabled is already false,
            // so the border has to be removed here.
            if (!borderEnabled) {
                removeBorder();
            }
        }
    }

    @Override
    public void onThemeReset() {
        if (!borderEnabled) {
            return;
        }
        boolean isGeneralRuleTheme = view.isInEditMode() || ThemeManager.getInstance().isGeneralRuleTheme();
        if (isGeneralRuleTheme) {
            applyBorder();
        } else {
            removeBorder();
        }
    }


}
