/*
 * The callback counts resets and saves the current theme info, so later checks compare against it.
 * Two checks in day mode give one reset, and after switching to night two more checks give one
 * more, for two.
 */
package com.netease.cloudmusic.theme.core;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A themed view applies the theme once, and again only after the theme changes (here: night on). */
@RunWith(RobolectricTestRunner.class)
public class ThemeResetterTest {
  @After
  public void dayAgain() {
    // The default night mode is process-wide, so it is set back to day for tests that run
    // afterwards.
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
  }

  @Test
  public void resetsOnlyWhenTheThemeChanged() {
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    AtomicInteger resets = new AtomicInteger();
    // A holder array lets the callback reach the resetter, which does not exist yet when the
    // lambda is written.
    ThemeResetter[] resetter = new ThemeResetter[1];
    resetter[0] = new ThemeResetter(() -> {
      resets.incrementAndGet();
      resetter[0].saveCurrentThemeInfo();
    });

    resetter[0].checkIfNeedResetTheme();
    // The second check adds no reset because the callback already saved the unchanged theme.
    resetter[0].checkIfNeedResetTheme();
    assertEquals(1, resets.get());

    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    resetter[0].checkIfNeedResetTheme();
    resetter[0].checkIfNeedResetTheme();
    assertEquals(2, resets.get());
  }
}
