/*
 * Styles a TabBar from XML attributes and the current theme, and styles it again when the theme
 * changes. init reads the tab style, location, red-theme mode, background flag and click-indicator
 * alpha, then calls applyStyle. applyStyle takes colors from the ThemeManager, or from resource
 * defaults in the layout editor where there is none. It installs a moving or click indicator
 * drawable, sets text size and background, and last notifies an OnApplyStyleListener. A
 * ThemeResetter built around this view is asked to check for a theme reset on attach and after
 * temporary detach, and onThemeReset re-runs applyStyle. Tabs are ThemeTab items recycled through
 * one static pool shared by all instances.
 */
package com.netease.cloudmusic.theme.ui.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.util.Pools;

import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.resources2.AttributeIds;
import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.resources2.DimenRes2;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.theme.core.ThemeResetter;
import com.netease.cloudmusic.ui.drawable.TopLeftRightRoundDrawable;

/**
 * 自定义TabLayout
 */
public class ThemeTabLayout extends TabBar implements ThemeResetListener {
    /**
     * The BIG variants switch to tabTextSizeBig; for click styles they also switch the indicator
     * radius and horizontal padding dimens.
     */
    public static final int CUSTOM_TAB_STYLE_MOVE = 1;//普通移动指示器
    public static final int CUSTOM_TAB_STYLE_MOVE_BIG = 2;//大字号的移动指示器
    public static final int CUSTOM_TAB_STYLE_CLICK = 3;//点击模式
    public static final int CUSTOM_TAB_STYLE_CLICK_BIG = 4;//大字号的点击模式
    /**
     * The attribute default is MOVE, so NONE comes only from XML or setCustomTabStyle; applyStyle
     * then keeps TabBar's own look and applies only the background and the listener callback.
     */
    private static final int CUSTOM_TAB_STYLE_NONE = 0;

    /**
     * Locations pick the background drawable in getTabLayoutBackground, and under
     * RED_THEME_FROM_LOCATION they decide whether red-theme colors apply.
     */
    public static final int TAB_LOCATION_MIDDLE = 0;//中部，无圆角
    public static final int TAB_LOCATION_MIDDLE_ROUND = 1;//中部，有圆角
    public static final int TAB_LOCATION_TOOLBAR = 2;//在toolbar里面，无背景
    public static final int TAB_LOCATION_BELOW_TOOLBAR = 3;//toolbar下方

    /**
     * These modes are read only by isSpecialInRedTheme.
     */
    public static final int RED_THEME_STANDARD = 0;//放弃红色特殊处理
    public static final int RED_THEME_FROM_LOCATION = 1;//根据位置进行特殊处理
    public static final int RED_THEME_FORCE = 2;//红色特殊处理

    private boolean themeBackground;//主题背景
    private int customTabStyle;  //自定义Tab样式
    private int tabLocation;//tab在app中的位置
    private int redTheme;//在红色主题下的效果
    /**
     * Scales the alpha of the theme color in getClickSelectedTabIndicatorColor; with the 0.8
     * default, an opaque theme color gets alpha 204.
     */
    private @FloatRange(from = 0, to = 1.0) float clickSelectedTabIndicatorColorAlpha;//点击模式下，选中指示器用的颜色alpha值
    /**
     * Set when a style was applied with no listener present, so that setOnApplyStyleListener can
     * deliver the missed callback at once.
     */
    private boolean mNeedCallStyleListener;

    @Nullable
    private OnApplyStyleListener mOnApplyStyleListener;

    /**
     * Static, so released tabs from any ThemeTabLayout can be reused by another; it keeps at most
     * 16, and the synchronized pool guards access from several threads.
     */
    private static final Pools.Pool<ThemeTab> tabPool
            = new Pools.SynchronizedPool<>(16);

    /**
     * Stays null in edit mode, so the layout preview never runs theme-reset checks.
     */
    @Nullable
    private ThemeResetter mThemeResetter;

