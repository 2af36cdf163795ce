package com.netease.cloudmusic.tv.ui;

import com.netease.cloudmusic.focus.constants.DimenRes;

/**
 * All dimensions are read once when the class loads. Later theme or resource changes are not
 * picked up.
 */
public final class ScreenDimens {

  public static final ScreenDimens INSTANCE = new ScreenDimens();

  public static final float titleTextSize;
  public static final float subtitleTextSize;
  public static final float itemMarginStart;
  public static final float itemMarginTop;
  public static final int paddingStart;
  public static final int paddingTop;
  public static final float itemSpacing;
  public static final float focusScale;
  public static final int columnCount;
  public static final int rowCount;
  public static final int paddingEnd;
  public static final int paddingBottom;
  public static final float cornerRadius;
  public static final float iconSize;
  public static final float badgeSize;

  static {
    ThemeResources.Companion companion = ThemeResources.Companion;
    titleTextSize = ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.titleTextSize, null, 2, null);
    subtitleTextSize = ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.subtitleTextSize, null, 2, null);
    itemMarginStart = ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.itemMarginStart, null, 2, null);
    itemMarginTop = ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.itemMarginTop, null, 2, null);
    // The int fields truncate the resource value, so 12.7 becomes 12.
    paddingStart = (int) ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.paddingStart, null, 2, null);
    paddingTop = (int) ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.paddingTop, null, 2, null);
    itemSpacing = ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.itemSpacing, null, 2, null);
    focusScale = ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.focusScale, null, 2, null);
    // Column and row counts are stored as dimension resources and then truncated to whole numbers.
    columnCount = (int) ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.columnCount, null, 2, null);
    rowCount = (int) ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.rowCount, null, 2, null);
    paddingEnd = (int) ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.paddingEnd, null, 2, null);
    paddingBottom = (int) ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.paddingBottom, null, 2, null);
    cornerRadius = ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.cornerRadius, null, 2, null);
    iconSize = ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.iconSize, null, 2, null);
    badgeSize = ThemeResources.Companion.getDimenWithDefaults(companion, DimenRes.badgeSize, null, 2, null);
  }

  public static float getItemMarginStart() {
    return itemMarginStart;
  }

  public static int getPaddingStart() {
    return paddingStart;
  }

  public static int getPaddingTop() {
    return paddingTop;
  }

  public static int getColumnCount() {
    return columnCount;
  }

  public static float getItemSpacing() {
    return itemSpacing;
  }

  public static int getRowCount() {
    return rowCount;
  }

  public static float getFocusScale() {
    return focusScale;
  }

  public static int getPaddingBottom() {
    return paddingBottom;
  }

  public static int getPaddingEnd() {
    return paddingEnd;
  }

  public static float getIconSize() {
    return iconSize;
  }

  public static float getBadgeSize() {
    return badgeSize;
  }

  public static float getSubtitleTextSize() {
    return subtitleTextSize;
  }

  public static float getTitleTextSize() {
    return titleTextSize;
  }

  private ScreenDimens() {
  }
}
