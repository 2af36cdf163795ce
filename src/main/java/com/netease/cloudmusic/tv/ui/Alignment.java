package com.netease.cloudmusic.tv.ui;

/**
 * 对齐方式。
 */
public enum Alignment {

  /** 左对齐 */
  LEFT,

  /** 居中对齐 */
  CENTER,

  /** 右对齐 */
  RIGHT;
}