    public ThemeTabLayout(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public ThemeTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ThemeTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout editor has no ThemeManager, so no resetter is built there.
        if (!isInEditMode()) {
            mThemeResetter = new ThemeResetter(this);
        }
        // The last argument is 0, so only the style attribute and the XML attributes supply
        // values; each read below falls back to its default when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, AttributeIds.themeTabLayoutAttrs, defStyleAttr, 0);
        this.customTabStyle = array.getInt(AttributeIds.themeTabLayoutCustomTabStyle, CUSTOM_TAB_STYLE_MOVE);
        this.tabLocation = array.getInt(AttributeIds.themeTabLayoutTabLocation, TAB_LOCATION_MIDDLE);
        this.redTheme = array.getInt(AttributeIds.themeTabLayoutRedTheme, RED_THEME_FROM_LOCATION);
        this.themeBackground = array.getBoolean(AttributeIds.themeTabLayoutThemeBackground, false);
        this.clickSelectedTabIndicatorColorAlpha = array.getFloat(AttributeIds.themeTabLayoutClickIndicatorAlpha, 0.8f);

        // Recycling must come after every read, because the TypedArray must not be used once
        // recycled.
        array.recycle();

        // This runs inside the constructor, before any listener can be set, so
        // dispatchStyleListener only raises mNeedCallStyleListener here.
        applyStyle();
    }

    public void setOnApplyStyleListener(@Nullable OnApplyStyleListener applyStyleListener) {
        // Replays a style dispatch that happened while no listener was set, such as the one from
        // init.
        mOnApplyStyleListener = applyStyleListener;
        if (mNeedCallStyleListener) dispatchStyleListener();
    }

