/*
 * Indexes by Alignment ordinal to give LEFT 1, CENTER 2 and RIGHT 3.
 */
package com.netease.cloudmusic.tv.ui;

public final class AlignmentSwitchMap {
  public static final int[] $EnumSwitchMapping$0 = new int[Alignment.values().length];

  static {
    $EnumSwitchMapping$0[Alignment.LEFT.ordinal()] = 1;
    $EnumSwitchMapping$0[Alignment.CENTER.ordinal()] = 2;
    $EnumSwitchMapping$0[Alignment.RIGHT.ordinal()] = 3;
  }
}
