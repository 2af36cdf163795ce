/*
 * Supplies the default for TabConfigurationStrategy#onCreateCustomView. It always returns null, so
 * the mediator creates a plain tab.
 */
package com.netease.cloudmusic.ui.tab;

import android.view.View;

import androidx.annotation.Nullable;

public final class TabViewDefaults {

  // Default for TabConfigurationStrategy#onCreateCustomView: no custom view.
  @Nullable
  public static View getDefaultCustomView(
      ColorTabLayoutMediator.TabConfigurationStrategy tabConfigurationStrategy, int position) {
    return null;
  }
}