    @SuppressWarnings("deprecation")
    public void applyStyle() {
        // A null manager means edit mode, and every branch below then falls back to resource
        // colors.
        ThemeManager themeManager = isInEditMode() ? null : ThemeManager.getInstance();
        if (customTabStyle == CUSTOM_TAB_STYLE_NONE) {
            applyThemeBackground(themeManager);
            dispatchStyleListener();
            return;
        }
        setInlineLabel(true);
        setTabIndicatorFullWidth(false);
        setTabTextMaxLines(1);
        setSelectedTabIndicatorTintColor(Color.TRANSPARENT);

        // Passed as withGradient to the move indicator: true for the edit-mode and standard-theme
        // cases, false for custom-background and red-theme cases, which get a flat color.
        boolean forceRestore = false;
        // Resource defaults; each theme branch below overrides only the colors it cares about.
        @ColorInt int tabTextColor = ContextCompat.getColor(getContext(), ColorRes2.tabText);
        @ColorInt int tabSelectedTextColor = ContextCompat.getColor(getContext(), ColorRes2.tabTextNormal);
        @ColorInt int tabScriptColor = ContextCompat.getColor(getContext(), ColorRes2.tabScript);
        @ColorInt int tabSelectedIndicatorColor = Color.WHITE;
        @ColorInt int tabBadgeBackgroundColor = ContextCompat.getColor(getContext(), ColorRes2.tabBadgeBackground);
        @ColorInt int tabBadgeTextColor = Color.WHITE;
        if (customTabStyle == CUSTOM_TAB_STYLE_MOVE || customTabStyle == CUSTOM_TAB_STYLE_MOVE_BIG) {//移动模式的Style
            if (themeManager == null) {
                tabSelectedIndicatorColor = getContext().getResources().getColor(ColorRes2.themeColorDefault);
                forceRestore = true;
            } else if (themeManager.isCustomBgTheme()) {
                tabTextColor = themeManager.getColor(ColorRes2.tabText);
                tabSelectedTextColor = themeManager.getColor(ColorRes2.tabTextNormal);
                tabScriptColor = themeManager.getColor(ColorRes2.tabScript);
                tabSelectedIndicatorColor = ColorUtils.setAlphaComponent(tabTextColor, 102);
            } else if (isSpecialInRedTheme() && themeManager.isRedTheme()) {
                tabSelectedTextColor = ColorUtils.setAlphaComponent(Color.WHITE, 204);
                tabScriptColor = ColorUtils.setAlphaComponent(Color.WHITE, 153);
                //TODO 可以替换主题色
                tabBadgeTextColor = ContextCompat.getColor(getContext(), ColorRes2.tabBadgeBackground);
                tabSelectedIndicatorColor = ColorUtils.setAlphaComponent(Color.WHITE, 102);
                tabBadgeBackgroundColor = Color.WHITE;
                tabTextColor = Color.WHITE;
            } else {
                tabTextColor = themeManager.getColor(ColorRes2.tabText);
                tabSelectedTextColor = themeManager.getColor(ColorRes2.tabTextNormal);
                tabScriptColor = themeManager.getColor(ColorRes2.tabScript);
                tabSelectedIndicatorColor = themeManager.getThemeColor();
                forceRestore = true;
            }
            // Move styles pass the selected color first, while the click branch passes
            // tabTextColor first; the meaning of each argument position is TabBar's.
            setTabTextColors(tabSelectedTextColor, tabTextColor);
            setTabScriptColors(tabScriptColor, tabTextColor);
            setTabBadgeBackgroundColors(ColorStateList.valueOf(tabBadgeBackgroundColor));
            setTabBadgeTextColors(ColorStateList.valueOf(tabBadgeTextColor));
            setSelectedTabIndicator(getThemeMoveSelectedTabIndicator(tabSelectedIndicatorColor, forceRestore));
            setSelectedTabIndicatorWidePadding(
                    getContext().getResources().getDimensionPixelSize(DimenRes2.moveIndicatorWidePadding));
            setSelectedTabIndicatorVerticalOffset(
                    getContext().getResources().getDimensionPixelSize(DimenRes2.moveIndicatorVerticalOffset));
            setSelectedTabIndicatorGravity(4);
            setTabIndicatorAnimationStyle(0);
        } else {//点击模式的style
            // In edit mode only the selected text color changes, to the default theme color.
            if (themeManager == null) {
                tabSelectedTextColor = ContextCompat.getColor(getContext(), ColorRes2.themeColorDefault);
            } else if (themeManager.isCustomBgTheme()) {
                tabScriptColor = ColorUtils.setAlphaComponent(Color.WHITE, 153);
                tabSelectedTextColor = Color.WHITE;
                tabTextColor = Color.WHITE;
            } else if (isSpecialInRedTheme() && themeManager.isRedTheme()) {
                tabSelectedTextColor = themeManager.getThemeColor();
                tabTextColor = ColorUtils.setAlphaComponent(Color.WHITE, 204);
                tabScriptColor = ColorUtils.setAlphaComponent(Color.WHITE, 153);
                tabBadgeTextColor = tabBadgeBackgroundColor;
                tabBadgeBackgroundColor = Color.WHITE;
            } else {
                // Day themes get pure white selected text; night or custom dark themes get white
                // at alpha 204.
                if (!themeManager.isNightTheme() && !themeManager.isCustomDarkTheme()) {
                    tabSelectedTextColor = Color.WHITE;
                } else {
                    tabSelectedTextColor = ColorUtils.setAlphaComponent(Color.WHITE, 204);
                }
                tabTextColor = themeManager.getColor(ColorRes2.tabText);
                tabScriptColor = themeManager.getColor(ColorRes2.tabScript);
            }
            setTabTextColors(tabTextColor, tabSelectedTextColor);
            setTabScriptColors(tabScriptColor, tabSelectedTextColor);
            setTabBadgeBackgroundColors(ColorStateList.valueOf(tabBadgeBackgroundColor));
            setTabBadgeTextColors(ColorStateList.valueOf(tabBadgeTextColor));
            // The drawable is plain white; the no-argument getThemeClickSelectedTabIndicator gives
            // the theme-derived color instead.
            setSelectedTabIndicator(getThemeClickSelectedTabIndicator(Color.WHITE, customTabStyle));
            // Any click style other than CLICK, that is CLICK_BIG, takes the big padding dimen.
            setSelectedTabIndicatorWidePadding(customTabStyle == CUSTOM_TAB_STYLE_CLICK
                    ? getContext().getResources().getDimensionPixelSize(DimenRes2.clickIndicatorWidePadding)
                    : getContext().getResources().getDimensionPixelSize(DimenRes2.clickBigIndicatorWidePadding));
            setSelectedTabIndicatorVerticalOffset(0);
            setSelectedTabIndicatorGravity(1);
            setTabIndicatorAnimationStyle(1);
        }

        // NONE never reaches here, so the else branch covers both BIG styles.
        if (customTabStyle == CUSTOM_TAB_STYLE_MOVE || customTabStyle == CUSTOM_TAB_STYLE_CLICK) {
            setTabTextSize(getContext().getResources().getDimensionPixelSize(DimenRes2.tabTextSize));
        } else {
            setTabTextSize(getContext().getResources().getDimensionPixelSize(DimenRes2.tabTextSizeBig));
        }
        // Background and dispatch come last, so the listener sees the finished style and can
        // override it.
        applyThemeBackground(themeManager);
        dispatchStyleListener();
    }

