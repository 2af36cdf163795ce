/*
 * Tints an image drawable to match the current theme. It picks a foreground colour for night,
 * custom and normal themes and can add pressed and disabled colours through a tint list. The
 * constructor reads the colour and flag attributes, runs the initAttributes hook for subclasses,
 * and then calls onThemeReset to apply the first tint. Drawables set through setImageDrawable or
 * setImageResource are tinted right away, while the WithoutTheme variants skip tinting until the
 * next theme reset.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.resources2.AttributeIds;
import com.netease.cloudmusic.resources2.DrawableStates;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.ui.drawable.AnimatedLikeDrawable;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.StateDrawableFactory;

public class ThemeImageView extends CustomThemeIconView {

    private int nightForegroundColor;
    private boolean applyNormalColor = true;
    private boolean applyNightAlpha = false;
    private boolean needUnable;
    private boolean needPressed;
    protected int normalForegroundColor;

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //读取配置属性
        TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.ThemeImageView, 0, 0);
        nightForegroundColor = a.getInt(AttributeIds.ThemeImageView_nightForegroundColor, 0);
        applyNormalColor = a.getBoolean(AttributeIds.ThemeImageView_applyNormalColor, true);
        normalForegroundColor = a.getColor(AttributeIds.ThemeImageView_normalForegroundColor, 0);
        applyNightAlpha = a.getBoolean(AttributeIds.ThemeImageView_applyNightAlpha, false);
        needUnable = a.getBoolean(AttributeIds.ThemeImageView_needUnable, false);
        needPressed = a.getBoolean(AttributeIds.ThemeImageView_needPressed, false);
        a.recycle();

        // The hook runs from this constructor, before the first theme pass. Subclass fields that
        // have initializers are not yet assigned at this point.
        initAttributes(context, attrs);

        onThemeReset();
    }

    /**
     * A colour value of 0 means "unset" for both normalForegroundColor and nightForegroundColor,
     * so a fully transparent colour cannot be chosen through these fields.
     */
    protected void applyThemeToDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        int foreground;

        ThemeManager tm = ThemeManager.getInstance();
        foreground = tm.getThemeColor();
        if (tm.isNightTheme()) {
            // 透明
            if (applyNightAlpha) {
                ThemeHelper.removeDrawableTheme(drawable);
                ThemeHelper.configDrawableAlpha(drawable, 178);
                return;
            }
            foreground = nightForegroundColor;
            if (foreground == 0) {
                // Night fallback: the night variant of the normal colour if one is set, otherwise
                // palette colour 18.
                foreground = normalForegroundColor != 0
                        ? tm.getIconNightColor(normalForegroundColor) : ColorPaletteKt.paletteColor18;
            }
        } else if (0 != normalForegroundColor) {
            // Custom background and custom dark themes map the normal colour through
            // getIconCustomColor; other day themes use it unchanged.
            foreground = tm.isCustomBgTheme() || tm.isCustomDarkTheme() ? tm.getIconCustomColor(normalForegroundColor) : normalForegroundColor;
        }

        // needApplyNormalDrawableColor,如果设置不能应用Color，就要把原来的设置重置
        if (!applyNormalColor && normalForegroundColor == 0) {
            ThemeHelper.removeDrawableTheme(drawable);
            ThemeHelper.removeDrawableAlhpa(drawable);
        } else if (needUnable || needPressed) {
            // Disabled falls back to the theme colour at alpha 76 and pressed to the theme colour
            // at alpha 127 when no normal colour is set; each is null when its flag is off.
            Integer disabledColor = needUnable
                    ? (normalForegroundColor != 0 ? tm.getIconUnableColor(normalForegroundColor) : ColorUtils.setAlphaComponent(tm.getThemeColor(), 76))
                    : null;
            Integer pressedColor = needPressed
                    ? (normalForegroundColor != 0 ? tm.getIconPressedColor(normalForegroundColor) : ColorUtils.setAlphaComponent(tm.getThemeColor(), 127))
                    : null;
            // Plain drawables are wrapped in a state list built from copies made from their
            // constant state. The wrapper is installed through super.setImageDrawable so that the
            // overridden setter does not apply the theme a second time.
            if (!(drawable instanceof StateListDrawable) && !(drawable instanceof AnimatedLikeDrawable)) {
                drawable = StateDrawableFactory.createStateListDrawable(drawable, needPressed ? drawable.getConstantState().newDrawable() : null,
                        null, null, needUnable ? drawable.getConstantState().newDrawable() : null);
                super.setImageDrawable(drawable);
            }

            ThemeHelper.configDrawableThemeUseTintList(drawable, DrawableStates.createTextColorStateList(getContext(), foreground, pressedColor, disabledColor));
        } else {
            ThemeHelper.configDrawableTheme(drawable, foreground);
        }
    }

    @Override
    public void onThemeReset() {
        super.onThemeReset();
        if (isInEditMode()) {
            return;
        }
        applyThemeToDrawable(getDrawable());
        // On the device makers checked by DeviceUtils, a redraw is forced after the tint change.
        if (DeviceUtils.isVivo() || DeviceUtils.isOppo()) {
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyThemeToDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Loading through AppCompatDrawableManager and routing through setImageDrawable means
        // resource images are tinted as well.
        setImageDrawable(AppCompatDrawableManager.get().getDrawable(this.getContext(), resId));
    }

    /**
     * 设置夜间模式是否只应用图标透明度
     */
    public void setNeedApplyNightAlpha(boolean needApplyNightAlpha) {
        // This setter and the ones below only store a value, which is used at the next theme reset
        // or setImageDrawable call.
        applyNightAlpha = needApplyNightAlpha;
    }

    /**
     * 设置是否需要对默认事件像素进行预改色处理
     */
    public void setNeedApplyNormalDrawableColor(boolean applyNormalColor) {
        this.applyNormalColor = applyNormalColor;
    }

    /**
     * 设置是否需要在按下的状态下对像素进行染色
     */
    public void setNeedPressed(boolean needPressed) {
        this.needPressed = needPressed;
    }

    /**
     * 设置是否需要在不能用的状态下对像素进行染色
     */
    public void setNeedUnable(boolean needUnable) {
        this.needUnable = needUnable;
    }

    /**
     * 设置夜间模式的特殊颜色
     */
    public void setNightSpecialForegroundColor(int nightForegroundColor) {
        this.nightForegroundColor = nightForegroundColor;
    }

    /**
     * 设置正常模式的图标颜色
     */
    public void setNormalForegroundColor(int normalForegroundColor) {
        this.normalForegroundColor = normalForegroundColor;
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        // Subclass use
    }

    public void setImageDrawableWithoutTheme(Drawable d) {
      // Skips applyThemeToDrawable, but a later onThemeReset will still tint whatever drawable is
      // current.
      super.setImageDrawable(d);
    }

    /**
     * 设置图片但不应用主题
     *
     * @param drawable 资源
     *
     */
    public void setImageDrawableWithOutResetTheme(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    /**
     * 设置图片但不应用主题
     *
     * @param resId 资源
     *
     */
    public void setImageResourceWithoutTheme(int resId) {
        super.setImageDrawable(AppCompatDrawableManager.get().getDrawable(this.getContext(), resId));
    }
}
