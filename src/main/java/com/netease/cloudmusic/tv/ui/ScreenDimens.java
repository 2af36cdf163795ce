/*
 * Reads a fixed set of layout dimensions from resources once, when the class is first initialized,
 * and exposes them through static getters.
 */
package com.netease.cloudmusic.tv.ui;

import com.netease.cloudmusic.focus.constants.DimenRes;

public final class ScreenDimens {

  /**
   * Every field and getter is static, so none of them needs this instance.
   */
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
    // Runs on first use of the class, so ResourceHelper must be able to resolve dimensions by
    // then. Later resource changes are not picked up, because the fields are final.
    titleTextSize = ResourceHelper.getDimen(DimenRes.titleTextSize);
    subtitleTextSize = ResourceHelper.getDimen(DimenRes.subtitleTextSize);
    itemMarginStart = ResourceHelper.getDimen(DimenRes.itemMarginStart);
    itemMarginTop = ResourceHelper.getDimen(DimenRes.itemMarginTop);
    // The int fields truncate the dimension toward zero, e.g. 12.7 becomes 12.
    paddingStart = (int) ResourceHelper.getDimen(DimenRes.paddingStart);
    paddingTop = (int) ResourceHelper.getDimen(DimenRes.paddingTop);
    itemSpacing = ResourceHelper.getDimen(DimenRes.itemSpacing);
    // focusScale is read with the same getDimen call as the sizes and kept as a float.
    focusScale = ResourceHelper.getDimen(DimenRes.focusScale);
    // Column and row counts are read as dimensions and truncated like the paddings, so 4.9 gives
    // 4.
    columnCount = (int) ResourceHelper.getDimen(DimenRes.columnCount);
    rowCount = (int) ResourceHelper.getDimen(DimenRes.rowCount);
    paddingEnd = (int) ResourceHelper.getDimen(DimenRes.paddingEnd);
    paddingBottom = (int) ResourceHelper.getDimen(DimenRes.paddingBottom);
    cornerRadius = ResourceHelper.getDimen(DimenRes.cornerRadius);
    iconSize = ResourceHelper.getDimen(DimenRes.iconSize);
    badgeSize = ResourceHelper.getDimen(DimenRes.badgeSize);
  }

  /**
   * Only some fields have getters; cornerRadius has none and is read through its public field.
   */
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
