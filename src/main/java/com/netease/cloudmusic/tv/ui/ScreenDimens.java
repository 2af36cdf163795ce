package com.netease.cloudmusic.tv.ui;

import com.netease.cloudmusic.focus.constants.DimenRes;

/**
 * All dimensions are read once when the class loads. Later theme or resource changes are not
 * picked up.
 */
public final class ScreenDimens {

  public static final ScreenDimens INSTANCE = new ScreenDimens();

  private static final float titleTextSize;
  private static final float subtitleTextSize;
  private static final float itemMarginStart;
  private static final float itemMarginTop;
  private static final int paddingStart;
  private static final int paddingTop;
  private static final float itemSpacing;
  private static final float focusScale;
  private static final int columnCount;
  private static final int rowCount;
  private static final int paddingEnd;
  private static final int paddingBottom;
  private static final float cornerRadius;
  private static final float iconSize;
  private static final float badgeSize;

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

  public float getItemMarginStart() {
    return itemMarginStart;
  }

  public int getPaddingStart() {
    return paddingStart;
  }

  public int getPaddingTop() {
    return paddingTop;
  }

  public int getColumnCount() {
    return columnCount;
  }

  public float getItemSpacing() {
    return itemSpacing;
  }

  public int getRowCount() {
    return rowCount;
  }

  public float getFocusScale() {
    return focusScale;
  }

  public int getPaddingBottom() {
    return paddingBottom;
  }

  public int getPaddingEnd() {
    return paddingEnd;
  }

  public float getIconSize() {
    return iconSize;
  }

  public float getBadgeSize() {
    return badgeSize;
  }

  public float getSubtitleTextSize() {
    return subtitleTextSize;
  }

  public float getTitleTextSize() {
    return titleTextSize;
  }

  private ScreenDimens() {
  }
}
