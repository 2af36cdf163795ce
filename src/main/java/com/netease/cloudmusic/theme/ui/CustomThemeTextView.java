/*
 * A text view that recolors its text, hint, compound drawables and background for the current app
 * theme, using the ThemeManager singleton for each color mapping. The constructor reads flags and
 * special night colors from styled attributes, then stores the XML text colors as the original and
 * runs onThemeReset once. Every pass converts from that stored original, never from the color
 * already on screen, so switching themes back and forth does not compound conversions. A
 * NoThemeResetter built with this view is asked to checkTheme on attach and after a temporary
 * detach. resetInPictureNoThemeInfo instead forces one fixed light color and turns text recoloring
 * off.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.StateSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.resources2.AttributeIds;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.PictureThemeResetListener;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.theme.core.NoThemeResetter;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.utils.ReflectUtils;

public class CustomThemeTextView extends AppCompatTextView implements ThemeResetListener, PictureThemeResetListener {
    /**
     * Unconverted text colors that every onThemeReset pass starts from; while null, the text-color
     * branch is skipped.
     */
    private ColorStateList colorsOriginal = null;
    /**
     * Captured from the hint colors that super set from XML; only its default color is remapped,
     * at the end of each onThemeReset.
     */
    private ColorStateList colorsHintOriginal = null;
    /**
     * 是否需要应用文本颜色
     */
    protected boolean needApplyTextColor = true;
    /**
     * 为 false 时，文本颜色只做夜间转换
     */
    private boolean needApplyOtherThemeColor = true;

    /**
     * 是否使用非白色的颜色映射
     */
    private boolean useNotWhiteColorMap;

    /**
     * 夜间模式下特殊背景色
     */
    private int nightSpecialBackgroundColor;
    /**
     * 夜间模式下 pressed 状态的特殊前景色
     */
    private int nightSpecialForegroundPressedColor;
    /**
     * 夜间模式下特殊文字颜色
     */
    private int nightSpecialForegroundColor;
    /**
     * 夜间模式下特殊图标颜色
     */
    private int nightSpecialDrawableColor;

    /**
     * Both default to false, so background and compound drawables are left alone unless the layout
     * or a setter enables them.
     */
    private boolean needApplyBackgroundColor;
    private boolean needApplyDrawableColor;

    /**
     * 为 true 时，非夜间模式下不响应主题
     */
    private boolean nightSpecialOnlyForNewOpen;

    /**
     * Stays null in layout-editor mode, which is why every use checks for null first.
     */
    private NoThemeResetter mThemeResetter;
    /**
     * 是否需要正常状态下应用图标色值
     */
    private boolean needApplyNormalDrawableColor;
    /**
     * 是否需要正常状态下应用背景色值
     */
    private boolean needApplyNormalBackgroundColor;
    /**
     * 是否需要正常状态下应用文本主题色值
     */
    private boolean needApplyNormalTextThemeColor;
    /**
     * 正常状态下图标色
     */
    private int normalDrawableColor;
    /**
     * 正常状态下背景色
     */
    private int normalBackgroundColor;

    /**
     * 设置原始文本色值，并重新应用主题。
     *
     * @param colors 原色值
     */
    public void setTextColorOriginal(int colors) {
        // valueOf builds a one-state list, so every state gets this same color before conversion.
        setTextColorOriginal(ColorStateList.valueOf(colors));
    }

    public void setTextColorOriginal(ColorStateList colors) {
        colorsOriginal = colors;
        // Re-themes at once so the new original is converted rather than shown raw.
        onThemeReset();
    }

    protected ColorStateList getOriginalTextColors() {
        return colorsOriginal;
    }

    public CustomThemeTextView(Context context) {
        this(context, null);
    }

    public CustomThemeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomThemeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            mThemeResetter = new NoThemeResetter(this, this);
        }
        // Read before the custom attributes, while it still holds the hint colors that super
        // parsed from XML.
        colorsHintOriginal = getHintTextColors();
        // Every color attribute here defaults to 0, and onThemeReset treats 0 as "not set", so a
        // fully transparent color cannot be configured as a special or normal color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.CustomThemeTextView, 0, 0);
        useNotWhiteColorMap = typedArray.getBoolean(AttributeIds.CustomThemeTextView_useNotWhiteColorMap, false);
        nightSpecialBackgroundColor = typedArray.getInt(AttributeIds.CustomThemeTextView_nightSpecialBackgroundColor, 0);
        nightSpecialForegroundPressedColor = typedArray.getInt(AttributeIds.CustomThemeTextView_nightSpecialForegroundPressedColor, 0);
        nightSpecialForegroundColor = typedArray.getInt(AttributeIds.CustomThemeTextView_nightSpecialForegroundColor, 0);
        nightSpecialDrawableColor = typedArray.getInt(AttributeIds.CustomThemeTextView_nightSpecialDrawableColor, 0);
        needApplyBackgroundColor = typedArray.getBoolean(AttributeIds.CustomThemeTextView_needApplyBackgroundColor, false);
        needApplyDrawableColor = typedArray.getBoolean(AttributeIds.CustomThemeTextView_needApplyDrawableColor, false);
        needApplyTextColor = typedArray.getBoolean(AttributeIds.CustomThemeTextView_needApplyTextColor, true);
        nightSpecialOnlyForNewOpen = typedArray.getBoolean(AttributeIds.CustomThemeTextView_nightSpecialOnlyForNewOpen, false);
        needApplyNormalDrawableColor = typedArray.getBoolean(AttributeIds.CustomThemeTextView_needApplyNormalDrawableColor, true);
        needApplyNormalBackgroundColor = typedArray.getBoolean(AttributeIds.CustomThemeTextView_needApplyNormalBackgroundColor, true);
        needApplyNormalTextThemeColor = typedArray.getBoolean(AttributeIds.CustomThemeTextView_needApplyNormalTextThemeColor, false);
        needApplyOtherThemeColor = typedArray.getBoolean(AttributeIds.CustomThemeTextView_needApplyOtherThemeColor, true);
        normalDrawableColor = typedArray.getColor(AttributeIds.CustomThemeTextView_normalDrawableColor, 0);
        normalBackgroundColor = typedArray.getColor(AttributeIds.CustomThemeTextView_normalBackgroundColor, 0);
        typedArray.recycle();
        // Runs after the base attributes are read but before the first theming pass below, so
        // fields a subclass sets here already affect that pass.
        onParseStyledAttributes(context, attrs);
        // Stores the XML text colors as the original; the setter also triggers the first
        // onThemeReset.
        setTextColorOriginal(getTextColors());
    }

    protected void onParseStyledAttributes(Context context, AttributeSet attrs) {
        // noop
    }

    /**
     * These setters only store the value; nothing changes on screen until the next onThemeReset.
     */
    public void setNeedApplyTextColor(boolean needApplyTextColor) {
        this.needApplyTextColor = needApplyTextColor;
    }

    public void setNightSpecialForegroundColor(int nightSpecialForegroundColor) {
        this.nightSpecialForegroundColor = nightSpecialForegroundColor;
    }

    public void setNightSpecialDrawableColor(int nightSpecialDrawableColor) {
        this.nightSpecialDrawableColor = nightSpecialDrawableColor;
    }

    public void setNeedApplyBackgroundColor(boolean needApplyBackgroundColor) {
        this.needApplyBackgroundColor = needApplyBackgroundColor;
    }

    public boolean isNeedApplyDrawableColor() {
        return needApplyDrawableColor;
    }

    public void setNeedApplyDrawableColor(boolean needApplyDrawableColor) {
        this.needApplyDrawableColor = needApplyDrawableColor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mThemeResetter != null) {
            // Lets the resetter compare the current theme with what it saved and refresh the view
            // if needed.
            mThemeResetter.checkTheme();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mThemeResetter != null) {
            mThemeResetter.checkTheme();
        }
    }

    public int getNightSpecialDrawableColor() {
        return nightSpecialDrawableColor;
    }

    public int getNightSpecialForegroundColor() {
        return nightSpecialForegroundColor;
    }

    public int getNormalDrawableColor() {
        return normalDrawableColor;
    }

    public void setNormalDrawableColor(int normalDrawableColor) {
        this.normalDrawableColor = normalDrawableColor;
    }

    @Override
    public void onThemeReset() {
        // In the layout editor the resetter is null and the theme singleton is not used.
        if (isInEditMode()) {
            return;
        }

        if (mThemeResetter != null) {
            // Saved before the early return below, so the theme is recorded even when nothing is
            // recolored.
            mThemeResetter.saveCurrentThemeInfo();
        }

        ThemeManager themeManager = ThemeManager.getInstance();
        // With nightSpecialOnlyForNewOpen set, any non-night theme returns here, skipping the hint
        // update too.
        if (!themeManager.isNightTheme() && nightSpecialOnlyForNewOpen) {
            return;
        }

        if (needApplyTextColor && colorsOriginal != null) {
            // Starting from the original means the default theme restores the XML colors unless
            // the flag below applies.
            ColorStateList colorsNow = colorsOriginal;
            // 默认主题下，仅在 needApplyNormalTextThemeColor 时使用主题色
            if (!themeManager.isNightTheme() && !themeManager.isCustomBgTheme() && !themeManager.isCustomDarkTheme() && !themeManager.isCustomLightTheme()) {
                if (needApplyNormalTextThemeColor) {
                    colorsNow = ColorStateList.valueOf(themeManager.getThemeColor());
                }
            } else {
                // 通过反射读取 ColorStateList 各状态的色值，逐一转换
                int[] colors = (int[]) ReflectUtils.getField(ColorStateList.class, colorsOriginal, "mColors");
                // The two arrays are parallel: colors[i] is the color used for the state spec
                // stateSet[i].
                int[][] stateSet = (int[][]) ReflectUtils.getField(ColorStateList.class, colorsOriginal, "mStateSpecs");
                int[] newColors = new int[colors.length];
                // If no entry is replaced, the original list is kept unchanged.
                boolean hasColorApplied = false;
                // Declared outside the loop, so once one entry sets it, every later entry also has
                // its original alpha restored.
                boolean applyColorAlpha = false;
                for (int i = 0; i < colors.length; i++) {
                    int color = colors[i];
                    if (themeManager.isCustomLightTheme() && !themeManager.isCompatibleColor(color)) {
                        // CustomLight 主题下，不兼容的颜色保持原样
                        newColors[i] = color;
                        continue;
                    }

                    int orgAlpha = Color.alpha(color);
                    // Example: 0x80333333 becomes 0xFF333333 for the lookup. For 0x80FFFFFF the
                    // opaque form equals WHITE, so the line after this keeps the translucent value
                    // as the lookup key.
                    int opaqueColor = ColorUtils.setAlphaComponent(color, 255);
                    opaqueColor = opaqueColor == Color.WHITE ? color : opaqueColor;

                    int newTextColor;
                    boolean isSpecialColor;
                    // 单独处理 pressed 情况
                    if (StateSet.stateSetMatches(stateSet[i], new int[] {android.R.attr.state_pressed}) &&
                        nightSpecialForegroundPressedColor != 0 && themeManager.isNightTheme()) {
                        newTextColor = this.nightSpecialForegroundPressedColor;
                        isSpecialColor = true;
                    // 默认或 enabled 状态在夜间使用特殊前景色
                    } else if ((StateSet.stateSetMatches(stateSet[i], StateSet.WILD_CARD) ||
                               StateSet.stateSetMatches(stateSet[i], new int[] {android.R.attr.state_enabled}))
                        && nightSpecialForegroundColor != 0 &&
                        themeManager.isNightTheme()) {
                        newTextColor = this.nightSpecialForegroundColor;
                        isSpecialColor = true;
                    } else {
                        // 一般的颜色替换，先按不透明色查找
                        if (needApplyOtherThemeColor) {
                            newTextColor = themeManager.getColorByDefaultColor(opaqueColor);
                        } else {
                            newTextColor = themeManager.getColorByDefaultColorJustNight(opaqueColor);
                        }
                        // 不透明色没有对应色值时，再用原色查找
                        if (newTextColor == opaqueColor) {
                            if (needApplyOtherThemeColor) {
                                newTextColor = themeManager.getColorByDefaultColor(color);
                            } else {
                                newTextColor = themeManager.getColorByDefaultColorJustNight(color);
                            }
                        } else {
                            // Only an opaque result from the opaque lookup marks alpha for
                            // restoring; translucent results keep their own alpha.
                            if (Color.alpha(newTextColor) == 255) {
                                // 替换为不透明色时，需要沿用原色的透明度
                                applyColorAlpha = true;
                            }
                        }
                        isSpecialColor = false;
                    }


                    // 没有得到可用的颜色时保留原色
                    if (newTextColor == 0) {
                        newColors[i] = color;
                        continue;
                    }

                    // 恢复原色的透明度
                    if (!isSpecialColor && applyColorAlpha) {
                        // Example: original 0x80333333 mapped via 0xFF333333 to 0xFFEEEEEE gives
                        // 0x80EEEEEE. Special colors skip this and keep their configured alpha.
                        newTextColor = ColorUtils.setAlphaComponent(newTextColor, orgAlpha);
                    }

                    newColors[i] = newTextColor;
                    // 至少有一个色值被替换
                    hasColorApplied = true;
                }
                if (hasColorApplied) {
                    // The rebuilt list keeps the original state specs with only the colors
                    // swapped.
                    colorsNow = new ColorStateList(stateSet, newColors);
                }
            }
            // Goes to the plain TextView setter, so colorsOriginal stays untouched for the next
            // pass.
            setTextColor(colorsNow);
        }

        // 应用图标颜色
        if (needApplyDrawableColor) {
            // The theme color is the fallback when no special or normal icon color applies.
            int newColor = themeManager.getThemeColor();
            // Night precedence: nightSpecialDrawableColor, then nightSpecialForegroundColor, then
            // the night mapping of normalDrawableColor, else the theme color.
            if (themeManager.isNightTheme()) {
                if (nightSpecialDrawableColor != 0) {
                    newColor = nightSpecialDrawableColor;
                } else if (nightSpecialForegroundColor != 0) {
                    // 未设置夜间图标色时，沿用夜间前景色
                    newColor = nightSpecialForegroundColor;
                } else if (normalDrawableColor != 0) {
                    newColor = themeManager.getIconNightColor(normalDrawableColor);
                }
            } else if (normalDrawableColor != 0) {
                if (themeManager.isCustomBgTheme() || themeManager.isCustomDarkTheme()) {
                    newColor = themeManager.getIconCustomColor(normalDrawableColor);
                } else {
                    newColor = normalDrawableColor;
                }
            }

            // 只有夜间主题、needApplyNormalDrawableColor 或设置了 normalDrawableColor 时才应用
            if (themeManager.isNightTheme() || needApplyNormalDrawableColor || normalDrawableColor != 0) {
                Drawable[] compoundDrawables = getCompoundDrawables();
                for (Drawable drawable : compoundDrawables) {
                    if (drawable != null) {
                        // Each of the four compound drawables (left, top, right, bottom) that is
                        // present gets the same color.
                        ThemeHelper.configDrawableTheme(drawable, newColor);
                    }
                }
            }
        }

        // 应用背景颜色，判断方式同图标
        if (needApplyBackgroundColor) {
            int newColor = themeManager.getThemeColor();
            // Same precedence as the icons, but without the foreground fallback; non-night themes
            // map normalBackgroundColor through getColorByDefaultColor.
            if (themeManager.isNightTheme()) {
                if (nightSpecialBackgroundColor != 0) {
                    newColor = nightSpecialBackgroundColor;
                } else if (normalBackgroundColor != 0) {
                    newColor = themeManager.getNightColor(normalBackgroundColor);
                }
            } else if (normalBackgroundColor != 0) {
                newColor = themeManager.getColorByDefaultColor(normalBackgroundColor);
            }

            // Unlike the icons, a set normalBackgroundColor alone does not enable this outside
            // night mode.
            if (themeManager.isNightTheme() || needApplyNormalBackgroundColor) {
                ThemeHelper.configDrawableTheme(getBackground(), newColor);
            }
        }

        // Runs on every pass regardless of needApplyTextColor or needApplyOtherThemeColor; only
        // the default hint color is mapped, so all hint states end up one color.
        super.setHintTextColor(ThemeManager.getInstance().getColorByDefaultColor(
            colorsHintOriginal.getDefaultColor()));
    }

    @Override
    public void resetInPictureNoThemeInfo(boolean isInPicture) {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (isInPicture) {
            // Clearing both flags stops later onThemeReset passes from overwriting the picture
            // color; passing false does not restore them.
            needApplyOtherThemeColor = false;
            needApplyTextColor = false;
            int whiteWithAlpha = 0xccffffff; // 80% 不透明度的白色
            if (colorsOriginal != null) {
                // Derives the picture color from the original default text color; the 0xccffffff
                // literal is used only when no original exists.
                whiteWithAlpha = themeManager.getColorInPicture(colorsOriginal.getDefaultColor());
            }
            setTextColor(whiteWithAlpha);

            // 应用图标颜色
            if (needApplyDrawableColor) {
                Drawable[] compoundDrawables = getCompoundDrawables();
                for(Drawable drawable : compoundDrawables) {
                    if (drawable != null) {
                        // Uses the tint-based variant, unlike the drawable coloring in
                        // onThemeReset.
                        ThemeHelper.configDrawableThemeUseTint(drawable, whiteWithAlpha);
                    }
                }
            }
        }
    }

    public void setCompoundDrawablesWithIntrinsicBoundsOriginal(int left, int top, int right, int bottom) {
        // Calls super directly, then re-themes so the new drawables get the current colors.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        onThemeReset();
    }

    public void setCompoundDrawablesWithIntrinsicBoundsOriginal(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        onThemeReset();
    }

    public void setBackgroundDrawableOriginal(Drawable background) {
        super.setBackgroundDrawable(background);
        onThemeReset();
    }

    public boolean isNeedApplyNormalDrawableColor() {
        return needApplyNormalDrawableColor;
    }

    public void setNeedApplyNormalDrawableColor(boolean needApplyNormalDrawableColor) {
        this.needApplyNormalDrawableColor = needApplyNormalDrawableColor;
    }

    public void setNeedApplyNormalTextThemeColor(boolean needApplyNormalTextThemeColor) {
        this.needApplyNormalTextThemeColor = needApplyNormalTextThemeColor;
    }

    public void setNeedApplyOtherThemeColor(boolean needApplyOtherThemeColor) {
        this.needApplyOtherThemeColor = needApplyOtherThemeColor;
    }

    /**
     * Does nothing in layout-editor mode, where the resetter is null.
     */
    public void setIfNeedUpdateNoThemeInfo(boolean isNeedUpdateNoThemeInfo) {
        if (mThemeResetter != null) {
            mThemeResetter.setIsNeedNoThemeModeInPicture(isNeedUpdateNoThemeInfo);
        }
    }
}