    protected void applyThemeBackground(ThemeManager themeManager) {
        // Does nothing in edit mode or when themeBackground is off; an existing background is left
        // in place, not cleared.
        if (themeManager == null) return;

        if (themeBackground) {
            setBackground(getTabLayoutBackground(themeManager, tabLocation));
        }
    }

    protected Drawable getTabLayoutBackground(ThemeManager themeManager, int tabLocation) {
        // Example: BELOW_TOOLBAR uses the cached top drawable, MIDDLE_ROUND wraps the cached tab
        // drawable in TopLeftRightRoundDrawable, and MIDDLE or any unknown value returns the
        // cached tab drawable unchanged.
        if (tabLocation == TAB_LOCATION_TOOLBAR) return null; //在TOOLBAR的不需要设置背景

        Drawable cacheTabBackground = tabLocation == TAB_LOCATION_BELOW_TOOLBAR ?
                themeManager.getCacheTabForTopDrawable() : themeManager.getCacheTabDrawable();
        return tabLocation == TAB_LOCATION_MIDDLE_ROUND ?
                new TopLeftRightRoundDrawable(cacheTabBackground) : cacheTabBackground;
    }

    protected final void dispatchStyleListener() {
        // The flag is cleared before the call, so a later setOnApplyStyleListener will not
        // dispatch a second time.
        if (mOnApplyStyleListener != null) {
            mNeedCallStyleListener = false;
            mOnApplyStyleListener.onApplyStyle(this);
        } else {
            mNeedCallStyleListener = true;
        }
    }

