/*
 * A themed text view that reads three custom attributes (dark flag, padded-background size,
 * background style) and applies a matching background again on every theme reset.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.netease.cloudmusic.resources2.AttributeIds;
import com.netease.cloudmusic.theme.core.ThemeHelper;

public class CustomThemeBackgroundTextView extends CustomThemeTextView {

  private boolean darkBg;
  private int paddingBg;
  private int bgStyle;

  public CustomThemeBackgroundTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The defaults are false, 0 px and style 0 when an attribute is absent; the TypedArray is
   * recycled after the reads.
   */
  @Override protected void onParseStyledAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.CustomThemeBackgroundTextView,
        0, 0);
    darkBg = a.getBoolean(AttributeIds.CustomThemeBackgroundTextView_darkBg, false);
    paddingBg = a.getDimensionPixelSize(AttributeIds.CustomThemeBackgroundTextView_paddingBg, 0);
    bgStyle = a.getInteger(AttributeIds.CustomThemeBackgroundTextView_bgStyle, 0);
    a.recycle();
  }

  @Override public void onThemeReset() {
    super.onThemeReset();
    // A positive paddingBg takes priority and bgStyle is then ignored. With paddingBg 0, configBg
    // uses bgStyle.
    if (paddingBg > 0) {
      ThemeHelper.configPaddingBg(this, paddingBg, darkBg);
    } else {
      ThemeHelper.configBg(this, bgStyle, darkBg);
    }
  }
}