    @Override
    public void onThemeReset() {
        // Re-applies all colors, indicators and the background from the new theme.
        applyStyle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the resetter restyle a view that missed a theme change while it was detached.
        if (mThemeResetter != null) mThemeResetter.checkIfNeedResetTheme();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mThemeResetter != null) mThemeResetter.checkIfNeedResetTheme();
    }

    @Override
    protected boolean releaseFromTabPool(TabBarItem tab) {
        // Only ThemeTab items go back to the pool; release returns false once the pool already
        // holds 16, and the item is then just dropped.
        if (tab instanceof ThemeTab) {
            return tabPool.release((ThemeTab) tab);
        }
        return false;
    }

    @NonNull
    @Override
    protected ThemeTab createTab() {
        return new ThemeTab();
    }

    @Override
    protected ThemeTab createTabFromPool() {
        // An empty pool returns null, so a new tab is built instead.
        ThemeTab tabItem = tabPool.acquire();
        if (tabItem == null) {
            tabItem = createTab();
        }
        return tabItem;
    }

    @Deprecated
    @Nullable
    @Override
    public ThemeTab getTabAt(int index) {
        TabBarItem tab = super.getTabAt(index);
        // Returns null both when super has no tab at that index and when the item there is not a
        // ThemeTab.
        return tab instanceof ThemeTab ? (ThemeTab) tab : null;
    }

    public int getTabLocation() {
        return tabLocation;
    }

    public int getCustomTabStyle() {
        return customTabStyle;
    }

    public void setCustomTabStyle(int customTabStyle) {
        setCustomTabStyle(customTabStyle, true);
    }

    public void setCustomTabStyle(int customTabStyle, boolean apply) {
        // Setting the same value does nothing; with apply false the value is only stored, and the
        // caller must call applyStyle later.
        if (this.customTabStyle != customTabStyle) {
            this.customTabStyle = customTabStyle;
            if (apply) {
                applyStyle();
            }
        }
    }

    public int getRedTheme() {
        return redTheme;
    }

    public void setRedTheme(int redTheme) {
        setRedTheme(redTheme, true);
    }

    public void setRedTheme(int redTheme, boolean apply) {
        // Same contract as setCustomTabStyle: a change is ignored when the value is equal, and it
        // restyles only when apply is true.
        if (this.redTheme != redTheme) {
            this.redTheme = redTheme;
            if (apply) {
                applyStyle();
            }
        }
    }

    public void setTabLocation(int tabLocation) {
        setTabLocation(tabLocation, true);
    }

    public void setTabLocation(int tabLocation, boolean apply) {
        // The location also controls the background and red-theme handling, so it only takes
        // visible effect after applyStyle.
        if (this.tabLocation != tabLocation) {

            this.tabLocation = tabLocation;
            if (apply) {
                applyStyle();
            }
        }
    }

    public boolean isSpecialInRedTheme() {
        // Example: FROM_LOCATION with TOOLBAR gives true, with MIDDLE gives false; FORCE always
        // gives true, and an unknown mode gives false.
        if (redTheme == RED_THEME_STANDARD) return false;
        if (redTheme == RED_THEME_FROM_LOCATION) {
            return tabLocation == TAB_LOCATION_TOOLBAR ||
                    tabLocation == TAB_LOCATION_BELOW_TOOLBAR;
        }
        return redTheme == RED_THEME_FORCE;
    }

    public Drawable getTabLayoutBackground(int tabLocation) {
        Drawable background = null;
        // Unlike applyStyle, this does not check edit mode; it returns null when there is no
        // manager or when the location is TOOLBAR.
        ThemeManager themeManager = ThemeManager.getInstance();
        if (themeManager != null) {
            background = getTabLayoutBackground(themeManager, tabLocation);
        }
        return background;
    }

    public boolean isThemeBackground() {
        return themeBackground;
    }

    @Deprecated
    public void setThemeBackground(boolean themeBackground) {
        setThemeBackground(themeBackground, true);
    }

    @Deprecated
    public void setThemeBackground(boolean themeBackground, boolean apply) {
        // Equal values do nothing; disabling sets the background to null, and the apply flag
        // matters only when enabling.
        if (this.themeBackground != themeBackground) {
            if (themeBackground) {
                enableThemeBackground(apply);
            } else {
                disableThemeBackground();
            }
        }
    }

    public void enableThemeBackground() {
        enableThemeBackground(true);
    }

    public void enableThemeBackground(boolean apply) {
        // With apply false only the flag flips, and the background appears on the next applyStyle
        // or applyThemeBackground.
        if (!themeBackground) {
            themeBackground = true;
            if (apply) {
                applyThemeBackground(isInEditMode() ? null : ThemeManager.getInstance());
            }
        }
    }

    public void disableThemeBackground() {
        disableThemeBackground(null);
    }

    public void disableThemeBackground(@Nullable Drawable background) {
        // Already disabled means no change; otherwise the given drawable replaces the theme
        // background, and null removes it.
        if (themeBackground) {
            themeBackground = false;
            setBackground(background);
        }
    }

    public Drawable getThemeClickSelectedTabIndicator() {
        // Uses the theme-derived color, unlike applyStyle, which passes plain white.
        return getThemeClickSelectedTabIndicator(getClickSelectedTabIndicatorColor(), customTabStyle);
    }

    public Drawable getThemeClickSelectedTabIndicator(@ColorInt int tabSelectedIndicatorColor) {
        return getThemeClickSelectedTabIndicator(tabSelectedIndicatorColor, customTabStyle);
    }

    public Drawable getThemeClickSelectedTabIndicator(@ColorInt int tabSelectedIndicatorColor, int customTabStyle) {
        // The dimen is a radius; the pill is twice as tall, with corners of the full radius.
        // Example: a 4px radius gives an 8px tall shape with 4px corners. The width is 0, so its
        // width comes from the bounds it is drawn with.
        int indicatorSelectedHeight;
        Context context = getContext();
        if (customTabStyle == CUSTOM_TAB_STYLE_CLICK) {
            indicatorSelectedHeight = context.getResources().getDimensionPixelSize(DimenRes2.clickIndicatorRadius);
        } else {
            indicatorSelectedHeight = context.getResources().getDimensionPixelSize(DimenRes2.clickBigIndicatorRadius);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(0, indicatorSelectedHeight * 2);
        drawable.setCornerRadius(indicatorSelectedHeight);
        drawable.setColor(tabSelectedIndicatorColor);
        return drawable;
    }

    public Drawable getThemeMoveSelectedTabIndicator(@ColorInt int tabSelectedIndicatorColor) {
        return getThemeMoveSelectedTabIndicator(tabSelectedIndicatorColor, true);
    }

    public Drawable getThemeMoveSelectedTabIndicator(@ColorInt int tabSelectedIndicatorColor, boolean withGradient) {
        Context context = getContext();
        GradientDrawable drawable = new GradientDrawable();
        // 6 and 3 are passed through dpToPx, so the corner radius is half the height and the ends
        // are fully rounded.
        drawable.setSize(0, (int) dpToPx(context, 6));
        drawable.setCornerRadius(dpToPx(context, 3));
        if (withGradient) {
            float[] hsl = new float[3];
            ColorUtils.colorToHSL(tabSelectedIndicatorColor, hsl);
            // Raises lightness by 20 percent for the right end of the gradient. Example: lightness
            // 0.5 becomes 0.6, so the indicator brightens from left to right.
            hsl[2] = hsl[2] * 1.2f;
            drawable.setColors(new int[]{tabSelectedIndicatorColor, ColorUtils.HSLToColor(hsl)});
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        } else {
            drawable.setColor(tabSelectedIndicatorColor);
        }
        return drawable;
    }

    /**
     * 点击模式下选中指示器用的颜色
     */
    public int getClickSelectedTabIndicatorColor() {
        // Without a manager, the selected text color is used at 15 percent of its own alpha:
        // opaque text gives alpha 38.
        ThemeManager themeManager = isInEditMode() ? null : ThemeManager.getInstance();
        if (themeManager == null) {
            if (tabTextColors == null) return Color.TRANSPARENT;
            int color = tabTextColors.getColorForState(SELECTED_STATE_SET, tabTextColors.getDefaultColor());
            return ColorUtils.setAlphaComponent(color, (int) (0.15f * Color.alpha(color)));
        }

        // In the red special case the color is white at clickSelectedTabIndicatorColorAlpha times
        // 255, which is 204 for 0.8, whatever the theme color is.
        if (isSpecialInRedTheme() && themeManager.isRedTheme()) {
            return ColorUtils.setAlphaComponent(Color.WHITE, (int) (clickSelectedTabIndicatorColorAlpha * 255));
        }
        // With no text colors set yet this returns transparent, even though a manager is
        // available.
        if (tabTextColors == null) return Color.TRANSPARENT;
        @ColorInt int color = themeManager.getThemeColor();
        return ColorUtils.setAlphaComponent(color, (int) (clickSelectedTabIndicatorColorAlpha * Color.alpha(color)));
    }

    @Override
    public void setTabTextColors(@Nullable ColorStateList textColor) {
        // Every change of text colors re-tints the indicator: click styles get
        // getClickSelectedTabIndicatorColor, and all other styles get transparent.
        super.setTabTextColors(textColor);
        if (customTabStyle == CUSTOM_TAB_STYLE_CLICK || customTabStyle == CUSTOM_TAB_STYLE_CLICK_BIG) {
            setSelectedTabIndicatorTintColor(getClickSelectedTabIndicatorColor());
        } else {
            setSelectedTabIndicatorTintColor(Color.TRANSPARENT);
        }
    }

    /**
     * Called at the end of every applyStyle, or when a listener is set after a dispatch it missed.
     */
    public interface OnApplyStyleListener {
        /**
         * 在要需要外面设置tab的时候调用，外面需自行判断customStyle（TabBar）
         */
        void onApplyStyle(@NonNull ThemeTabLayout themeTabLayout);
    }

    /**
     * An empty subclass; releaseFromTabPool accepts only this type into the shared pool.
     */
    public static class ThemeTab extends TabBarItem {

    }
}
